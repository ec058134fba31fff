/*
 * Connects a VipServiceFragment to its view. The constructor stores the title text and the divider
 * view in the target and sends clicks from the four ll_ rows to the target's onClick through
 * debouncing listeners. The rows are kept in fields of their own so unbind can clear the target's
 * fields, detach each listener and drop the references.
 */
package com.rz.myicbc.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rz.myicbc.R;

public class VipServiceFragment_ViewBinding<T extends VipServiceFragment> implements Unbinder {
  protected T target;

  private View llWalkingView;

  private View llActivitiesView;

  private View llRewardView;

  private View llWealthView;

  @UiThread
  public VipServiceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_title'", TextView.class);
    // view_line is taken as a plain View, so no cast check is made, but a missing id still fails
    // at bind time.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
    view = Utils.findRequiredView(source, R.id.ll_walking, "method 'onClick'");
    llWalkingView = view;
    // Debouncing means a quick double tap on a row reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_activities, "method 'onClick'");
    llActivitiesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_reward, "method 'onClick'");
    llRewardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_wealth, "method 'onClick'");
    llWealthView = view;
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
    // A second unbind throws, since the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;
    target.view_line = null;

    // Detaching the listeners releases their hold on target, so the fragment is not kept alive
    // through its views.
    llWalkingView.setOnClickListener(null);
    llWalkingView = null;
    llActivitiesView.setOnClickListener(null);
    llActivitiesView = null;
    llRewardView.setOnClickListener(null);
    llRewardView = null;
    llWealthView.setOnClickListener(null);
    llWealthView = null;

    this.target = null;
  }
}
