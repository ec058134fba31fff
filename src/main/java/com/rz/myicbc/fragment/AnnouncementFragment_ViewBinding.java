/*
 * Connects an AnnouncementFragment to its view. The constructor stores the title text in the
 * target and sends clicks from the four ll_ rows to the target's onClick through debouncing
 * listeners. The four rows are kept in fields of their own so unbind can detach their listeners
 * and drop the references.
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

public class AnnouncementFragment_ViewBinding<T extends AnnouncementFragment> implements Unbinder {
  protected T target;

  private View llProvinceInfoView;

  private View llMyUnionView;

  private View llVipInterestView;

  private View llWorkMienView;

  @UiThread
  public AnnouncementFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_topbar_title, "field 'tv_title'", TextView.class);
    // These rows are bound for clicks only, so the target has no fields for them; the description
    // names the method for the missing-view error.
    view = Utils.findRequiredView(source, R.id.ll_provinceInfo, "method 'onClick'");
    llProvinceInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_myUnion, "method 'onClick'");
    llMyUnionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_vipInterest, "method 'onClick'");
    llVipInterestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_workMien, "method 'onClick'");
    llWorkMienView = view;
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
    // Unbinding twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tv_title = null;

    // Removing the listeners releases the anonymous classes' hold on target, so the fragment is
    // not kept alive through its views.
    llProvinceInfoView.setOnClickListener(null);
    llProvinceInfoView = null;
    llMyUnionView.setOnClickListener(null);
    llMyUnionView = null;
    llVipInterestView.setOnClickListener(null);
    llVipInterestView = null;
    llWorkMienView.setOnClickListener(null);
    llWorkMienView = null;

    this.target = null;
  }
}
