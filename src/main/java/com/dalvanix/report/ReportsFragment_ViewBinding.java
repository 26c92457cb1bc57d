/*
 * Fills ReportsFragment's annotated view fields from the given root view and loads its error
 * string from resources. unbind sets the view fields back to null, which is why
 * ReportsFragment.showLoading checks them before use.
 */
package com.dalvanix.report;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvanix.R;
import com.airbnb.lottie.LottieAnimationView;

public class ReportsFragment_ViewBinding implements Unbinder {
  private ReportsFragment target;

  /**
   * findRequiredViewAsType throws when an id is missing from the layout or has the wrong view
   * type, so a layout change that drops one of these ids fails here.
   */
  public ReportsFragment_ViewBinding(ReportsFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeToRefresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.emptyLL, "field 'emptyLinearLayout'", ConstraintLayout.class);
    target.reportsRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvRecyclerView, "field 'reportsRecyclerView'", RecyclerView.class);
    target.tvCreateNewReport = Utils.findRequiredViewAsType(source, R.id.tvCreateNewReport, "field 'tvCreateNewReport'", TextView.class);
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottieAnimationView, "field 'lottieAnimationView'", LottieAnimationView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.error = res.getString(R.string.something_wrong);
  }

  @Override
  public void unbind() {
    ReportsFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.emptyLinearLayout = null;
    target.reportsRecyclerView = null;
    target.tvCreateNewReport = null;
    target.lottieAnimationView = null;
  }
}
