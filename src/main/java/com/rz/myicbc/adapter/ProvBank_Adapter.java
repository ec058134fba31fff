/*
 * Shows one text row per province entry of the bank data model, using the entry's province bank
 * name as the row text. The list is given at construction and replaced through updateListView,
 * which calls notifyDataSetChanged so the list view rebinds. Rows are reused through a ViewHolder
 * kept on each row's tag.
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

public class ProvBank_Adapter extends BaseAdapter{
	private Context context;  //运行上下文
	private List<BankData.Data.data1> provdata;    //信息集合
	private List<BankData.Data.data1>provid;

	public ProvBank_Adapter(Context context, List<BankData.Data.data1> provdata) {
		this.context = context;
		this.provdata = provdata;
	}
	public void updateListView(List<BankData.Data.data1> provdata){
		this.provdata = provdata;
		notifyDataSetChanged();
	}
	    /**
	     * Overrides BaseAdapter.getView even without the annotation; it inflates item_provbank
	     * only when no row is passed in for reuse.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder viewHolder = null;
			if (convertView==null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_provbank, null);
				viewHolder.tvProvbank = (TextView)convertView.findViewById(R.id.tv_provbank);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
				viewHolder.tvProvbank.getTag();
			}
			// The text is set on every call, so recycled rows always show the province at this
			// position.
			viewHolder.tvProvbank.setText(provdata.get(position).getProvbank());
			return convertView;
	    }

	@Override
	public int getCount() {
		return provdata.size();
	}

	@Override
	public Object getItem(int position) {
		return provdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	static final class ViewHolder{
		TextView tvProvbank;
	}
}
