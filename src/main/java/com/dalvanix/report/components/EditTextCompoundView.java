/*
 * Shows one or two labelled text inputs whose labels depend on a numeric report type. The
 * constructor inflates the layout, and onFinishInflate binds the views and label strings and
 * applies the stored type. setReportType later switches the labels, hides or shows the second
 * label and input, and empties the inputs. Views are unbound on detach and bound again on the next
 * attach.
 */
package com.dalvanix.report.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalvanix.report.R;

public class EditTextCompoundView extends FrameLayout {
    private Unbinder unbinder;
    private View rootView;
    private boolean submitReport;

    @BindString(R.string.min_trip_time)
    String minTripTime;

    @BindString(R.string.min_trip_dist)
    String minTripDist;

    @BindString(R.string.min_stop_time)
    String minStopTime;

    @BindString(R.string.speed_limit_label)
    String speedLimit;

    @BindView(R.id.tvFirst)
    TextView tvFirst;

    @BindView(R.id.tvSecond)
    TextView tvSecond;

    @BindView(R.id.etFrom)
    EditText etFrom;

    @BindView(R.id.etTo)
    EditText etTo;

    private int reportType;

    /**
     * Type 1 shows two labelled inputs, and types 2 and 3 show one each; any other value leaves
     * the views as they are.
     */
    private void updateForReportType(int type) {
        switch (type) {
            case 1:
                showMinTripTime();
                break;
            case 2:
                showMinStopTime();
                break;
            case 3:
                showSpeedLimit();
                break;
        }
    }

    private void showSpeedLimit() {
        tvFirst.setText(speedLimit);
        // Single-field modes hide the second label and input and empty both inputs, so no old
        // value stays in the hidden field.
        tvSecond.setVisibility(GONE);
        etFrom.setText("");
        etTo.setVisibility(GONE);
        etTo.setText("");
    }

    private void showMinStopTime() {
        tvFirst.setText(minStopTime);
        tvSecond.setVisibility(GONE);
        etFrom.setText("");
        etTo.setVisibility(GONE);
        etTo.setText("");
    }

    private void showMinTripTime() {
        tvFirst.setText(minTripTime);
        tvSecond.setVisibility(VISIBLE);
        tvSecond.setText(minTripDist);
        etFrom.setText("");
        // etTo is shown again without being emptied here; the single-field modes empty it when
        // they hide it.
        etTo.setVisibility(VISIBLE);
    }

    private void applyReportType(int type) {updateForReportType(type);}

    /**
     * Stores the type and applies it at once, so the views must be bound: after inflation and not
     * between a detach and the next attach.
     */
    public void setReportType(int type) {reportType = type;
      updateForReportType(type);}

    public void setSubmitReport(boolean submit) {submitReport = submit;}

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again after a detach binds its views again.
        if (tvFirst == null) unbinder = ButterKnife.bind(this, rootView);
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
        // reportType still holds its default 0 here unless set earlier, and 0 matches no case, so
        // the layout keeps its inflated state.
        applyReportType(reportType);
    }

    public EditTextCompoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_edit_text, this);
    }
}
