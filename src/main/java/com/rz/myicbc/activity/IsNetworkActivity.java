/*
 * Error screen titled as a network failure whose only control is the back label. init makes that
 * label visible and registers this activity as its click listener. onClick sends a tap on the
 * label to the superclass back handling, which leaves the screen.
 */
package com.rz.myicbc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;

public class IsNetworkActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_left;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nointerner);
        init();
        registerListener();
    }

    private void init() {
        setCenterName("网络错误");
        tv_left = (TextView) findViewById(R.id.tv_back);
        tv_left.setVisibility(View.VISIBLE);
    }

    private void registerListener() {
        tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_back:
                super.onBackPressed();

                break;
        }
    }
}
