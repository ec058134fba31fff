/*
 * Binds LoginActivity's views from a source view into its fields. Clicks on five views are sent to
 * target.onClick through debouncing listeners. Each view with a listener is kept in a field so
 * unbind can remove its listener. unbind clears the target's view fields and those listeners, then
 * drops the target, so a second unbind throws.
 */
package com.rz.myicbc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rz.myicbc.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  /**
   * target stays non-null until unbind, and the check in unbind relies on that.
   */
  protected T target;

  private View tvBackView;

  private View llRememberPwdView;

  private View llForgetPwdView;

  private View btnLoginView;

  private View btnApplyView;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView fails with a message built from this description if the id is not in
    // the source view.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has finished, so
    // a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_title'", TextView.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    target.iv_rememberPwd = Utils.findRequiredViewAsType(source, R.id.iv_rememberpwd, "field 'iv_rememberPwd'", ImageView.class);
    // The remaining clickable views have no matching field on the target; only their listener and
    // a local reference are kept.
    view = Utils.findRequiredView(source, R.id.ll_rememberPwd, "method 'onClick'");
    llRememberPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_forgetPwd, "method 'onClick'");
    llForgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_apply, "method 'onClick'");
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because target was set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_back = null;
    target.tv_title = null;
    target.et_phone = null;
    target.et_password = null;
    target.iv_rememberPwd = null;

    // Removing the listeners ends the views' references to the target through the anonymous
    // classes.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    llRememberPwdView.setOnClickListener(null);
    llRememberPwdView = null;
    llForgetPwdView.setOnClickListener(null);
    llForgetPwdView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;

    this.target = null;
  }
}
