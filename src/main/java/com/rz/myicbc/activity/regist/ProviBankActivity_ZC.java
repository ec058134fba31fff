/*
 * Lets the user pick a province from the list held by RegistActivity.getProvdata(). Tapping a row
 * returns the province name, its city list, its position and its record id, then closes the
 * screen. The returned city list is what the city picker then shows through RegistActivity. The
 * label shows the current choice from the "provbank" extra; back returns no result.
 */
package com.rz.myicbc.activity.regist;

import android.content.Intent;
import android.os.Bundle;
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

public class ProviBankActivity_ZC extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_left;
	private ListView listView;
	private List<BankData.Data.data1> provdata1;
	private String provbank_text;
	private ProvBank_Adapter adapter;
	private TextView tv_choosep;
	private List<BankData.Data.data1.Citylist> citydata1;
    private String myprovid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_provbank);
		init();
		registerListener();
	}

	private void init() {
		setCenterName("所属省行");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_choosep = (TextView) findViewById(R.id.tv_choosep);
		listView = (ListView) findViewById(R.id.list_provbank);
		String prov=getIntent().getStringExtra("provbank");
		// "请选择省行" is the placeholder for no choice; equals is called on the extra, so the caller
		// must supply it.
		if(prov.equals("请选择省行")) {
			tv_choosep.setText("您尚未选择");
		}else{
			tv_choosep.setText("您当前选择："+prov);
		}
		setOnItemClick();
	}
	private void setOnItemClick(){
		// When no province data is loaded, no adapter or click handler is set: the list stays
		// empty and only back works.
		if(RegistActivity.getProvdata()!=null) {
			provdata1 = RegistActivity.getProvdata();
			adapter = new ProvBank_Adapter(this, provdata1);
			listView.setAdapter(adapter);
			//点击后直接finish
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(ProviBankActivity_ZC.this, RegistActivity.class);
					provbank_text = provdata1.get(position).getProvbank();
					myprovid=provdata1.get(position).getId();
					citydata1 = provdata1.get(position).getCitylist();
					// The cast selects the Serializable putExtra overload; it needs the runtime
					// list to be an ArrayList of serializable elements.
					intent.putExtra("citylist", (ArrayList<BankData.Data.data1.Citylist>) citydata1);
					intent.putExtra("provbank", provbank_text);
					// "provid" carries the row position, "myprovid" the record's id.
					intent.putExtra("provid",position);
					intent.putExtra("myprovid",myprovid);
					setResult(RESULT_OK,intent);
					finish();
				}
			});
		}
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

		default:
			break;
		}
	}
}
