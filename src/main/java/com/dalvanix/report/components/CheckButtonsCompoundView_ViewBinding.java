/*
 * Fills the seven day-button fields of a CheckButtonsCompoundView by looking each id up under a
 * source view, and clears them again on unbind.
 */
package com.dalvanix.report.components;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvanix.report.R;

public class CheckButtonsCompoundView_ViewBinding implements Unbinder {
  private CheckButtonsCompoundView target;

  public CheckButtonsCompoundView_ViewBinding(CheckButtonsCompoundView target) {
    // With no separate source, the view itself is searched.
    this(target, target);
  }

  public CheckButtonsCompoundView_ViewBinding(CheckButtonsCompoundView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a Button, and the quoted field
    // name goes into that error message.
    target.btSatDay = Utils.findRequiredViewAsType(source, R.id.btSatDay, "field 'btSatDay'", Button.class);
    target.btSunDay = Utils.findRequiredViewAsType(source, R.id.btSunDay, "field 'btSunDay'", Button.class);
    target.btMonDay = Utils.findRequiredViewAsType(source, R.id.btMonDay, "field 'btMonDay'", Button.class);
    target.btTuesDay = Utils.findRequiredViewAsType(source, R.id.btTuesDay, "field 'btTuesDay'", Button.class);
    target.btWedDay = Utils.findRequiredViewAsType(source, R.id.btWedDay, "field 'btWedDay'", Button.class);
    target.btThursDay = Utils.findRequiredViewAsType(source, R.id.btThursDay, "field 'btThursDay'", Button.class);
    target.btFriDay = Utils.findRequiredViewAsType(source, R.id.btFriDay, "field 'btFriDay'", Button.class);
  }

  @Override
  public void unbind() {
    CheckButtonsCompoundView target = this.target;
    // Clearing target before the fields means a second unbind call fails here rather than running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSatDay = null;
    target.btSunDay = null;
    target.btMonDay = null;
    target.btTuesDay = null;
    target.btWedDay = null;
    target.btThursDay = null;
    target.btFriDay = null;
  }
}
