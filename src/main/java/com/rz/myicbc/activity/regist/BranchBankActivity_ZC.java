/*
 * Lets the user pick a branch from the list held by RegistActivity.getBranchdata(). The label
 * shows the current choice passed in the "branchbank" extra. Tapping a row returns its name and id
 * as RESULT_OK extras and closes the screen; the back label leaves through onBackPressed, which
 * returns no result.
 */
package com.rz.myicbc.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.adapter.BranchBank_Adapter;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.model.BankData;

import java.util.List;

public class BranchBankActivity_ZC extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_left;
	private ListView listView;
	private TextView tv_chooseb;
	private List<BankData.Data.data1.Citylist.Branchlist> branchdata1;
	public String branchbank_text;
	private BranchBank_Adapter adapter;
	private String mybranchid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_branchbank);
		init();
		registerListener();
	}

	private void init() {
		setCenterName("所属支行");
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_chooseb = (TextView) findViewById(R.id.tv_chooseB);
		String branch = getIntent().getStringExtra("branchbank");
		// The placeholder "请选择支行" means nothing is chosen yet; equals is called on the extra, so
		// the caller must supply it.
		if(branch.equals("请选择支行")) {
			tv_chooseb.setText("您尚未选择");
		}else{
			tv_chooseb.setText("您当前选择："+branch);
		}
		listView = (ListView) findViewById(R.id.list_branchbank);
		branchdata1 = RegistActivity.getBranchdata();
		// The adapter and the click handler use the same list, so a row position indexes
		// branchdata1 directly.
		adapter = new BranchBank_Adapter(this, branchdata1);
		listView.setAdapter(adapter);
     	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  branchbank_text = branchdata1.get(position).getBranchbank();
				mybranchid=branchdata1.get(position).getId();
				Intent intent = new Intent(BranchBankActivity_ZC.this, RegistActivity.class);
				intent.putExtra("branchbank", branchbank_text);
				// The branch record's id goes back beside its display name under "mybranchid".
				intent.putExtra("mybranchid", mybranchid);
				setResult(RESULT_OK, intent);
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
