/*
 * Wraps a Dialog built from view_my_alter_dialog. builder() inflates the views and makes the
 * Dialog; the setters fill in text and listeners and record which parts were asked for; show()
 * hides every part not asked for and then shows the dialog. Calls must go builder(), then the
 * setters, then show(), because the setters and show() use the views and the dialog that builder()
 * creates.
 */
package com.rz.myicbc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rz.myicbc.R;

/**
 * The app's dialog: a title, a message and either a left and a right button or one full-width
 * OK button. Each button runs its listener, then closes the dialog.
 */
public class MyAlterDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_left;
    private Button btn_right;
    private Button btn_ok;
    private ImageView img_line;
    /**
     * Kept from the constructor so builder() can size the dialog from the screen width.
     */
    private Display display;
    /**
     * These flags record which setters were called. show() turns them into visibility, and
     * builder() clears them so a rebuilt dialog starts with no title or buttons.
     */
    private boolean showTitle = false;
    private boolean showLeftBtn = false;
    private boolean showRightBtn = false;
    private boolean showOkBtn = false;

    /**
     * The constructor only reads the default display; no views exist until builder().
     */
    public MyAlterDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Builds a new dialog; call it before the setters and show(). It may be called again, after
     * dismiss(), to build the dialog afresh.
     */
    public MyAlterDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_my_alter_dialog, null);

        lLayout_bg = (LinearLayout) view.findViewById(R.id.Layout_alterbg);
        txt_title = (TextView) view.findViewById(R.id.tv_alter_title);
        txt_msg = (TextView) view.findViewById(R.id.tv_alter_msg);
        btn_left = (Button) view.findViewById(R.id.btn_alter_left);
        btn_right = (Button) view.findViewById(R.id.btn_alter_right);
        btn_ok = (Button) view.findViewById(R.id.btn_alter_ok);
        img_line = (ImageView) view.findViewById(R.id.img_alter_line);
        showTitle = false;
        showLeftBtn = false;
        showRightBtn = false;
        showOkBtn = false;

        // Each builder() call makes a fresh Dialog with the AlertDialogStyle theme and replaces
        // any earlier one held in dialog.
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 宽度为屏幕的85%
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public MyAlterDialog setTitle(String title) {
        showTitle = true;
        txt_title.setText(title);
        return this;
    }

    public MyAlterDialog setMsg(String msg) {
        // The message has no flag, and show() never changes its visibility.
        txt_msg.setText(msg);
        return this;
    }

    public MyAlterDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public MyAlterDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MyAlterDialog setLeftButton(String text, final View.OnClickListener listener) {
        showLeftBtn = true;
        btn_left.setText(text);
        // The wrapper runs the caller's listener before dismiss(), so the listener still sees the
        // dialog open. The right and OK buttons work the same way.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public MyAlterDialog setRightButton(String text, final View.OnClickListener listener) {
        showRightBtn = true;
        btn_right.setText(text);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public MyAlterDialog setOkButton(String text, final View.OnClickListener listener) {
        showOkBtn = true;
        btn_ok.setText(text);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        txt_title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        btn_left.setVisibility(showLeftBtn ? View.VISIBLE : View.GONE);
        btn_right.setVisibility(showRightBtn ? View.VISIBLE : View.GONE);
        // The divider between the two buttons shows only when both left and right are set; with
        // just one of them it is hidden.
        img_line.setVisibility(showLeftBtn && showRightBtn ? View.VISIBLE : View.GONE);
        // OK has its own flag, independent of left and right, so setting all three shows all
        // three.
        btn_ok.setVisibility(showOkBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    /**
     * Closes the dialog. Does nothing before builder() or when already closed.
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field makes later dismiss() calls do nothing, and showing again
                // needs builder() first, since dialog is now null.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
