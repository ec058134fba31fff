/*
 * Edits a street name and hands it back to the caller. onCreate fills the field from the "street"
 * extra when one is given. The right title button returns the trimmed text under "street" with
 * RESULT_OK. If the text is empty, it shows a toast instead and the screen stays open.
 */
package com.rz.myicbc.activity.persondata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.utils.ToastUtil;

public class StreetActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_left;
    private TextView tv_right;
    private String street;
    private EditText ed_street;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street);
        this.init();
        Intent myintent = this.getIntent();
        this.street = myintent.getStringExtra("street");
        // When the extra is missing, the field keeps whatever text the layout gives it.
        if (street != null) {
            this.ed_street.setText(street);
        }
        this.registerListener();
    }

    private void init() {
        this.setCenterName("街道");
        this.tv_left = (TextView) this.findViewById(R.id.tv_back);
        this.tv_left.setVisibility(View.VISIBLE);
        this.tv_right = (TextView) this.findViewById(R.id.tv_right);
        this.tv_right.setVisibility(View.VISIBLE);
        this.ed_street = (EditText) this.findViewById(R.id.ed_street);
        // This puts the cursor after the text the layout supplies. It runs before onCreate copies
        // in the extra.
        this.ed_street.setSelection(ed_street.length());
    }

    private void registerListener() {
        this.tv_left.setOnClickListener(this);
        this.tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                super.onBackPressed();
                break;
            case R.id.tv_right:
                // The text is trimmed first, so input made only of spaces counts as empty and
                // takes the toast branch.
                street = this.ed_street.getText().toString().trim();
                
                if (!street.isEmpty()) {
                    Intent intent = new Intent(StreetActivity.this, StreetActivity.class);
                    intent.putExtra("street", street);
                    StreetActivity.this.setResult(RESULT_OK, intent);
                    StreetActivity.this.finish();
                }else {
                    ToastUtil.showToast(StreetActivity.this, "请输入街道信息");
                }
                break;
            default:
                break;
        }
    }
}
