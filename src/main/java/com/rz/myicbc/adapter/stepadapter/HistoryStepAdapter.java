/*
 * Draws a vertical timeline of past step rankings, one row per entry with its ranking and date
 * text, a marker image and two connector images v1 and v2. The marker image and the connectors'
 * visibility depend on where the row sits in the list. The list is fixed at construction, since no
 * update method exists, and rows are recycled through a ViewHolder on each row's tag.
 */
package com.rz.myicbc.adapter.stepadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.model.stepmodel.HistoryStep;

import java.util.List;

public class HistoryStepAdapter extends BaseAdapter {
    private List<HistoryStep.Data.HistoryStepList> hisstepList;
    private LayoutInflater mInflater;

    public HistoryStepAdapter(Context context, List<HistoryStep.Data.HistoryStepList> hisstepList) {
        this.hisstepList=hisstepList;
        // The inflater is created once here and reused for every row.
        mInflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return hisstepList.size();
    }

    @Override
    public Object getItem(int position) {
        return hisstepList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView==null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_his_step, null);
            holder.tv_paiming1=(TextView) convertView.findViewById(R.id.tv_paiming1);
            holder.tv_data1=(TextView) convertView.findViewById(R.id.tv_his_data);
            holder.imglist=(ImageView)convertView.findViewById(R.id.imglist);
            holder.v1=(ImageView) convertView.findViewById(R.id.v1);
            holder.v2=(ImageView)convertView.findViewById(R.id.v2);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        holder.tv_paiming1.setText(hisstepList.get(position).getRanking());
        holder.tv_data1.setText(hisstepList.get(position).getData());
        // Four cases: a single item hides both connectors and shows the flag; the first of several
        // hides v1 but keeps its space and shows the flag; middle rows show both connectors with
        // the nav image; the last row keeps v1 and hides v2 but keeps its space. With three items,
        // positions 0, 1 and 2 take the first, middle and last cases.
        if(hisstepList.size()==1){
            holder.v1.setVisibility(View.GONE);
            holder.v2.setVisibility(View.GONE);
            holder.imglist.setImageResource(R.mipmap.phb_flag);
        }else if ( position==0){
            holder.v1.setVisibility(View.INVISIBLE);
            holder.v2.setVisibility(View.VISIBLE);
            holder.imglist.setImageResource(R.mipmap.phb_flag);
        }else if (position > 0 && position !=hisstepList.size()-1){
            holder.imglist.setImageResource(R.mipmap.listview_nav);
            holder.v1.setVisibility(View.VISIBLE);
            holder.v2.setVisibility(View.VISIBLE);
        }
        else {
            holder.imglist.setImageResource(R.mipmap.listview_nav);
            holder.v1.setVisibility(View.VISIBLE);
            holder.v2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    public final class ViewHolder{
        private ImageView v1;
        private ImageView v2;
        public TextView tv_paiming1,tv_data1;
        public ImageView imglist;
    }
}
