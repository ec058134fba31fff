/*
 * List screen for picking a branch bank from the branch list that PersonalDataActivity exposes
 * through a static getter. onCreate shows the current choice from the branchbank extra and treats
 * either placeholder text as nothing chosen. Tapping a row returns that row's branch name and id
 * to the caller as RESULT_OK and closes the screen.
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
import com.rz.myicbc.adapter.BranchBank_Adapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;

import java.util.List;

public class BranchBankActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_left;
	private ListView listView;
	private List<BankData.Data.data1.Citylist.Branchlist> branchdata1;
	private BranchBank_Adapter adapter;
	public String branchbank_text;
	private TextView tv_chooseb;
	private String mybranchid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branchbank);
		init();
		String branch = getIntent().getStringExtra("branchbank");
		if (branch.equals("请选择") || branch.equals("请选择支行")) {
			tv_chooseb.setText("您尚未选择");
		} else {
			tv_chooseb.setText("您当前选择：" + branch);
		}
		registerListener();
	}

	private void init() {
		setCenterName("所属支行");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_chooseb = (TextView) findViewById(R.id.tv_chooseB);
		listView = (ListView) findViewById(R.id.list_branchbank);
		// The same list object feeds the adapter and the click handler, so a tapped position
		// indexes the row that was shown.
		branchdata1 = PersonalDataActivity.getBranchdata();
		adapter = new BranchBank_Adapter(BranchBankActivity.this, branchdata1);
		listView.setAdapter(adapter);
		// Logs the list size when the screen is built.
		Log.d("branch-------------", branchdata1.size() + "<<<<");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				branchbank_text = branchdata1.get(position).getBranchbank();
				mybranchid = branchdata1.get(position).getId();
				Intent intent = new Intent(BranchBankActivity.this, PersonalDataActivity.class);
				intent.putExtra("branchbank", branchbank_text);
				intent.putExtra("mybranchid", mybranchid);
				// The result carries the branchbank name and mybranchid. The intent is only
				// returned, not started.
				BranchBankActivity.this.setResult(RESULT_OK, intent);
				BranchBankActivity.this.finish();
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
