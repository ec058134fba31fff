/*
 * Shows the province-level bank list that comes from PersonalDataActivity.getProvdata() and
 * returns the tapped entry as an activity result. The caller passes its current choice in the
 * "provbank" extra, and that value only sets the header text. A tap sends back the entry's name,
 * its city list, its id and its list position, then closes the screen. The back button closes the
 * screen without setting a result.
 */
package com.rz.myicbc.activity.persondata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.adapter.ProvBank_Adapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class ProviBankActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_left;
    private TextView tv_choosep;
    private ListView listView;
    private ProvBank_Adapter adapter;
    /**
     * Not fetched here. It is the list held by PersonalDataActivity, and the adapter and the tap
     * handler both index into it by row position.
     */
    private List<BankData.Data.data1> provdata1; // 省行根据解析的返回参数，拿到的数据源
    private String provbank_text;
    private List<BankData.Data.data1.Citylist> citydata1; // 拿到城市列表
    private String myprovid; // 省行代码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provbank);
        this.init();
        this.registerListener();
    }

    private void init() {
        this.setCenterName("所属省行");
        this.tv_choosep = (TextView) this.findViewById(R.id.tv_choosep);
        this.tv_left = (TextView) this.findViewById(R.id.tv_back);
        this.tv_left.setVisibility(View.VISIBLE);
        Intent intent = this.getIntent();
        String prov = intent.getStringExtra("provbank");
        // The "provbank" extra must be present because equals is called on it. "请选择" means nothing
        // has been chosen yet.
        if (prov.equals("请选择")) {
            this.tv_choosep.setText("您尚未选择");
        } else {
            this.tv_choosep.setText("您当前选择：" + prov);
        }
        this.listView = (ListView) this.findViewById(R.id.list_provbank);
        this.provdata1 = PersonalDataActivity.getProvdata();
        // The list must be non-null before this screen opens, since size() is called on it here.
        Log.d("省行界面provdata1", "" + provdata1.size());
        this.adapter = new ProvBank_Adapter(ProviBankActivity.this, provdata1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProviBankActivity.this, PersonalDataActivity.class);
                provbank_text = provdata1.get(position).getProvbank();
                citydata1 = provdata1.get(position).getCitylist();
                myprovid = provdata1.get(position).getId();
                Log.d("citydata1-----------", "" + citydata1.size());
                // This goes in as a Serializable extra, so the cast needs getCitylist to return an
                // ArrayList. It gives PersonalDataActivity the cities of the chosen province.
                intent.putExtra("citylist", (ArrayList<BankData.Data.data1.Citylist>) citydata1);
                intent.putExtra("provbank", provbank_text);
                // "provid" carries the row index, for example 2 for the third row. The bank's own
                // id travels separately as "myprovid".
                intent.putExtra("provid", position);
                intent.putExtra("myprovid", myprovid);
                ProviBankActivity.this.setResult(RESULT_OK, intent);
                ProviBankActivity.this.finish();
            }
        });
    }

    private void registerListener() {
        this.tv_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                super.onBackPressed();
                break;

            default:
                break;
        }
    }

}
