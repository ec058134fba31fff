/*
 * Lets the user pick a city from the list held by RegistActivity.getCitydata(). Tapping a row
 * returns the city name, its branch list, its position and its record id, then closes the screen.
 * The branch list presumably feeds the branch picker, whose list comes from RegistActivity. Back
 * returns no result.
 */
package com.rz.myicbc.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.adapter.CityBank_Adapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class CityBankActivity_ZC extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_left;
	private ListView listView;
	private List<BankData.Data.data1.Citylist> citydata1;
	public String citybank_text;
	private CityBank_Adapter adapter;
	private TextView tv_choosec;
    private List<BankData.Data.data1.Citylist.Branchlist> branchdata1;
    private String mycityid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citybank);
		init();
		registerListener();
		String city=getIntent().getStringExtra("citybank");
		// Runs after init, so tv_choosec is already bound; "请选择市行" is the placeholder for no
		// choice, and the extra must be present.
		if(city.equals("请选择市行")) {
			tv_choosec.setText("您尚未选择");
		}else{
			tv_choosec.setText("您当前选择:"+city);
		}
	}

	private void init() {
		setCenterName("所属市行");
		tv_choosec=(TextView)findViewById(R.id.tv_choosec);
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.list_citybank);
		citydata1 = RegistActivity.getCitydata();
		// size() is called here, so getCitydata() must not return null at this point.
		Log.d("citydatazc", citydata1.size() + "");
		adapter = new CityBank_Adapter(this, citydata1);
		listView.setAdapter(adapter);
		//回传finish
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(CityBankActivity_ZC.this, RegistActivity.class);
				branchdata1= citydata1.get(position).getBranchlist();
				citybank_text = citydata1.get(position).getCitybank();
				mycityid=citydata1.get(position).getId();
				intent.putExtra("citybank",citybank_text);
				// The cast selects the Serializable putExtra overload; the runtime list must
				// really be an ArrayList with serializable elements, or the tap throws.
				intent.putExtra("branchlist",(ArrayList<BankData.Data.data1.Citylist.Branchlist>)branchdata1);
				// "cityid" is the row position in the list, while "mycityid" is the record's own
				// id; both are returned.
				intent.putExtra("cityid",position);
				intent.putExtra("mycityid",mycityid);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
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
