/*
 * Binds the ten child views of a SensorsCompoundView by id under a source view and clears them all
 * again on unbind. Each lookup is scoped to the source. The etFrom and etTo ids, which the
 * text-input view also uses, therefore resolve to this layout's own inputs.
 */
package com.dalvanix.report.components;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvanix.report.R;

public class SensorsCompoundView_ViewBinding implements Unbinder {
  private SensorsCompoundView target;

  public SensorsCompoundView_ViewBinding(SensorsCompoundView target) {
    // The view itself serves as the source to search.
    this(target, target);
  }

  public SensorsCompoundView_ViewBinding(SensorsCompoundView target, View source) {
    this.target = target;

    // A missing id, or a view of another type, throws with the quoted field name in the message.
    target.etMinutes = Utils.findRequiredViewAsType(source, R.id.etMinutes, "field 'etMinutes'", EditText.class);
    target.tvInterval = Utils.findRequiredViewAsType(source, R.id.tvInterval, "field 'tvInterval'", TextView.class);
    target.spSensors = Utils.findRequiredViewAsType(source, R.id.spSensors, "field 'spSensors'", Spinner.class);
    target.layoutAcc = Utils.findRequiredViewAsType(source, R.id.layoutAcc, "field 'layoutAcc'", LinearLayout.class);
    target.layoutAnalog = Utils.findRequiredViewAsType(source, R.id.layoutAnalog, "field 'layoutAnalog'", LinearLayout.class);
    target.swSensor = Utils.findRequiredViewAsType(source, R.id.swSensor, "field 'swSensor'", Switch.class);
    target.btOn = Utils.findRequiredViewAsType(source, R.id.btOn, "field 'btOn'", Button.class);
    target.btOff = Utils.findRequiredViewAsType(source, R.id.btOff, "field 'btOff'", Button.class);
    target.etFrom = Utils.findRequiredViewAsType(source, R.id.etFrom, "field 'etFrom'", EditText.class);
    target.etTo = Utils.findRequiredViewAsType(source, R.id.etTo, "field 'etTo'", EditText.class);
  }

  @Override
  public void unbind() {
    SensorsCompoundView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any second unbind call fail on the check above instead of
    // clearing the fields twice.
    this.target = null;

    target.etMinutes = null;
    target.tvInterval = null;
    target.spSensors = null;
    target.layoutAcc = null;
    target.layoutAnalog = null;
    target.swSensor = null;
    target.btOn = null;
    target.btOff = null;
    target.etFrom = null;
    target.etTo = null;
  }
}
