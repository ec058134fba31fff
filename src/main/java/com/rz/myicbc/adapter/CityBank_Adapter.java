/*
 * Shows one text row per city entry of the bank data model and puts the city id on the row's text
 * view as a tag. The list comes in through the constructor and can be swapped with updateListView,
 * which triggers a redraw. Rows are recycled through a ViewHolder stored on the row's tag, so the
 * layout is inflated only for rows the list view does not hand back.
 */
package com.rz.myicbc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.model.BankData;

import java.util.List;

public class CityBank_Adapter extends BaseAdapter {
    private Context context;
    private List<BankData.Data.data1.Citylist> citydata;
    public CityBank_Adapter(Context context, List<BankData.Data.data1.Citylist> citydata) {
        this.context = context;
        this.citydata = citydata;
    }

    /**
     * Swaps in the new list reference and notifies the list view, which then rebinds its visible
     * rows from it.
     */
    public void updateListView(List<BankData.Data.data1.Citylist> citydata) {
        this.citydata = citydata;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_citybank, null);
            viewHolder.tvCitybank = (TextView)convertView.findViewById(R.id.tv_citybank);
            convertView.setTag(viewHolder);
            viewHolder.tvCitybank.setTag(citydata.get(position).getId());
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The city name is set on every bind, so a recycled row shows the city at the current
        // position.
        viewHolder.tvCitybank.setText(citydata.get(position).getCitybank());
        return convertView;
    }

    @Override
    public int getCount() {
        return citydata.size();
    }

    @Override
    public Object getItem(int position) {
        return citydata.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is just the position, not the city id kept in the tag.
        return position;
    }
    static final class ViewHolder{
        TextView tvCitybank;
    }
}
