/*
 * Attaches a CulturalActivity's header and back views found in a view tree and detaches them
 * later. The constructor fills the target's two view fields and makes back clicks call
 * target.onClick. unbind clears the fields, the listener and the target in turn, which makes a
 * repeat call fail.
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

public class CulturalActivity_ViewBinding<T extends CulturalActivity> implements Unbinder {
  protected T target;

  private View tvBackView;

  @UiThread
  public CulturalActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups throw when a view is absent or not a TextView, naming the field
    // involved.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onClick'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    // Clicks in quick succession are dropped by the debouncing listener, so one rapid double tap
    // on back finishes the activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After a first unbind target is null, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_back = null;

    // Clearing the listener removes the click path that held the target activity.
    tvBackView.setOnClickListener(null);
    tvBackView = null;

    this.target = null;
  }
}
