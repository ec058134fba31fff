/*
 * Lists the current user's past donations, showing each entry's title text, donated steps, money
 * amount, date and an image. The list is set at construction and swapped through updateListView,
 * which triggers a redraw. Rows are reused through a ViewHolder kept on the row's tag, and every
 * bound value is rewritten on each call so recycled rows show the current entry.
 */
package com.rz.myicbc.adapter.stepadapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rz.myicbc.R;
import com.rz.myicbc.model.stepmodel.MyDonateData;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyHisDonateAdapter extends BaseAdapter {
    private Context context;
    /**
     * Overwritten on every bind, so it holds the did of whichever row was bound last, not a value
     * tied to any one row.
     */
    private String did;
    private List<MyDonateData.Data.MyDonateList> myDonatelist;

    public MyHisDonateAdapter(Context context, List<MyDonateData.Data.MyDonateList> myDonatelist) {
        this.context = context;
        this.myDonatelist = myDonatelist;
    }
    public void updateListView(List<MyDonateData.Data.MyDonateList> myDonatelist) {
        this.myDonatelist = myDonatelist;
        // The new list replaces the old reference, and the notify call makes the list view rebind
        // its visible rows.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView==null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gyjb_history, null);
            viewholder.tv_donatetext = (TextView)convertView.findViewById(R.id.tv_gyjb_title);
            viewholder.tv_donatestep = (TextView)convertView.findViewById(R.id.tv_gyjb_step);
            viewholder.tv_money = (TextView)convertView.findViewById(R.id.tv_gyjb_money);
            viewholder.tv_data = (TextView)convertView.findViewById(R.id.tv_gyjb_date);
            viewholder.img_imggy = (ImageView)convertView.findViewById(R.id.img_gyjb);
            convertView.setTag(viewholder);
        }else {
            viewholder = (ViewHolder)convertView.getTag();
        }
        did = myDonatelist.get(position).getDid();
        viewholder.tv_donatetext.setText(myDonatelist.get(position).getDonatetext());
        viewholder.tv_donatestep.setText(myDonatelist.get(position).getDonatestep());
        viewholder.tv_money.setText(myDonatelist.get(position).getMoney());
        viewholder.tv_data.setText(myDonatelist.get(position).getData());
        // Logs the last item's did on every bind, whatever the position; the list is non-empty
        // here because getView is only called for positions below getCount.
        Log.d("本人捐赠Adapter",myDonatelist.get(getCount()-1).getDid()+">>>>>");
        String imagurl = myDonatelist.get(position).getImggy();
        // A null or empty URL sets the default donation image directly; otherwise Picasso loads
        // the URL and uses the same image on error, so a recycled row never keeps the previous
        // entry's image.
        if (imagurl!=null&&imagurl.length()!=0) {
            Picasso.with(context).load(imagurl).error(R.mipmap.photo_donate).into(viewholder.img_imggy);
        }else{
            viewholder.img_imggy.setImageResource(R.mipmap.photo_donate);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return myDonatelist.size();
    }
    @Override
    public Object getItem(int position) {
        return myDonatelist.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The item id is the position, so it shifts when the list is replaced.
        return position;
    }
    private class ViewHolder{
        private TextView tv_donatetext,tv_money,tv_data,tv_donatestep;
        private ImageView img_imggy;
    }
}
