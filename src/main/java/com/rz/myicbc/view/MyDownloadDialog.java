/*
 * Wraps a Dialog that shows download progress: a message, the downloaded and total size, the
 * speed, a NumberProgressBar, and pause and cancel buttons. builder() must run first: it inflates
 * the layout, creates the Dialog and places it near the top of the screen at 85% of the screen
 * width. The chained setters then fill in texts and listeners before show(). Callers push updates
 * through setDownLoadPro, and resetText puts the placeholders back. dismiss() closes the Dialog
 * and drops it, so builder() is needed again before the next use.
 */
package com.rz.myicbc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rz.myicbc.R;

public class MyDownloadDialog {
    /**
     * Each builder() call points these fields at the views of this instance's new layout.
     */
    public Button btn_pause;
    public Button btn_cancel;
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private ImageView img_line;
    private Display display;
    public TextView txt_msg;
    private TextView tv_downloadSize;
    private TextView tv_netSpeed;
    private NumberProgressBar pbProgress;


    public MyDownloadDialog(Context context) {
        this.context = context;
        // The default display is read once here; builder() later uses only its width.
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public MyDownloadDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_downloaddialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.Layout_downloadbg);
        txt_msg = (TextView) view.findViewById(R.id.tv_message);
        tv_downloadSize = (TextView) view.findViewById(R.id.tv_downloadSize);
        tv_netSpeed = (TextView) view.findViewById(R.id.tv_netSpeed);
        pbProgress = (NumberProgressBar) view.findViewById(R.id.pbProgress);

        btn_pause = (Button) view.findViewById(R.id.btn_pause);
        btn_pause.setBackgroundResource(R.drawable.alertdialog_left_selector);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setBackgroundResource(R.drawable.alertdialog_right_selector);

        img_line = (ImageView) view.findViewById(R.id.img_line);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);  //置于顶部
        // Gravity.TOP makes this an offset from the top edge; it is in raw pixels, so the
        // on-screen position differs between screen densities.
        lp.y = 300;  //向下偏移的距离，单位px
        dialogWindow.setAttributes(lp);
        // For example, a display 1080px wide gives a background 918px wide; the height wraps the
        // content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MyDownloadDialog setMsg(String msg) {
        // An empty string selects the default text. Only custom text gets centred gravity; the
        // default keeps the layout's alignment.
        if ("".equals(msg)) {
            txt_msg.setText("下载中，请耐心等待");
        } else {
            txt_msg.setText(msg);
            txt_msg.setGravity(Gravity.CENTER);
        }
        return this;
    }

    public MyDownloadDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyDownloadDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }


    public MyDownloadDialog setCancelBtn(String text,
                                         final View.OnClickListener listener) {
        if ("".equals(text)) {
            btn_cancel.setText("取消下载");
        } else {
            btn_cancel.setText(text);
        }
        // The caller's listener runs first and then the dialog closes. The listener is called
        // without a null check, so it must not be null.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public MyDownloadDialog setPauseBtn(String text,
                                        final View.OnClickListener listener) {
        if ("".equals(text)) {
            btn_pause.setText("暂停下载");
        } else {
            btn_pause.setText(text);
        }
        // Unlike cancel, pause leaves the dialog open and, after the listener runs, puts the
        // message, speed, size and bar back to their placeholders.
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                resetText();
            }
        });
        return this;
    }

    public void resetText() {
        txt_msg.setText("下载中，请耐心等待");
        tv_netSpeed.setText("---K/s");
        tv_downloadSize.setText("--M/--M");
        pbProgress.setMax(0);
        pbProgress.setProgress(0);
    }

    /**
     * Each argument updates only its own view. For example, ("12MB", null, "300K", 0, 5) shows
     * "12MB/--MB" and "300K/s", keeps the bar's max and sets its progress to 5. With both sizes
     * null, the size text stays as it was.
     */
    public MyDownloadDialog setDownLoadPro(String downloadLength, String totalLength, String networkSpeed, int progress_tlength, int progress_dlength) {
        //  下载中———K/s
        if (networkSpeed != null)
            tv_netSpeed.setText(networkSpeed + "/s");
        // x/x MB
        if (downloadLength != null && totalLength != null)
            tv_downloadSize.setText(downloadLength + "/" + totalLength);
        else if (downloadLength != null && totalLength == null)
            tv_downloadSize.setText(downloadLength + "/--MB");
        else if (downloadLength == null && totalLength != null)
            tv_downloadSize.setText("--MB/" + totalLength);
        // A zero means "no value", so this method cannot set the bar back to 0; resetText does
        // that.
        if (progress_tlength != 0)
            pbProgress.setMax(progress_tlength);
        if (progress_dlength != 0)
            pbProgress.setProgress(progress_dlength);
        return this;
    }


    /**
     * Requires a builder() call with no dismiss() after it; otherwise the dialog field is null.
     */
    public void show() {
        dialog.show();
    } //显示Dialog

    public void dismiss() {
        // The null check and the reset to null make repeated calls harmless; after this call,
        // builder() must run again before show() or any setter.
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    } //关闭Dialog

}
