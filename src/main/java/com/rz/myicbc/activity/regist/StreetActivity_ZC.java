/*
 * Street entry screen: the right title label returns the typed text under "street" as a RESULT_OK
 * extra and closes the screen, while the back label closes it without a result.
 */
package com.rz.myicbc.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;

public class StreetActivity_ZC extends BaseActivity implements View.OnClickListener
{
	private EditText ed_street;
	private TextView tv_left;
	private TextView tv_right;
	private String Street;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_street);
		init();
		// Street is assigned only in onClick, so on a fresh instance it is null here.
		if(Street!=null){
			ed_street.setText(Street);
		}
		registerListener();
	}
	private void init() {
		setCenterName("街道");
		ed_street=(EditText)findViewById(R.id.ed_street);
		tv_left = (TextView) findViewById(R.id.tv_back);
		tv_left.setVisibility(View.VISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setVisibility(View.VISIBLE);
	}
	private void registerListener() {
		tv_left.setOnClickListener(this);
		tv_right.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.tv_back:
			super.onBackPressed();
			break;
		case R.id.tv_right:
			// Leading and trailing spaces are trimmed; an empty field still returns RESULT_OK with
			// an empty string.
			Street=ed_street.getText().toString().trim();
			Intent i=new Intent(this,RegistActivity.class);
			i.putExtra("street",Street);
			setResult(RESULT_OK,i);
			finish();
			break;
		default:
			break;
		}
	}
}
