/*
 * Shows the announcement page. It inflates the layout, lets ButterKnife bind the title view and
 * the click handler, sets the title text, and opens one of four activities when the matching row
 * is tapped.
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
import com.rz.myicbc.activity.announcement.MyUnionActivity;
import com.rz.myicbc.activity.announcement.ProvinceInfoActivity;
import com.rz.myicbc.activity.announcement.VipInterestActivity;
import com.rz.myicbc.activity.announcement.WorkMienActivity;

public class AnnouncementFragment extends Fragment {
    @BindView(R.id.tv_topbar_title)
    TextView tv_title;






    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root view gets no layout params from a container,
        // so its own layout_width and layout_height are not applied.
        View view = inflater.inflate(R.layout.fragment_announcement, null);
        //使用ButterKnife绑定控件
        ButterKnife.bind(this, view);
        initView(view);
        // This must run after ButterKnife.bind: tv_title is null until it is bound, so setText
        // would throw.
        initTitle(view);
        return view;
    }


    private void initView(View view) {

    }

    @OnClick({R.id.ll_provinceInfo, R.id.ll_myUnion, R.id.ll_vipInterest, R.id.ll_workMien})
    public void onClick(View view) {
        Intent intent;
        // Each row id maps to one activity started with a fresh Intent; any other id falls through
        // and does nothing.
        switch (view.getId()) {
            case R.id.ll_provinceInfo:
                intent = new Intent(getContext(), ProvinceInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myUnion:
                intent = new Intent(getContext(), MyUnionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_vipInterest:
                intent = new Intent(getContext(), VipInterestActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_workMien:
                intent = new Intent(getContext(), WorkMienActivity.class);
                startActivity(intent);
                break;
        }
    }



    private void initTitle(View view) {
        //自定义标题栏
        tv_title.setText(R.string.announcement);
    }
}
