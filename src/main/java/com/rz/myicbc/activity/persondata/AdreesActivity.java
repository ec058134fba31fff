/*
 * Screen for editing a home address made of a region (province, city, district) and a street line.
 * The incoming intent seeds both text views. The region is stored as one comma-joined string in
 * tv_address, and the province alone is kept in a field to mark whether a region is chosen. A
 * region is picked through AddressDialog, which calls back into getResult. The street is edited in
 * StreetActivity and comes back through onActivityResult. The right button splits the region
 * string back into its parts and returns all four values to the caller as the activity result.
 */
package com.rz.myicbc.activity.persondata;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rz.addressdialogs.activity.AddressDialog;
import com.rz.myicbc.R;
import com.rz.myicbc.appliction.BaseActivity;
import com.rz.myicbc.utils.ToastUtil;

public class AdreesActivity extends BaseActivity implements AddressDialog.CallBacks, View.OnClickListener {
    /**
     * Request code for StreetActivity, matched again in onActivityResult.
     */
    private static final int STREET = 1;
    private TextView tv_left, tv_right, tv_address, tv_street;
    private RelativeLayout province_layout, street_layout;
    /**
     * An empty string means no region is chosen. The street screen is blocked while it is empty,
     * and getResult updates it on each dialog pick.
     */
    private String province;
    private AddressDialog addressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adrees);
        init();
        registerListener();
    }

    private void init() {
        setCenterName("家庭地址");
        tv_left = (TextView) findViewById(R.id.tv_back);
        tv_left.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);

        province_layout = (RelativeLayout) findViewById(R.id.province_layout);
        street_layout = (RelativeLayout) findViewById(R.id.street_layout);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_add);
        Intent personIntent=getIntent();
        province=personIntent.getStringExtra("province");
        String city = personIntent.getStringExtra("city");
        String district = personIntent.getStringExtra("district");
        String street = personIntent.getStringExtra("street");
        // Example: province A, city B and district C give the text A,B,C, which the right-button
        // handler splits back at the commas.
        if(!province.equals("")){
            tv_address.setText(province+","+city+","+district);
        }
        else {
            tv_address.setText("");
        }
        tv_street.setText(street);
    }

    private void registerListener() {
    tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        province_layout.setOnClickListener(this);
        street_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                super.onBackPressed();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, PersonalDataActivity.class);
                String address = tv_address.getText().toString();
                // An empty region text means nothing was chosen, so empty strings are sent for all
                // three region parts instead of splitting.
                if(address.equals("")){
                    intent.putExtra("street", tv_street.getText().toString());
                    intent.putExtra("province", "");
                    intent.putExtra("city", "");
                    intent.putExtra("district", "");
                }
                else {
                    // Expects the province,city,district form written by init or getResult.
                    // Indexes 0, 1 and 2 map to the three region extras.
                    String[] add = address.split(",");
                    intent.putExtra("street", tv_street.getText().toString());
                    intent.putExtra("province", add[0]);
                    intent.putExtra("city", add[1]);
                    intent.putExtra("district", add[2]);
                }
                // The intent is passed to setResult rather than started, so it serves only as the
                // data returned to the caller.
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            case R.id.province_layout:
                addressDialog = new AddressDialog();
                addressDialog.show(getFragmentManager(), "AddressDialog");
                break;
            case R.id.street_layout:
                Log.d("ssssss",province+"ssss");
                // A street can be picked only after a region is chosen. The current street text is
                // passed along as the street extra.
                if(!province.equals("")) {
                    Intent Street_intent = new Intent(this, StreetActivity.class);
                    Street_intent.putExtra("street", tv_street.getText().toString().trim());
                    startActivityForResult(Street_intent, STREET);
                } else {
                    ToastUtil.showToast(this, "请先填写地址所在地区");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getResult(String mProvice, String mCity, String mDistrict) {
        Log.d("sssss111",mProvice+"ssss");
        // Picking the placeholder entry clears the region, the province marker and the street. A
        // province different from the stored one also clears the street, so the old street does
        // not stay under a new region. The same province keeps the street.
        if (!mProvice.equals("请选择")) {
            if (!mProvice.equals(province)) {
                province = mProvice;
                tv_street.setText("");
                tv_address.setText(mProvice + "," + mCity + "," + mDistrict);
            } else {
                province = mProvice;
                tv_address.setText(mProvice + "," + mCity + "," + mDistrict);
            }
        } else {
            province = "";
            tv_street.setText("");
            tv_address.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch( requestCode )
            {
                case STREET:
                    // Both the data intent and its extras are checked, so a result without them
                    // leaves the street text unchanged.
                    if(data!=null){
                        Bundle street_buddle=data.getExtras();
                        if(street_buddle!=null){
                            String street = street_buddle.getString("street");
                            tv_street.setText(street);
                        }
                    }
                    break;
            }
        }
    }
}
