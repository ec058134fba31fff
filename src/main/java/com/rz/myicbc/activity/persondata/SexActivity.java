/*
 * Lets the user pick one of two sex rows and returns the picked row's label text as the "sex"
 * result. isWoman is the only state. onCreate seeds it from the caller's "sex" extra, a tap on a
 * row flips it and swaps which tick image is shown, and the right title button reads it to choose
 * which label to return. init must run before the extra is read, because it binds the tick views
 * that the seeding code changes. The back button closes the screen without a result.
 */
package com.rz.myicbc.activity.persondata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;

public class SexActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_left;
    private TextView tv_right;
    private TextView tv_man;
    private TextView tv_woman;
    private String Sex;
    private ImageView iv_sex_man;
    private ImageView iv_sex_woman;
    /**
     * True while the female row is ticked. This decides whether tv_right returns tv_woman's text
     * or tv_man's.
     */
    private boolean isWoman;
    private RelativeLayout re_man;
    private RelativeLayout re_woman;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);

        this.init();
        Intent sexfromdata = this.getIntent();
        String sex = sexfromdata.getStringExtra("sex");
        // The extra must be non-null. "请选择" (nothing chosen yet) defaults to the male row; any
        // value other than the two labels leaves the ticks as the layout defines them, with isWoman
        // false.
        if (sex.equals("男")|| sex.equals("请选择")) {
            this.iv_sex_man.setVisibility(View.VISIBLE);
            this.iv_sex_man.setBackgroundResource(R.mipmap.icon_gou);
            this.iv_sex_woman.setVisibility(View.GONE);
            this.isWoman = false;
        }
        if (sex.equals("女")) {
            this.iv_sex_woman.setVisibility(View.VISIBLE);
            this.iv_sex_woman.setBackgroundResource(R.mipmap.icon_gou);
            this.iv_sex_man.setVisibility(View.GONE);
            this.isWoman = true;
        }
        Log.d("sex", "" + isWoman);
        this.registerListener();
    }

    private void init() {
        this.setCenterName("性别");
        this.tv_left = (TextView) this.findViewById(R.id.tv_back);
        this.tv_left.setVisibility(View.VISIBLE);
        this.tv_right = (TextView) this.findViewById(R.id.tv_right);
        this.tv_right.setVisibility(View.VISIBLE);
        this.iv_sex_man = (ImageView) this.findViewById(R.id.iv_sex_man);
        this.iv_sex_woman = (ImageView) this.findViewById(R.id.iv_sex_woman);
        this.tv_man = (TextView) this.findViewById(R.id.tv_man);
        this.tv_woman = (TextView) this.findViewById(R.id.tv_woman);
        this.re_man = (RelativeLayout) this.findViewById(R.id.men_layout);
        this.re_woman = (RelativeLayout) this.findViewById(R.id.women_layout);
    }

    private void registerListener() {
        this.tv_left.setOnClickListener(this);
        this.tv_right.setOnClickListener(this);
        this.re_man.setOnClickListener(this);
        this.re_woman.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                super.onBackPressed();
                break;
            case R.id.men_layout:
                // The row acts only when the choice actually changes. Tapping the row that is
                // already ticked does nothing.
                if (isWoman == true) {
                    isWoman = false;
                    this.iv_sex_man.setVisibility(View.VISIBLE);
                    this.iv_sex_man.setBackgroundResource(R.mipmap.icon_gou);
                    this.iv_sex_woman.setVisibility(View.GONE);
                }
                break;
            case R.id.women_layout:
                if (isWoman == false) {
                    isWoman = true;
                    this.iv_sex_woman.setVisibility(View.VISIBLE);
                    this.iv_sex_woman.setBackgroundResource(R.mipmap.icon_gou);
                    this.iv_sex_man.setVisibility(View.GONE);
                }
                break;
            default:
                // The right title button ends up here because it has no case of its own. For
                // example, with isWoman false the trimmed text of tv_man is returned under "sex"
                // and the screen closes with RESULT_OK.
                Log.d("sex_isWoman", "" + isWoman);
                if (isWoman == false) {
                    this.Sex = tv_man.getText().toString().trim();
                    Intent intent = new Intent(SexActivity.this, PersonalDataActivity.class);
                    intent.putExtra("sex", Sex);
                    SexActivity.this.setResult(RESULT_OK, intent);
                    SexActivity.this.finish();
                } else {
                    // The label text is read from the view rather than written in code, so the
                    // returned value follows whatever the layout shows in that row.
                    this.Sex = tv_woman.getText().toString().trim();
                    Intent intent = new Intent(SexActivity.this, PersonalDataActivity.class);
                    intent.putExtra("sex", Sex);
                    SexActivity.this.setResult(RESULT_OK, intent);
                    SexActivity.this.finish();
                }
                break;
        }
    }

}
