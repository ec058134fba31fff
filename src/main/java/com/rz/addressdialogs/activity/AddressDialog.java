/*
 * Builds a three-level province, city and district picker from the region.json asset. onCreate
 * loads the data into three lists before onCreateView builds the wheels from them, and index 0 of
 * each level is the "请选择" placeholder. The lists share one indexing: cities.get(p) holds the
 * cities of provinces.get(p), and districts.get(p).get(c) holds the districts of that city.
 * Turning the province wheel rebuilds the city wheel, which rebuilds the district wheel, and
 * turning the city wheel rebuilds only the district wheel. OK passes the three centred strings to
 * the host activity and closes the dialog, while cancel only closes it.
 */
package com.rz.addressdialogs.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rz.addressdialogs.adapters.ArrayWheelAdapter;
import com.rz.addressdialogs.wheel.OnWheelChangedListener;
import com.rz.addressdialogs.wheel.WheelView;
import com.rz.myicbc.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

/**
 * 省、市、区三级滚轮选择地区，数据来自assets中的region.json，结果通过CallBacks交给所在的Activity。
 */
public class AddressDialog extends DialogFragment implements OnWheelChangedListener, View.OnClickListener {

    /**
     * When the placeholder row is chosen, getResult receives "请选择" for all three arguments.
     */
    public interface CallBacks {
        void getResult(String province, String city, String district);
    }

    private static final String NONE = "请选择";
    private CallBacks callBacks;
    private WheelView wheel_province, wheel_city, wheel_district;
    private List<String> provinces = new ArrayList<String>();
    private List<List<String>> cities = new ArrayList<List<String>>();
    /**
     * The third level is indexed by province and then city, so it stays in step with cities by
     * position.
     */
    private List<List<List<String>>> districts = new ArrayList<List<List<String>>>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBacks, or this cast throws ClassCastException while
        // the fragment is being attached.
        callBacks = (CallBacks) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // The data is loaded here, after onAttach has made getActivity() usable for the assets and
        // before onCreateView reads the lists.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_address, container, false);
        wheel_province = (WheelView) view.findViewById(R.id.wheel_province);
        wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
        wheel_district = (WheelView) view.findViewById(R.id.wheel_district);
        Button bt_ok = (Button) view.findViewById(R.id.bt_address_ok);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_address_cancel);

        wheel_province.setVisibleItems(5);
        wheel_city.setVisibleItems(5);
        wheel_district.setVisibleItems(5);
        wheel_province.setViewAdapter(new ArrayWheelAdapter(getActivity(), provinces));
        // This must follow the province adapter, because it reads the province wheel's current
        // item to choose the city list and then fills the district wheel too.
        updateCities();
        // The district wheel gets no listener, because no other wheel depends on its position.
        wheel_province.addChangingListener(this);
        wheel_city.addChangingListener(this);
        bt_ok.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        return view;
    }

    // 第一行“请选择”表示不选地区
    private void initData() {
        provinces.add(NONE);
        List<String> noneCity = new ArrayList<String>();
        noneCity.add(NONE);
        cities.add(noneCity);
        List<List<String>> noneDistrict = new ArrayList<List<String>>();
        // The placeholder city list is reused as the placeholder's only district list, so the path
        // province 0, city 0, district 0 reads "请选择" at every level.
        noneDistrict.add(noneCity);
        districts.add(noneDistrict);
        try {
            BufferedSource in = Okio.buffer(Okio.source(getActivity().getAssets().open("region.json")));
            JSONArray provArray = new JSONArray(in.readUtf8());
            in.close();
            for (int i = 0; i < provArray.length(); i++) {
                JSONObject prov = provArray.getJSONObject(i);
                provinces.add(prov.getString("name"));
                JSONArray cityArray = prov.getJSONArray("city");
                List<String> cityNames = new ArrayList<String>();
                List<List<String>> cityDistricts = new ArrayList<List<String>>();
                for (int j = 0; j < cityArray.length(); j++) {
                    JSONObject city = cityArray.getJSONObject(j);
                    cityNames.add(city.getString("name"));
                    JSONArray areaArray = city.getJSONArray("area");
                    List<String> areaNames = new ArrayList<String>();
                    for (int k = 0; k < areaArray.length(); k++) {
                        // Areas are plain strings, while provinces and cities are objects with a
                        // "name" field.
                        areaNames.add(areaArray.getString(k));
                    }
                    cityDistricts.add(areaNames);
                }
                // The cities and districts of province i are appended only after its inner loops
                // finish, so they land at index i + 1 and line up with provinces after the
                // placeholder.
                cities.add(cityNames);
                districts.add(cityDistricts);
            }
        } catch (Exception e) {
            // Any read or parse exception is only logged, and the dialog still opens with the
            // entries added so far.
            Log.d("AddressDialog", "读取地区数据失败" + e);
        }
    }

    private void updateCities() {
        // setViewAdapter resets the city wheel to item 0 without firing listeners, so
        // updateDistricts is called directly and then reads city index 0.
        wheel_city.setViewAdapter(new ArrayWheelAdapter(getActivity(), cities.get(wheel_province.getCurrentItem())));
        updateDistricts();
    }

    private void updateDistricts() {
        List<String> list = districts.get(wheel_province.getCurrentItem()).get(wheel_city.getCurrentItem());
        wheel_district.setViewAdapter(new ArrayWheelAdapter(getActivity(), list));
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheel_province) {
            updateCities();
        } else if (wheel == wheel_city) {
            updateDistricts();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_address_ok:
                int p = wheel_province.getCurrentItem();
                int c = wheel_city.getCurrentItem();
                // Example: if the province wheel is at 0, then c and the district index are 0, and
                // the host receives "请选择" three times.
                callBacks.getResult(provinces.get(p), cities.get(p).get(c),
                        districts.get(p).get(c).get(wheel_district.getCurrentItem()));
                dismiss();
                break;
            case R.id.bt_address_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }
}
