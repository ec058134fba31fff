/*
 * Shows one text row per branch entry of the bank data model, with the branch bank name as the
 * text and the branch id as the text view's tag. The caller passes the list in at construction and
 * can swap it later with updateListView, which asks the list view to redraw. getView reuses rows
 * through a ViewHolder stored on each row's tag, so each layout is inflated only once.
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

public class BranchBank_Adapter extends BaseAdapter {
    private Context context;
    private List<BankData.Data.data1.Citylist.Branchlist> branchdata;

    public BranchBank_Adapter(Context context, List<BankData.Data.data1.Citylist.Branchlist> branchdata) {
        this.context = context;
        this.branchdata = branchdata;
    }
    /**
     * Replaces the list reference as a whole and calls notifyDataSetChanged, so the attached list
     * view calls getCount and getView again against the new list.
     */
    public void updateListView(List<BankData.Data.data1.Citylist.Branchlist> branchdata) {
        this.branchdata = branchdata;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_branchbank, null);
            viewHolder.tvBranchBank = (TextView)convertView.findViewById(R.id.tv_branchbank);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.tvBranchBank.setText(branchdata.get(position).getBranchbank());
        // The id tag is set on every bind, not only when the row is inflated, so a recycled row
        // always carries the id of the branch it now shows; a click handler can read it back with
        // getTag.
        viewHolder.tvBranchBank.setTag(branchdata.get(position).getId());
        return convertView;
    }

    @Override
    public int getCount() {
        return branchdata.size();
    }

    @Override
    public Object getItem(int position) {
        return branchdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list is replaced or reordered.
        return position;
    }
    static final class ViewHolder{
        TextView tvBranchBank;
    }
}
