/*
 * List screen for picking a city bank from the city list that PersonalDataActivity exposes through
 * a static getter. init shows the current choice from the citybank extra, treats either
 * placeholder as nothing chosen, and fills the list through CityBank_Adapter. Tapping a row
 * returns the city name, its id, the row position and that city's branch list to the caller as
 * RESULT_OK, then closes the screen.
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
import com.rz.myicbc.adapter.CityBank_Adapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;

import java.util.ArrayList;
import java.util.List;

public class CityBankActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_left;
	private List<BankData.Data.data1.Citylist> citydata1;
	private List<BankData.Data.data1.Citylist.Branchlist> branchdata1;
	public String citybank_text;
	private CityBank_Adapter adapter;
	private TextView tv_choosec;
	private ListView listView;
	private String mycityid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_citybank);
		init();
		registerListener();
	}

	private void init() {
		setCenterName("所属市行");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_choosec = (TextView) findViewById(R.id.tv_choosec);
		String city = getIntent().getStringExtra("citybank");
		if (city.equals("请选择") || city.equals("请选择市行") ) {
			tv_choosec.setText("您尚未选择");
		} else {
			tv_choosec.setText("您当前选择:" + city);
		}
		listView = (ListView) findViewById(R.id.list_citybank);
		citydata1 = PersonalDataActivity.getCitydata();
		// Logs the city count when the list is built.
		Log.d("citydatazc", citydata1.size() + "");
		adapter = new CityBank_Adapter(CityBankActivity.this, citydata1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CityBankActivity.this, PersonalDataActivity.class);
				branchdata1 = citydata1
						.get(position).getBranchlist();
				citybank_text = citydata1.get(position).getCitybank();
				mycityid = citydata1.get(position).getId();
				intent.putExtra("citybank", citybank_text);
				// The cast selects putExtra's Serializable overload, so the list and its
				// Branchlist elements travel with the result.
				intent.putExtra("branchlist", (ArrayList) branchdata1);
				// Two ids go back: cityid is the row position (for example 2 for the third row),
				// while mycityid is the id field from the data.
				intent.putExtra("cityid", position);
				intent.putExtra("mycityid", mycityid);
				CityBankActivity.this.setResult(RESULT_OK, intent);
				CityBankActivity.this.finish();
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
