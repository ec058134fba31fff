/*
 * Shows the VIP service menu: ButterKnife binds the title and divider views and routes taps on the
 * menu rows to onClick, which opens the walking, cultural or reward screens.
 */
package com.rz.myicbc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rz.myicbc.R;
import com.rz.myicbc.activity.vipservice.CulturalActivity;
import com.rz.myicbc.activity.vipservice.RewardActivity;
import com.rz.myicbc.activity.vipservice.WalkingActivity;

public class VipServiceFragment extends Fragment{
    @BindView(R.id.tv_topbar_title)
    TextView tv_title;
    @BindView(R.id.view_line)
    View view_line;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vipservice, null);
        // Binding must come before initTitle, which uses the bound tv_title and view_line fields.
        ButterKnife.bind(this, view);
        //初始化控件、标题
        initView(view);
        initTitle(view);
        return view;
    }

    /**
     * Four row ids are bound here but only three have a case, so a tap on ll_wealth reaches
     * default and opens nothing.
     */
    @OnClick({R.id.ll_walking, R.id.ll_activities, R.id.ll_reward, R.id.ll_wealth})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_walking:
                startActivity(new Intent(getContext(), WalkingActivity.class));
                break;
            case R.id.ll_activities:
                startActivity(new Intent(getContext(), CulturalActivity.class));
                break;
            case R.id.ll_reward:
                startActivity(new Intent(getContext(), RewardActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle(View view) {
        // Sets the title from a string resource and makes the divider line visible.
        tv_title.setText(R.string.vip_service);
        view_line.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
    }


}
