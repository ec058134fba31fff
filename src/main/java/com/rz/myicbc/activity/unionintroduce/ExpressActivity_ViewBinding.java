/*
 * Connects the views declared in the layout to ExpressActivity's annotated fields and sends clicks
 * on the back label and the submit button to its onClick. The constructor does all the lookups and
 * listener setup, and unbind undoes them. unbind can run only once per binding.
 */
package com.rz.myicbc.activity.unionintroduce;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rz.myicbc.R;

public class ExpressActivity_ViewBinding<T extends ExpressActivity> implements Unbinder {
  protected T target;

  private View tvBackView;

  private View btnSubmitExpressView;

  @UiThread
  public ExpressActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_topbar_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_topbar_title'", TextView.class);
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    target.tv_inputNum = Utils.findRequiredViewAsType(source, R.id.tv_inputNum, "field 'tv_inputNum'", TextView.class);
    // tv_back is both a field and a click source, so it is looked up once, cast for the field and
    // kept so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, which guards against double submits from fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.et_express = Utils.findRequiredViewAsType(source, R.id.et_express, "field 'et_express'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_submitExpress, "method 'onClick'");
    btnSubmitExpressView = view;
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
    // The target is cleared at the end of unbind, so a second call fails here instead of touching
    // views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_topbar_title = null;
    target.view_line = null;
    target.tv_inputNum = null;
    target.tv_back = null;
    target.et_express = null;

    // Removing the listeners drops their references to the target, so the views no longer keep the
    // activity reachable.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    btnSubmitExpressView.setOnClickListener(null);
    btnSubmitExpressView = null;

    this.target = null;
  }
}
