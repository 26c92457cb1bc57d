/*
 * Binds the four views of an EditTextCompoundView by id under a source view and loads its four
 * label strings from that view's resources. Unbind clears only the view fields.
 */
package com.dalvanix.report.components;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvanix.report.R;

public class EditTextCompoundView_ViewBinding implements Unbinder {
  private EditTextCompoundView target;

  public EditTextCompoundView_ViewBinding(EditTextCompoundView target) {
    this(target, target);
  }

  public EditTextCompoundView_ViewBinding(EditTextCompoundView target, View source) {
    this.target = target;

    target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tvFirst, "field 'tvFirst'", TextView.class);
    target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", TextView.class);
    target.etFrom = Utils.findRequiredViewAsType(source, R.id.etFrom, "field 'etFrom'", EditText.class);
    target.etTo = Utils.findRequiredViewAsType(source, R.id.etTo, "field 'etTo'", EditText.class);
    // The strings are read from the source's resources at bind time, so they follow the
    // configuration active at that moment.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.minTripTime = res.getString(R.string.min_trip_time);
    target.minTripDist = res.getString(R.string.min_trip_dist);
    target.minStopTime = res.getString(R.string.min_stop_time);
    target.speedLimit = res.getString(R.string.speed_limit_label);
  }

  @Override
  public void unbind() {
    EditTextCompoundView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The label strings are left in place and stay usable after unbinding; only a second unbind
    // call fails, on the check above.
    this.target = null;

    target.tvFirst = null;
    target.tvSecond = null;
    target.etFrom = null;
    target.etTo = null;
  }
}
