package com.rz.myicbc.base;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Base of the screens that bind their views with ButterKnife: onCreate sets the layout, binds
 * it, then sets the title bar and the views up.
 */
public abstract class BaseActivity extends com.rz.myicbc.appliction.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout();
        ButterKnife.bind(this);
        initTitle();
        initView();
    }

    protected abstract void setLayout();

    protected abstract void initTitle();

    protected abstract void initView();

}
