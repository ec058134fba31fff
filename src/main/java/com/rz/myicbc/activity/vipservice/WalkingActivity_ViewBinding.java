/*
 * Connects a WalkingActivity to its layout. The constructor looks up the title text, the refresh
 * layout and the back button, stores them in the target's fields, and routes clicks from the back
 * button and the two re_ rows to the target's onClick. Each clicked view is also kept in a field
 * of its own, because unbind must remove those listeners after clearing the target's fields.
 */
package com.rz.myicbc.activity.vipservice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rz.myicbc.R;
import com.rz.myicbc.view.viewrefresh.ScrollSwipeRefreshLayout;

public class WalkingActivity_ViewBinding<T extends WalkingActivity> implements Unbinder {
  protected T target;

  private View tvBackView;

  private View rePhbView;

  private View reGyjbView;

  @UiThread
  public WalkingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups fail with the quoted description when an id is missing from
    // source, so a layout change shows up when binding.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_title'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout2, "field 'refreshLayout'", ScrollSwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // The debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_phb, "method 'onClick'");
    rePhbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_gyjb, "method 'onClick'");
    reGyjbView = view;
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
    // A second unbind throws, because the first one nulls target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;
    target.refreshLayout = null;
    target.tv_back = null;

    tvBackView.setOnClickListener(null);
    tvBackView = null;
    rePhbView.setOnClickListener(null);
    rePhbView = null;
    reGyjbView.setOnClickListener(null);
    reGyjbView = null;

    this.target = null;
  }
}
