/*
 * Fills ReportsViewActivity's web view and its two strings from the layout and resources, after
 * the base toolbar bindings. unbind clears the web view before handing off to the base class.
 */
package com.dalvanix.report;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.dalvanix.R;
import com.dalvanix.base.BaseToolbarActivity_ViewBinding;

public class ReportsViewActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private ReportsViewActivity target;

  /**
   * Uses the window's decor view as the root for finding views.
   */
  public ReportsViewActivity_ViewBinding(ReportsViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportsViewActivity_ViewBinding(ReportsViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.wvWebView, "field 'webView'", WebView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.pleaseWait = res.getString(R.string.please_wait);
    target.title = res.getString(R.string.title_report);
  }

  @Override
  public void unbind() {
    ReportsViewActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
