/*
 * Shows today's step-ranking entries as list rows and lets the user send a like for one row. The
 * constructor and updateListView store the entry list and rebuild a parallel list of liked flags
 * from each entry's heart string. getView binds a recycled row through ViewHolder and attaches a
 * heart click handler. That handler runs local checks before RequestPost posts the like with the
 * stored token and rank date. A successful reply updates the row and the entry through updateZan,
 * while one result code instead opens a dialog whose reload button sends a local "zanerror"
 * broadcast.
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
import com.rz.myicbc.model.stepmodel.TodayStep;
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

/**
 * Implements HttpCycleContext so that RequestParams can be built with this adapter as its context.
 */
public class TodayStepAdapter extends BaseAdapter implements HttpCycleContext {

    // 定义Adapter的成员变量
    private ViewHolder viewHolder = null;

    private Context context;
    /**
     * Kept by reference, so updateZan writes the new like count and heart value into the caller's
     * list objects.
     */
    private List<TodayStep.Data.TodayStepList> today_step_data;

    private String mysid;
    private int zannum; //点赞的人数
    private SharedPreferences settings;
    private List<TodayStep.Data> todaystep;
    private List<Integer> dianz;
    private Activity activity;
    /**
     * One liked flag per entry, at the same index as today_step_data; the click handler reads it
     * to refuse a second like.
     */
    private List<Boolean> zan;

    // 构建一个自己的构造函数
    public TodayStepAdapter(Context context, Activity activity, List<TodayStep.Data.TodayStepList> today_step_data) {
        this.context = context;
        this.activity = activity;
        this.today_step_data = today_step_data;
        initzan();
    }

    /**
     * Any heart value other than exactly "false" counts as liked, so "true" or "" both give true;
     * a null heart would throw NullPointerException.
     */
    private void initzan() {
        zan = new ArrayList<>();
        for (int i = 0; i < today_step_data.size(); i++) {
            if (today_step_data.get(i).getHeart().equals("false")) {
                zan.add(false);
            } else {
                zan.add(true);
            }
        }
    }

    // 一个自定义更新数据的方法
    public void updateListView(List<TodayStep.Data.TodayStepList> today_step_data) {
        // Replaces the list reference and then rebuilds the flags, so the flag list and the entry
        // list keep the same size and order.
        this.today_step_data = today_step_data;
        Log.d("今日排行榜更新", "更新了");
        notifyDataSetChanged();
        initzan();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are looked up once; recycled rows reuse the holder
        // stored as the view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_today_step, null);

            viewHolder.tv_ranking = (TextView) convertView.findViewById(R.id.tv_today_ph);
            viewHolder.img_PaiMing = (ImageView) convertView.findViewById(R.id.img_tPaiMing);
            viewHolder.img_Photo = (ImageView) convertView.findViewById(R.id.img_photo);

            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_today_name);
            viewHolder.tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
            viewHolder.tv_step = (TextView) convertView.findViewById(R.id.tv_today_step);
            viewHolder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_dianzan);

            viewHolder.img_heart = (ImageView) convertView.findViewById(R.id.img_heart);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(today_step_data.get(position).getUsername());
        viewHolder.tv_bank.setText(today_step_data.get(position).getBankname());
        viewHolder.tv_step.setText(today_step_data.get(position).getStep());
        viewHolder.tv_zan_num.setText(today_step_data.get(position).getDianzan());

        // This final copy is captured by the click listener, so the reply updates the holder of
        // this row even if the viewHolder field changes later.
        final ViewHolder holder = viewHolder;

        //加载用户头像 使用Picasso框架
        String photo = today_step_data.get(position).getPhoto();
        Log.d("今日排行榜photo",photo+">>>>>");
        // A null or empty photo uses the grey placeholder; otherwise Picasso loads the URL and
        // falls back to the same placeholder on error.
        if (photo == null || photo.length() == 0) {
            viewHolder.img_Photo.setImageResource(R.mipmap.photo_hui);
        } else {
            Picasso.with(context)
                    .load(photo)
                    .error(R.mipmap.photo_hui)
                    .into(viewHolder.img_Photo);

        }

        //设置排名
        if (position == 0) {
            // Each branch sets the visibility of both the text and the medal image, because a
            // recycled row may still show the other one.
            viewHolder.tv_ranking.setVisibility(View.GONE);
            viewHolder.img_PaiMing.setImageResource(R.mipmap.medal_1);
            viewHolder.img_PaiMing.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            viewHolder.tv_ranking.setVisibility(View.GONE);
            viewHolder.img_PaiMing.setImageResource(R.mipmap.medal_2);
            viewHolder.img_PaiMing.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            viewHolder.tv_ranking.setVisibility(View.GONE);
            viewHolder.img_PaiMing.setImageResource(R.mipmap.medal_3);
            viewHolder.img_PaiMing.setVisibility(View.VISIBLE);
        } else {
            // Positions 0 to 2 get medals; from position 3 the text shows the one-based rank, for
            // example 3 + 1 = 4, then concatenated to "4".
            viewHolder.tv_ranking.setText(position + 1 + "");
            viewHolder.tv_ranking.setVisibility(View.VISIBLE);
            viewHolder.img_PaiMing.setVisibility(View.GONE);
        }

        //点赞
        if (today_step_data.get(position).getHeart().equals("true")) {
            // The icon follows the entry's heart string, and only an exact "true" gives the red
            // heart.
            viewHolder.img_heart.setImageResource(R.mipmap.icon_heart_red);
        } else {
            viewHolder.img_heart.setImageResource(R.mipmap.icon_heart_dark);
        }

        viewHolder.img_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in this order: already liked by flag, then zero steps (the step
                // string equals "0"), then no network, then liking one's own entry; only when all
                // pass is a request posted.
                if (zan.get(position)){
                    ToastUtil.showToast(context,"已经点过赞了");
                }else if (!zan.get(position) && today_step_data.get(position).getStep().equals("0")) {
                    ToastUtil.showToast(context,"该用户步数为0，不能对他点赞哦~");
                } else if (!IsNetwork.isConnected(context)) {
                    ToastUtil.showToast(context,"点赞失败，请检查您的网络");
                }
                else {
                    mysid = UserCache.getTsid();
                    Log.d("赞mysid=====", mysid + ">>>>>");
                    Log.d("赞sid=====", today_step_data.get(position).getSid() + ">>>>>");
                    // Compares the cached tsid with the row's sid; a null cached tsid would throw
                    // here.
                    if (UserCache.getTsid().equals(today_step_data.get(position).getSid())) {
                        ToastUtil.showToast(context,"不能给自己点赞哦");
                    } else {
                        RequestPost(position, zannum, holder);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Stores the new count and "true" heart in the entry, then notifyDataSetChanged re-binds rows
     * so the heart icon is redrawn from the heart string.
     */
    public void updateZan(int pos, int zannum) {
        today_step_data.get(pos).setDianzan(String.valueOf(zannum));
        today_step_data.get(pos).setHeart("true");
        notifyDataSetChanged();
        Log.d("zf", "" + today_step_data.get(pos).getDianzan());
    }

    private void RequestPost(final int position, final int zannum, final ViewHolder holder) {
        // The token comes from the "Tokeninfo" preferences; if none is stored, an empty string is
        // sent.
        SharedPreferences sp = context.getSharedPreferences("Tokeninfo", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");

        String rankdate = UserCache.getRankdate();
        Log.d("赞rankdate=====", rankdate + ">>>>>");
        String sid = today_step_data.get(position).getSid();

        RequestParams params = new RequestParams(this);
        params.addFormDataPart("token", token);
        params.addFormDataPart("sid", sid);
        params.addFormDataPart("rankdate", rankdate);
        // The like is posted as form data with the target sid, the cached rank date and a fixed
        // type of "1".
        params.addFormDataPart("type", "1");
        HttpRequest.post(HttpPath.ZAN_URL, params, new BaseHttpRequestCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                Gson gson = new Gson();
                // The reply is first parsed as a Message only to read its result code; a null
                // result code would throw on the comparison below.
                Message msg = gson.fromJson(result, Message.class);
                Log.d("赞今日 Resultcode", msg.getResultcode() + ">>>>>");
                // With result code 40309 the code shows a toast and the reload dialog and updates
                // nothing; any other code goes through ParseJson.parseMessage with Tag.ZAN.
                if (msg.getResultcode().equals("40309")) {
                    ToastUtil.showToast(context,"该排行榜已过期，请刷新页面--");
                    GetDialog();
                } else {
                    Log.d("赞result=====", result + ">>>>>");
                    ZanData zanData = (ZanData) ParseJson.parseMessage(context, activity, result, ZanData.class, Tag.ZAN);
                    // A null ZanData leaves the row, the flag and the entry unchanged.
                    if (zanData != null) {
                        String dianzan = zanData.getDianzan();
                        holder.tv_zan_num.setText(dianzan);
                        holder.img_heart.setImageResource(R.mipmap.icon_heart_red);
                        // Removing and then re-inserting at the same index replaces the flag while
                        // keeping the list size, so the next click on this row is refused.
                        zan.remove(position);
                        zan.add(position, true);
                        // The count string must be an integer, or Integer.valueOf throws
                        // NumberFormatException.
                        updateZan(position, Integer.valueOf(dianzan));
                    }

                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {
                Log.d("点赞的error", errorCode + ":" + msg);
                // ERROR_RESPONSE_NULL, from the callback base class, gets the network message;
                // every other failure code gets the retry message.
                if (errorCode == ERROR_RESPONSE_NULL) {  //网络不给力
                    ToastUtil.showToast(context,"点赞失败，请检查您的网络");
                } else {
                    ToastUtil.showToast(context,"点赞失败，再点赞试试");
                }
            }
        });
    }


    @Override
    public int getCount() {
        return today_step_data.size();
    }

    @Override
    public Object getItem(int position) {
        return today_step_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids change whenever the list order changes.
        return position;
    }

    // 定义ViewHolder静态类
    static final class ViewHolder {

        //排名，头像，姓名，银行，步数
        TextView tv_ranking, tv_name, tv_bank, tv_step, tv_zan_num;
        ImageView img_Photo, img_PaiMing, img_heart;


    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }

    private void GetDialog() {
        Log.d("弹窗", "点赞失败，今日步数排行榜已过期，请刷新页面" + context);
        // The dialog is built only when an activity was given and it is not finishing.
        if (activity != null) {
            if (!activity.isFinishing()) {
                MyAlterDialog dialog = null;
                try {
                    dialog = new MyAlterDialog(context);
                    // The dialog cannot be cancelled; the left button sends a local "zanerror"
                    // broadcast for a receiver to reload the ranking, and the right button's
                    // handler runs no code.
                    dialog.builder().setCancelable(false)
                            .setMsg("今日步数排行榜已过期，请重新加载页面")
                            .setLeftButton("重新加载", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                                    Intent intent = new Intent("zanerror");
                                    broadcastManager.sendBroadcast(intent);
                                }
                            }).setRightButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } catch (Exception e) {
                    // If building or showing the dialog throws, the stack trace is printed and any
                    // dialog already created is dismissed.
                    e.printStackTrace();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

            }
        }

    }
}
