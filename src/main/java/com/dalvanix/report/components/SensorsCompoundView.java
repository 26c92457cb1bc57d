/*
 * Lets the user set sensor options through several controls. A switch chooses between a minutes
 * input and an interval label, and a spinner picks a sensor whose digital or analog kind decides
 * which of two panels shows. Two buttons act as toggles that keep their state in their tags. After
 * XML inflation the views are bound and setupListeners wires all of these, and the public getters
 * read state straight from the bound views and the sensors array.
 */
package com.dalvanix.report.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvanix.base.model.Sensor;
import com.dalvanix.report.R;

public class SensorsCompoundView extends FrameLayout implements View.OnClickListener{
    private Unbinder unbinder;
    private View rootView;
    private boolean enabled;
    private Sensor[] sensors;
    @BindView(R.id.etMinutes)
    EditText etMinutes;

    @BindView(R.id.tvInterval)
    TextView tvInterval;

    @BindView(R.id.spSensors)
    Spinner spSensors;

    @BindView(R.id.layoutAcc)
    LinearLayout layoutAcc;

    @BindView(R.id.layoutAnalog)
    LinearLayout layoutAnalog;

    @BindView(R.id.swSensor)
    Switch swSensor;

    @BindView(R.id.btOn)
    Button btOn;

    @BindView(R.id.btOff)
    Button btOff;

    @BindView(R.id.etFrom)
    EditText etFrom;

    @BindView(R.id.etTo)
    EditText etTo;

    public SensorsCompoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        enabled = true;

        inflateLayout(context);
    }

    // Toggles the button between its off and on look; the tag holds 1 when on.
    private void updateButtonState(Context context, View view) {
        Button button = (Button) view;
        Drawable background = button.getBackground();
        Drawable offBackground = ContextCompat.getDrawable(context, R.drawable.bg_sensor_button_off);
        // Drawables loaded from the same resource share one ConstantState, so equal states mean
        // the button shows the off background and switches on; any other background, including one
        // with no constant state, counts as on and switches off.
        if (background.getConstantState() != null && offBackground != null
                && background.getConstantState().equals(offBackground.getConstantState())) {
            button.setBackgroundResource(R.color.orange_btn_color);
            button.setTag(1);
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            button.setTag(0);
            button.setBackgroundResource(R.drawable.bg_sensor_button_off);
            button.setTextColor(ContextCompat.getColor(context, R.color.orange_btn_color));
        }
    }

    private void inflateLayout(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_sensors, this);
    }

    private void setupListeners() {
        swSensor.setOnCheckedChangeListener(this::onSensorToggled);
        spSensors.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A selection can fire when no sensors are held, and this check keeps a null or
                // empty array from being indexed.
                if (sensors == null || sensors.length == 0) {return;}
                updateSensorLayout(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btOn.setOnClickListener(this);
        btOff.setOnClickListener(this);
        // Both buttons start with tag 0, the off value the getters below read.
        btOn.setTag(0);
        btOff.setTag(0);
    }

    /**
     * Checked shows the minutes input and hides the interval label; unchecked does the reverse.
     */
    private void onSensorToggled(CompoundButton compoundButton, boolean isChecked) {updateIntervalVisibility(isChecked);}

    private void updateIntervalVisibility(boolean isChecked) {
        if (isChecked) {
            tvInterval.setVisibility(GONE);
            etMinutes.setVisibility(VISIBLE);
        } else {
            etMinutes.setVisibility(GONE);
            tvInterval.setVisibility(VISIBLE);
        }
    }

    private void updateSensorLayout(int position) {
        // position must index into sensors, so the spinner entries have to line up with the array.
        if (sensors[position].isDigital()) {
            layoutAcc.setVisibility(VISIBLE);
            layoutAnalog.setVisibility(GONE);
        } else {
            layoutAcc.setVisibility(GONE);
            layoutAnalog.setVisibility(VISIBLE);
        }
    }

    public boolean isMinutesVisible() {return etMinutes.getVisibility() == VISIBLE;}

    public String getMinutesText() {
        String s = etMinutes.getText().toString();
        // An empty input gives null rather than an empty string.
        return s.isEmpty() ? null : s;
    }

    /**
     * The tags hold 0 or 1 after setup, so each getter is true only while its button's tag holds
     * 1, set when it took the on look.
     */
    public boolean getOffButtonValue() {return Integer.valueOf(btOff.getTag().toString()) == 1;}
    public boolean getOnButtonValue() {return Integer.valueOf(btOn.getTag().toString()) == 1;}

    /**
     * getSelectedItemPosition gives -1 when nothing is selected, which no array can index, so a
     * selection and a matching sensors entry must exist.
     */
    public Sensor getSelectedSensor() {return this.sensors[spSensors.getSelectedItemPosition()];}

    @Override
    public void onClick(View view) {updateButtonState(getContext(), view);}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach binds its views again; their listeners stay set.
        if (spSensors == null) unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unbinder.unbind();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        unbinder = ButterKnife.bind(this, rootView);
        // The listeners are set on the bound fields, so binding comes first.
        setupListeners();
    }
}
