/*
 * Renders a ranking of users' historical donated steps, with name, bank, steps, like count,
 * avatar, a medal or rank number, and a heart for liking. zan is a Boolean list kept in step with
 * the items, built from each item's heart field and rebuilt whenever the list is replaced. A heart
 * tap checks, in order, whether the row is already liked, has zero steps, lacks network, or is the
 * user's own entry; only when none applies does RequestPost send the like. On success the row, zan
 * and the model are updated through updateZan; result code 40309 instead shows a dialog whose
 * reload button sends the local broadcast "zanerrorhis".
 */
package com.rz.myicbc.adapter.stepadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.google.gson.Gson;
import com.rz.myicbc.R;
import com.rz.myicbc.UserCache;
import com.rz.myicbc.model.Message;
import com.rz.myicbc.model.stepmodel.HistoryDS;
import com.rz.myicbc.model.stepmodel.ZanData;
import com.rz.myicbc.utils.ToastUtil;
import com.rz.myicbc.utils.request_util.IsNetwork;
import com.rz.myicbc.utils.request_util.ParseJson;
import com.rz.myicbc.utils.request_util.tag_http.Tag;
import com.rz.myicbc.view.MyAlterDialog;
import com.rz.myicbc.utils.request_util.tag_http.HttpPath;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HistoryDonateStepAdapter extends BaseAdapter implements HttpCycleContext{
    private Context context;
    private Activity activity;
    private List<HistoryDS.Data.HisDonateList> hisdonatelist;
    private String mysid,sid;
    /**
     * Entry i mirrors item i of hisdonatelist; true means the current user has already liked that
     * entry.
     */
    private List<Boolean> zan;
    private int zannum;
    /**
     * Kept as a field and overwritten by every getView call, so it only names the row being bound
     * right now.
     */
    ViewHolder viewHolder = null;

    public HistoryDonateStepAdapter(Context context,Activity activity, List<HistoryDS.Data.HisDonateList> hisdonatelist){
        this.context = context;
        this.activity = activity;
        this.hisdonatelist = hisdonatelist;
        initzan();
    }
    private void initzan() {
        zan = new ArrayList<Boolean>();
        for (int i=0;i<hisdonatelist.size();i++){
            // Only the exact string "false" counts as not liked; any other value, such as "true",
            // counts as liked. Each item's heart must be non-null, since equals is called on it.
            if(hisdonatelist.get(i).getHeart().equals("false")){
                zan.add(false);
            }else{
                zan.add(true);
            }
        }
    }

    public void updateListView(List<HistoryDS.Data.HisDonateList> hisdonatelist) {
        Log.d("用户历史捐赠排行榜更新","更新了");
        this.hisdonatelist = hisdonatelist;
        notifyDataSetChanged();
        // initzan runs after the list is swapped so that zan's size and order match the new items,
        // because click handlers look up zan by position.
        initzan();
    }

    @Override
    public int getCount() {
        return hisdonatelist.size();
    }

    @Override
    public Object getItem(int position) {
        return hisdonatelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        if (convertView==null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_donate_step, null);
            viewHolder.tv_Ranking1 = (TextView)convertView.findViewById(R.id.tv_ph1);
            viewHolder.img_PaiMing1 = (ImageView)convertView.findViewById(R.id.img_PaiMing1);
            viewHolder.img_Photo1 = (ImageView)convertView.findViewById(R.id.img_photo1);
            viewHolder.tv_name1 = (TextView)convertView.findViewById(R.id.tv_name1);
            viewHolder.tv_bank1 = (TextView)convertView.findViewById(R.id.tv_bank1);
            viewHolder.tv_syep1 = (TextView)convertView.findViewById(R.id.tv_step1);
            viewHolder.tv_zan_num1 = (TextView) convertView.findViewById(R.id.tv_dianzan1);
            viewHolder.img_heart1 = (ImageView) convertView.findViewById(R.id.img_heart1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.tv_name1.setText(hisdonatelist.get(position).getUsername());
        viewHolder.tv_bank1.setText(hisdonatelist.get(position).getBankname());
        viewHolder.tv_syep1.setText(hisdonatelist.get(position).getStep());
        viewHolder.tv_zan_num1.setText(hisdonatelist.get(position).getDianzan());
        String imagurl = hisdonatelist.get(position).getPhoto();
        // A null or empty URL shows the grey default photo directly; otherwise Picasso loads the
        // URL and falls back to the same image on error, so a recycled row never keeps the
        // previous user's avatar.
        if (imagurl!=null&&imagurl.length()!=0) {
            Picasso.with(context).load(imagurl).error(R.mipmap.photo_hui).into(viewHolder.img_Photo1);
        }else{
            viewHolder.img_Photo1.setImageResource(R.mipmap.photo_hui);
        }
        // The click listener captures this final local copy, because the viewHolder field will
        // point at another row after the next getView call.
        final ViewHolder holder = viewHolder;
        // Positions 0 to 2 show medal images and hide the rank text; later rows show the text
        // position+1, so position 3 shows "4". Each branch sets both visibilities because recycled
        // rows may come from either case.
        if(position==0){
            viewHolder.tv_Ranking1.setVisibility(View.GONE);
            viewHolder.img_PaiMing1.setVisibility(View.VISIBLE);
            viewHolder.img_PaiMing1.setImageResource(R.mipmap.medal_1);
        }else if(position==1){
            viewHolder.tv_Ranking1.setVisibility(View.GONE);
            viewHolder.img_PaiMing1.setVisibility(View.VISIBLE);
            viewHolder.img_PaiMing1.setImageResource(R.mipmap.medal_2);
        }else if(position==2){
            viewHolder.tv_Ranking1.setVisibility(View.GONE);
            viewHolder.img_PaiMing1.setVisibility(View.VISIBLE);
            viewHolder.img_PaiMing1.setImageResource(R.mipmap.medal_3);
        }else{
            viewHolder.tv_Ranking1.setText(position+1+"");
            viewHolder.tv_Ranking1.setVisibility(View.VISIBLE);
            viewHolder.img_PaiMing1.setVisibility(View.GONE);
        }
        // Only the exact string "true" shows the red heart, while initzan counts anything other
        // than "false" as liked.
        if (hisdonatelist.get(position).getHeart().equals("true")){
            viewHolder.img_heart1.setImageResource(R.mipmap.icon_heart_red);
        }else{
            viewHolder.img_heart1.setImageResource(R.mipmap.icon_heart_dark);
        }

        // The listener is set again on every bind, so it always captures the current position and
        // holder.
        viewHolder.img_heart1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zan.get(position)){
                    ToastUtil.showToast(context,"已经点过赞了");
                }else if(!zan.get(position)&&hisdonatelist.get(position).getStep().equals("0")) {
                    ToastUtil.showToast(context, "该用户没有捐赠过，不能对他点赞哦~");
                }else if (!IsNetwork.isConnected(context)) {
                    ToastUtil.showToast(context, "点赞失败，请检查您的网络");
                }else{
                        mysid = UserCache.getHsid();
                        Log.d("赞mysid=====", mysid+">>>>>");
                        Log.d("赞sid=====", hisdonatelist.get(position).getSid()+">>>>>");
                        // Liking one's own entry is refused by comparing the cached hsid with the
                        // row's sid; mysid must be non-null here.
                        if(mysid.equals(hisdonatelist.get(position).getSid())){
                        ToastUtil.showToast(context,"不能给自己点赞哦");
                    } else{
                                RequestPost(position,zannum,holder);
                            }
                }
            }



        });
        return convertView;
    }

    public void updateZan(int position,int zannum) {
        hisdonatelist.get(position).setDianzan(String.valueOf(zannum));
        hisdonatelist.get(position).setHeart("true");
        notifyDataSetChanged();
        Log.d("zf",hisdonatelist.get(position).getDianzan()+">>>>>");
    }
    private void RequestPost(final int position, int zannum, final ViewHolder holder) {
        // The token comes from the "Tokeninfo" preferences and is an empty string when none is
        // stored.
        SharedPreferences Token = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        String token = Token.getString("token","");
        String hisdate = UserCache.getHisdate();
        Log.d("赞hisdate=====",hisdate+">>>>>");
        String sid = hisdonatelist.get(position).getSid();
        // The adapter itself is passed as the HttpCycleContext for the request.
        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("sid", sid);
        params.addFormDataPart("rankdate", hisdate);
        params.addFormDataPart("type","2");
        HttpRequest.post(HttpPath.ZAN_URL,params,new BaseHttpRequestCallback<String>(){
            @Override
            protected void onSuccess(String result) {
                Gson gson = new Gson();
                Message message = gson.fromJson(result, Message.class);
                Log.d("赞今日 Resultcode",message.getResultcode()+">>>>>");
                // Code 40309 is checked on the raw Message before ParseJson; this path only shows
                // a toast and the reload dialog and leaves the row as it was.
                if (message.getResultcode().equals("40309")){
                    ToastUtil.showToast(context, "该排行榜已过期，请刷新页面--");
                    GetDialog();
                }else{
                    ZanData zandata = (ZanData) ParseJson.parseMessage(context, activity, result, ZanData.class, Tag.ZAN);
                    // The row is changed only when ParseJson returns an object.
                    if (zandata != null) {
                        Log.d("赞result=====", result+">>>>>");
                        String zannum = zandata.getDianzan();
                        // The captured holder's views are updated at once, and updateZan then
                        // stores the same count in the model so that later binds agree with it.
                        holder.tv_zan_num1.setText(zannum);
                        holder.img_heart1.setImageResource(R.mipmap.icon_heart_red);
                        // Removing and re-adding at the same index replaces the flag in place and
                        // keeps zan the same length as the item list.
                        zan.remove(position);
                        zan.add(position,true);
                        // Integer.valueOf throws NumberFormatException if the server's like count
                        // is not an integer string.
                        updateZan(position, Integer.valueOf(zannum));
                    }
                }
            }
            @Override
            public void onFailure(int errorCode, String msg){
                Log.d("点赞的error", errorCode + ":" + msg);
                // ERROR_RESPONSE_NULL is a constant of the okhttpfinal callback; that case gets
                // the network message and every other error gets the retry message.
                if (errorCode == ERROR_RESPONSE_NULL) {
                    ToastUtil.showToast(context, "点赞失败，请检查您的网络");
                } else {
                    ToastUtil.showToast(context, "点赞失败，再点赞试试");
                }
            }
        });
    }
    @Override
    public String getHttpTaskKey() {
        return null;
    }

    static final class ViewHolder{
        TextView tv_Ranking1,tv_name1,tv_bank1,tv_syep1,tv_zan_num1;
        ImageView img_Photo1,img_PaiMing1,img_heart1;
    }
    private void GetDialog() {
        Log.d("弹窗", "点赞失败，历史捐赠步数排行榜已过期，请刷新页面" + context);
        MyAlterDialog dialog = null;
        // The dialog is built only while the activity exists and is not finishing. If building or
        // showing it throws, any dialog already created is dismissed.
        if (activity != null && !activity.isFinishing()) {
            try {
                dialog = new MyAlterDialog(context);
                dialog.builder().setCancelable(false).setMsg("历史捐赠排行榜已过期，请重新加载页面")
                        .setLeftButton("重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends a local broadcast with action "zanerrorhis" for a receiver
                                // elsewhere in the app to reload the ranking.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("zanerrorhis"));
                            }
                        }).setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }
}
