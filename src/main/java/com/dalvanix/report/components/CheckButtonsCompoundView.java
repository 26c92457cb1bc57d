/*
 * Shows seven day buttons that the user toggles on and off, and collects the codes of the days
 * toggled on in a set. The constructor inflates the button layout into the view. When inflation
 * from XML finishes, the buttons are bound and setupButtons labels each one and tags it with its
 * day code and an unselected flag. Each click flips that flag, restyles the button and adds or
 * removes its code, so the set matches the buttons shown as selected.
 */
package com.dalvanix.report.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvanix.report.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class CheckButtonsCompoundView extends ConstraintLayout implements View.OnClickListener {
    private Unbinder unbinder;
    private View rootView;
    /**
     * Kept from the constructor for loading the drawables and colors in onClick.
     */
    private Context context;
    /**
     * Holds codes from the days_code array; being a set, it holds a day at most once however often
     * that day is toggled.
     */
    private Set<String> excludedDays = new HashSet<>();
    @BindView(R.id.btSatDay)
    Button btSatDay;
    @BindView(R.id.btSunDay)
    Button btSunDay;
    @BindView(R.id.btMonDay)
    Button btMonDay;
    @BindView(R.id.btTuesDay)
    Button btTuesDay;
    @BindView(R.id.btWedDay)
    Button btWedDay;
    @BindView(R.id.btThursDay)
    Button btThursDay;
    @BindView(R.id.btFriDay)
    Button btFriDay;

    public CheckButtonsCompoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        inflateLayout(context);
    }


    private void inflateLayout(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_check_buttons, this);
    }

    private void setupButtons() {
        // Both arrays are read by the button index, Saturday at 0 through Friday at 6, so each
        // needs at least seven entries in that order.
        String[] daysArray = getResources().getStringArray(R.array.days_full_names);
        String[] daysCode = getResources().getStringArray(R.array.days_code);
        for (int i = 0; i < 7; i++) {
            Button button;
            switch (i) {
                case 0:
                    button = btSatDay;
                    break;

                case 1:
                    button = btSunDay;
                    break;

                case 2:
                    button = btMonDay;
                    break;
                case 3:
                    button = btTuesDay;
                    break;
                case 4:
                    button = btWedDay;
                    break;
                case 5:
                    button = btThursDay;
                    break;
                case 6:
                    button = btFriDay;
                    break;
                // Never reached for i in 0..6; it lets the compiler treat button as assigned on
                // every path.
                default:
                    return;
            }
            button.setOnClickListener(CheckButtonsCompoundView.this);
            button.setText(daysArray[i]);
            // Tag keys are resource ids, as View.setTag(int, Object) requires; every button starts
            // unselected.
            button.setTag(R.string.is_selected, false);
            button.setTag(R.string.day_code, daysCode[i]);
        }
    }

    /**
     * Returns the live set, so later clicks show up in it and changes by the caller alter this
     * view's state.
     */
    public Set<String> getExcludedDays() {
        return excludedDays;
    }

    /**
     * A list copy of the same set, in no fixed order, which does not follow later clicks.
     */
    public ArrayList<String> getSelectedDays() {
        return new ArrayList<>(excludedDays);
    }

    @Override
    public void onClick(View view) {
        Button button = (Button)view;
        // The flag from setupButtons picks the direction: a selected button gets the plain look
        // and leaves the set, any other gets the gradient look and joins it, so tapping Monday
        // twice adds its code and then removes it.
        if ((boolean) view.getTag(R.string.is_selected)) {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.semi_white_btn));
            button.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            button.setTag(R.string.is_selected, false);
            excludedDays.remove(button.getTag(R.string.day_code).toString());
        } else {
            button.setBackground(ContextCompat.getDrawable(context, R.drawable.orange_gradient_btn));
            button.setTextColor(ContextCompat.getColor(context, R.color.white));
            button.setTag(R.string.is_selected, true);
            excludedDays.add(button.getTag(R.string.day_code).toString());
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach binds its buttons again.
        if (btSatDay == null) unbinder = ButterKnife.bind(this, rootView);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After unbinding, the button fields are null until the view is attached again.
        unbinder.unbind();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to come first, since setupButtons reads the bound button fields.
        unbinder = ButterKnife.bind(this, rootView);
        setupButtons();
    }
}
