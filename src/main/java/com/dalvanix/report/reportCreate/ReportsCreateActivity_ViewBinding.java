/*
 * Binds the report-creation screen's views, click handlers and string resources onto fields of a
 * ReportsCreateActivity, and later releases them. A constructor first lets the toolbar base
 * binding run. It then looks up every required view by ID under the source view and assigns it to
 * the activity's field. For the filter rows and the OK button it also attaches a debounced
 * listener that calls back into the activity. It finally copies localized strings into activity
 * fields, and unbind reverses the view and listener work in a single permitted call before handing
 * over to the base class.
 */
package com.dalvanix.report.reportCreate;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvanix.R;
import com.dalvanix.base.BaseToolbarActivity_ViewBinding;
import com.dalvanix.report.components.CheckButtonsCompoundView;
import com.dalvanix.report.components.SensorsCompoundView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Besides the activity reference, it keeps one untyped View per click binding. These are the
 * handles unbind uses to remove the listeners, and for btnOk it is the only reference at all,
 * because the activity has no field for that button.
 */
public class ReportsCreateActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    /**
     * Non-null from construction until unbind runs. unbind clears it first, so a second unbind
     * finds null and throws instead of nulling fields twice.
     */
    private ReportsCreateActivity target;

    /**
     * Same View object as target.tvReportGroups, kept here as well because unbind nulls the
     * activity field before it detaches the listener.
     */
    private View viewReportGroups;

    private View viewResources;

    private View viewReportFields;

    private View viewDrivers;

    private View viewDriverChoices;

    private View viewTrailers;

    private View viewEvents;

    private View viewEventStatus;

    private View viewGeofences;

    private View viewGeofencesExclude;

    private View viewSensorsForTracker;

    private View viewSummaryBy;

    private View viewIncompleteInterval;

    private View viewCustomerType;

    private View viewDigitalSensorStatus;

    private View viewDigitalSensor;

    private View viewBetweenGeofencesFirst;

    private View viewBetweenGeofencesSecond;

    private View viewTripDetails;

    private View viewUnitStatus;

    private View viewServiceStatus;

    private View viewReports;

    /**
     * Holds the btnOk view. Unlike the other stored views it has no matching activity field, so
     * this is the only way unbind can reach the button to detach its onGenerateClick listener.
     */
    private View viewGenerate;

    /**
     * Uses the window's decor view as the search root, so any view in the whole window, toolbar
     * included, can satisfy the ID lookups. The decor view only holds the screen's views once the
     * content has been set, so calling this earlier makes the first required lookup below throw.
     */
    public ReportsCreateActivity_ViewBinding(ReportsCreateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binds against an explicit root view. Every lookup below is required, so a layout missing any
     * of these IDs, or holding a view of another type, aborts the constructor with an exception
     * and leaves the fields assigned so far still set on the activity.
     */
    public ReportsCreateActivity_ViewBinding(final ReportsCreateActivity target, View source) {
        // The base binding runs first, so its toolbar fields are already set on the activity
        // before any field of this screen is assigned.
        super(target, source);

        this.target = target;

        // Scratch holder reused by each click binding: it keeps the untyped view long enough to
        // cast it into a field, store it for unbind, and attach a listener.
        View view;
        // findRequiredViewAsType looks the ID up under source, throws IllegalStateException if
        // nothing is found, and casts to the given class. The quoted description only appears in
        // that exception's message, so it should keep naming the activity field.
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
        target.etStartDate = Utils.findRequiredViewAsType(source, R.id.etStartDate, "field 'etStartDate'", EditText.class);
        target.etEndDate = Utils.findRequiredViewAsType(source, R.id.etEndDate, "field 'etEndDate'", EditText.class);
        target.tvWorkPeriod = Utils.findRequiredViewAsType(source, R.id.tvWorkPeriod, "field 'tvWorkPeriod'", TextView.class);
        target.linearLayoutWorkPeriods = Utils.findRequiredViewAsType(source, R.id.linearLayoutWorkPeriods, "field 'linearLayoutWorkPeriods'", LinearLayout.class);
        target.tvExcludeDays = Utils.findRequiredViewAsType(source, R.id.tvExcludeDays, "field 'tvExcludeDays'", TextView.class);
        target.tvPeriodFrom = Utils.findRequiredViewAsType(source, R.id.tvPeriodFrom, "field 'tvPeriodFrom'", TextView.class);
        target.tvPeriodTo = Utils.findRequiredViewAsType(source, R.id.tvPeriodTo, "field 'tvPeriodTo'", TextView.class);
        // Click rows use findRequiredView plus castView instead of one typed lookup because the
        // same untyped View is needed three times: cast for the field, stored for unbind, and
        // given the listener. The description names both the field and the handler, so a missing
        // ID reports everything that depends on it.
        view = Utils.findRequiredView(source, R.id.tvReportGroups, "field 'tvReportGroups' and method 'onFilterClick'");
        target.tvReportGroups = Utils.castView(view, R.id.tvReportGroups, "field 'tvReportGroups'", TextView.class);
        viewReportGroups = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks until a re-enable it posts
        // to the main thread has run. That flag is shared by all such listeners, so tapping two
        // filter rows in the same instant runs only the first handler. The listener captures the
        // final constructor parameter, not this.target, so clearing that field does not stop it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every filter row shares onFilterClick and passes the clicked view. The handler
                // can only tell rows apart by the view itself, so a new filter row needs a
                // matching case there as well as a binding here.
                target.onFilterClick(clickedView);
            }
        });
        // Each further filter row repeats the same four steps. Adding or removing a row means
        // changing its activity field, its stored view field, this block, and both of its lines in
        // unbind. Otherwise unbind calls setOnClickListener on a null view and throws, or leaves a
        // listener attached.
        view = Utils.findRequiredView(source, R.id.tvResources, "field 'tvResources' and method 'onFilterClick'");
        target.tvResources = Utils.castView(view, R.id.tvResources, "field 'tvResources'", TextView.class);
        viewResources = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvReportFields, "field 'tvReportFields' and method 'onFilterClick'");
        target.tvReportFields = Utils.castView(view, R.id.tvReportFields, "field 'tvReportFields'", TextView.class);
        viewReportFields = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // The layout ID here is tv_drivers while the field is tvDrivers. The exception text names
        // the field, so searching layouts for that text will not find the ID.
        view = Utils.findRequiredView(source, R.id.tv_drivers, "field 'tvDrivers' and method 'onFilterClick'");
        target.tvDrivers = Utils.castView(view, R.id.tv_drivers, "field 'tvDrivers'", TextView.class);
        viewDrivers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDriverChoices, "field 'tvDriverChoices' and method 'onFilterClick'");
        target.tvDriverChoices = Utils.castView(view, R.id.tvDriverChoices, "field 'tvDriverChoices'", TextView.class);
        viewDriverChoices = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTrailers, "field 'tvTrailers' and method 'onFilterClick'");
        target.tvTrailers = Utils.castView(view, R.id.tvTrailers, "field 'tvTrailers'", TextView.class);
        viewTrailers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEvents, "field 'tvEvents' and method 'onFilterClick'");
        target.tvEvents = Utils.castView(view, R.id.tvEvents, "field 'tvEvents'", TextView.class);
        viewEvents = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvEventStatus, "field 'tvEventStatus' and method 'onFilterClick'");
        target.tvEventStatus = Utils.castView(view, R.id.tvEventStatus, "field 'tvEventStatus'", TextView.class);
        viewEventStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvGeofences, "field 'tvGeofences' and method 'onFilterClick'");
        target.tvGeofences = Utils.castView(view, R.id.tvGeofences, "field 'tvGeofences'", TextView.class);
        viewGeofences = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // The three speed labels are bound as plain fields with no listener, so taps on them never
        // reach onFilterClick through this binding.
        target.tvMinSpeed = Utils.findRequiredViewAsType(source, R.id.tvMinSpeed, "field 'tvMinSpeed'", TextView.class);
        target.tvMaxSpeed = Utils.findRequiredViewAsType(source, R.id.tvMaxSpeed, "field 'tvMaxSpeed'", TextView.class);
        target.tvAvgSpeed = Utils.findRequiredViewAsType(source, R.id.tvAvgSpeed, "field 'tvAvgSpeed'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvGeofencesExclude, "field 'tvGeofencesExclude' and method 'onFilterClick'");
        target.tvGeofencesExclude = Utils.castView(view, R.id.tvGeofencesExclude, "field 'tvGeofencesExclude'", TextView.class);
        viewGeofencesExclude = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSensorsForTracker, "field 'tvSensorsForTracker' and method 'onFilterClick'");
        target.tvSensorsForTracker = Utils.castView(view, R.id.tvSensorsForTracker, "field 'tvSensorsForTracker'", TextView.class);
        viewSensorsForTracker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // Each ID is searched independently under source, so the order of these lookups affects
        // only which missing view is reported first, not the result.
        target.linearLayoutDates = Utils.findRequiredViewAsType(source, R.id.linearLayoutDates, "field 'linearLayoutDates'", LinearLayout.class);
        // The compound views are cast to the app's own classes, so the layout element for each ID
        // must be that class or a subclass. This ID and the animation view's ID use underscores,
        // unlike most of the file.
        target.sensorsCompoundView = Utils.findRequiredViewAsType(source, R.id.sensors_compound_view, "field 'sensorsCompoundView'", SensorsCompoundView.class);
        target.checkButtonsTimeLimitCompoundView = Utils.findRequiredViewAsType(source, R.id.checkButtonsTimeLimitCompoundView, "field 'checkButtonsTimeLimitCompoundView'", CheckButtonsCompoundView.class);
        // The reverse-time button is only bound as a field; this binding attaches no click handler
        // to it.
        target.fabReverseTime = Utils.findRequiredViewAsType(source, R.id.fabReverseTime, "field 'fabReverseTime'", FloatingActionButton.class);
        // Both export toggles are cast to android.widget.Switch, so a layout element of a switch
        // class that does not extend Switch makes the cast throw.
        target.togglePdf = Utils.findRequiredViewAsType(source, R.id.togglePdf, "field 'togglePdf'", Switch.class);
        target.toggleExcel = Utils.findRequiredViewAsType(source, R.id.toggleExcel, "field 'toggleExcel'", Switch.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        // Only the RecyclerView itself is bound; this binding sets no adapter or layout manager on
        // it.
        target.rvEmails = Utils.findRequiredViewAsType(source, R.id.rvEmails, "field 'rvEmails'", RecyclerView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
        target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
        target.tvMileage = Utils.findRequiredViewAsType(source, R.id.tvMileage, "field 'tvMileage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvSummaryBy, "field 'tvSummaryBy' and method 'onFilterClick'");
        target.tvSummaryBy = Utils.castView(view, R.id.tvSummaryBy, "field 'tvSummaryBy'", TextView.class);
        viewSummaryBy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvIncompleteInterval, "field 'tvIncompleteInterval' and method 'onFilterClick'");
        target.tvIncompleteInterval = Utils.castView(view, R.id.tvIncompleteInterval, "field 'tvIncompleteInterval'", TextView.class);
        viewIncompleteInterval = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvCustomerType, "field 'tvCustomerType' and method 'onFilterClick'");
        target.tvCustomerType = Utils.castView(view, R.id.tvCustomerType, "field 'tvCustomerType'", TextView.class);
        viewCustomerType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDigitalSensorStatus, "field 'tvDigitalSensorStatus' and method 'onFilterClick'");
        target.tvDigitalSensorStatus = Utils.castView(view, R.id.tvDigitalSensorStatus, "field 'tvDigitalSensorStatus'", TextView.class);
        viewDigitalSensorStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvDigitalSensor, "field 'tvDigitalSensor' and method 'onFilterClick'");
        target.tvDigitalSensor = Utils.castView(view, R.id.tvDigitalSensor, "field 'tvDigitalSensor'", TextView.class);
        viewDigitalSensor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // These containers get no listeners. They are bound as fields next to the matching input
        // rows and nulled in unbind like the rest.
        target.linearLayoutDuration = Utils.findRequiredViewAsType(source, R.id.linearLayoutDuration, "field 'linearLayoutDuration'", LinearLayout.class);
        target.linearLayoutSpeed = Utils.findRequiredViewAsType(source, R.id.linearLayoutSpeed, "field 'linearLayoutSpeed'", LinearLayout.class);
        target.linearLayoutMileage = Utils.findRequiredViewAsType(source, R.id.linearLayoutMileage, "field 'linearLayoutMileage'", LinearLayout.class);
        target.linearLayoutMinSpeed = Utils.findRequiredViewAsType(source, R.id.linearLayoutMinSpeed, "field 'linearLayoutMinSpeed'", LinearLayout.class);
        target.linearLayoutMaxSpeed = Utils.findRequiredViewAsType(source, R.id.linearLayoutMaxSpeed, "field 'linearLayoutMaxSpeed'", LinearLayout.class);
        target.linearLayoutAvgSpeed = Utils.findRequiredViewAsType(source, R.id.linearLayoutAvgSpeed, "field 'linearLayoutAvgSpeed'", LinearLayout.class);
        target.linearLayoutBetweenGeofences = Utils.findRequiredViewAsType(source, R.id.linearLayoutBetweenGeofences, "field 'linearLayoutBetweenGeofences'", LinearLayout.class);
        // The two between-geofence rows are separate views with separate stored fields, yet both
        // go to the same onFilterClick, each passing its own view.
        view = Utils.findRequiredView(source, R.id.tvBetweenGeofencesFirst, "field 'tvBetweenGeofencesFirst' and method 'onFilterClick'");
        target.tvBetweenGeofencesFirst = Utils.castView(view, R.id.tvBetweenGeofencesFirst, "field 'tvBetweenGeofencesFirst'", TextView.class);
        viewBetweenGeofencesFirst = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBetweenGeofencesSecond, "field 'tvBetweenGeofencesSecond' and method 'onFilterClick'");
        target.tvBetweenGeofencesSecond = Utils.castView(view, R.id.tvBetweenGeofencesSecond, "field 'tvBetweenGeofencesSecond'", TextView.class);
        viewBetweenGeofencesSecond = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTripDetails, "field 'tvTripDetails' and method 'onFilterClick'");
        target.tvTripDetails = Utils.castView(view, R.id.tvTripDetails, "field 'tvTripDetails'", TextView.class);
        viewTripDetails = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvUnitStatus, "field 'tvUnitStatus' and method 'onFilterClick'");
        target.tvUnitStatus = Utils.castView(view, R.id.tvUnitStatus, "field 'tvUnitStatus'", TextView.class);
        viewUnitStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvServiceStatus, "field 'tvServiceStatus' and method 'onFilterClick'");
        target.tvServiceStatus = Utils.castView(view, R.id.tvServiceStatus, "field 'tvServiceStatus'", TextView.class);
        viewServiceStatus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // These inputs are cast to AppCompatEditText rather than EditText, so each ID must resolve
        // at runtime to that class or a subclass, or castView throws IllegalStateException.
        target.etMinDuraion = Utils.findRequiredViewAsType(source, R.id.etMinDuraion, "field 'etMinDuraion'", AppCompatEditText.class);
        target.etMaxDuraion = Utils.findRequiredViewAsType(source, R.id.etMaxDuraion, "field 'etMaxDuraion'", AppCompatEditText.class);
        target.etMinMilage = Utils.findRequiredViewAsType(source, R.id.etMinMilage, "field 'etMinMilage'", AppCompatEditText.class);
        target.etMaxMilage = Utils.findRequiredViewAsType(source, R.id.etMaxMilage, "field 'etMaxMilage'", AppCompatEditText.class);
        target.etMinSpeed = Utils.findRequiredViewAsType(source, R.id.etMinSpeed, "field 'etMinSpeed'", AppCompatEditText.class);
        target.etMaxSpeed = Utils.findRequiredViewAsType(source, R.id.etMaxSpeed, "field 'etMaxSpeed'", AppCompatEditText.class);
        target.etMinMinSpeed = Utils.findRequiredViewAsType(source, R.id.etMinMinSpeed, "field 'etMinMinSpeed'", AppCompatEditText.class);
        target.etMaxMinSpeed = Utils.findRequiredViewAsType(source, R.id.etMaxMinSpeed, "field 'etMaxMinSpeed'", AppCompatEditText.class);
        target.etMinMaxSpeed = Utils.findRequiredViewAsType(source, R.id.etMinMaxSpeed, "field 'etMinMaxSpeed'", AppCompatEditText.class);
        target.etMaxMxSpeed = Utils.findRequiredViewAsType(source, R.id.etMaxMxSpeed, "field 'etMaxMxSpeed'", AppCompatEditText.class);
        target.etMinAvgSpeed = Utils.findRequiredViewAsType(source, R.id.etMinAvgSpeed, "field 'etMinAvgSpeed'", AppCompatEditText.class);
        target.etMaxAvgSpeed = Utils.findRequiredViewAsType(source, R.id.etMaxAvgSpeed, "field 'etMaxAvgSpeed'", AppCompatEditText.class);
        target.scrollViewMain = Utils.findRequiredViewAsType(source, R.id.scrollViewMain, "field 'scrollViewMain'", ScrollView.class);
        view = Utils.findRequiredView(source, R.id.tvReports, "field 'tvReports' and method 'onFilterClick'");
        target.tvReports = Utils.castView(view, R.id.tvReports, "field 'tvReports'", TextView.class);
        viewReports = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFilterClick(clickedView);
            }
        });
        // The animation view is cast to LottieAnimationView, so the layout must place that class,
        // or a subclass, at this ID.
        target.etChangeReportName = Utils.findRequiredViewAsType(source, R.id.etChangeReportName, "field 'etChangeReportName'", EditText.class);
        target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
        // The OK button is bound by method only: the description names no field, and the view goes
        // straight into viewGenerate.
        view = Utils.findRequiredView(source, R.id.btnOk, "method 'onGenerateClick'");
        viewGenerate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Unlike the filter rows, onGenerateClick takes no argument, so the clicked view
                // is dropped. Debouncing still applies, so two taps on OK before the re-enable
                // post runs trigger one generate call.
                target.onGenerateClick();
            }
        });

        // Strings come from the source view's context, which for the one-argument constructor is
        // the decor view's. They are read once here, so a locale change that keeps this activity
        // instance would leave the old text in these fields.
        Context context = source.getContext();
        Resources res = context.getResources();
        // Loaded after all views are bound, so if any view lookup above throws, none of these
        // strings are set.
        target.title = res.getString(R.string.report_name);
        target.generateError = res.getString(R.string.reported_cant_prepare);
        // The three status texts are stored as raw resource strings; this binding applies no
        // format arguments to any of them.
        target.reportsStatusAllSelected = res.getString(R.string.reportsStatusAllSelected);
        target.reportsStatusNoneSelected = res.getString(R.string.reportsStatusNoneSelected);
        target.reportsNumberSelected = res.getString(R.string.reportsNumberSelected);
        // Each validation message is read here whether or not it is ever shown. Like every string
        // in this block, it is never cleared by unbind, so it stays on the activity after
        // unbinding.
        target.unitsValidationError = res.getString(R.string.track_devices_required);
        target.customFieldValidationError = res.getString(R.string.choose_custom_column);
        target.reportFieldsValidationError = res.getString(R.string.report_select_fields);
        target.zonesValidationError = res.getString(R.string.select_zone);
        target.emailsValidationError = res.getString(R.string.error_enter_email);
        target.eventsValidationError = res.getString(R.string.select_event);
        target.routesValidationError = res.getString(R.string.route_circuits_validation);
        target.usersValidationError = res.getString(R.string.users_required);
        target.sensorsValidationError  = res.getString(R.string.choose_sensor);
        target.driverText  = res.getString(R.string.driver);
        target.driverGroupText  = res.getString(R.string.driver_group);
    }

    /**
     * Releases what the constructor attached. It may run only once per binding: the target check
     * turns a repeated call into an IllegalStateException rather than a NullPointerException on
     * the already-cleared listener views.
     */
    @Override
    public void unbind() {
        ReportsCreateActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before any other step, so even if a later line throws, a second call hits the
        // guard instead of repeating the work.
        this.target = null;

        // Nulling the activity's fields drops its references to the views. This runs before the
        // listener steps, which is why the stored view fields are needed to reach the clickable
        // rows.
        target.tvStartDate = null;
        target.tvEndDate = null;
        target.etStartDate = null;
        target.etEndDate = null;
        target.tvWorkPeriod = null;
        target.linearLayoutWorkPeriods = null;
        target.tvExcludeDays = null;
        target.tvPeriodFrom = null;
        target.tvPeriodTo = null;
        target.tvReportGroups = null;
        target.tvResources = null;
        target.tvReportFields = null;
        target.tvDrivers = null;
        target.tvDriverChoices = null;
        target.tvTrailers = null;
        target.tvEvents = null;
        target.tvEventStatus = null;
        target.tvGeofences = null;
        target.tvMinSpeed = null;
        target.tvMaxSpeed = null;
        target.tvAvgSpeed = null;
        target.tvGeofencesExclude = null;
        target.tvSensorsForTracker = null;
        target.linearLayoutDates = null;
        target.sensorsCompoundView = null;
        target.checkButtonsTimeLimitCompoundView = null;
        target.fabReverseTime = null;
        target.togglePdf = null;
        target.toggleExcel = null;
        target.etEmail = null;
        target.rvEmails = null;
        target.tvDuration = null;
        target.tvSpeed = null;
        target.tvMileage = null;
        target.tvSummaryBy = null;
        target.tvIncompleteInterval = null;
        target.tvCustomerType = null;
        target.tvDigitalSensorStatus = null;
        target.tvDigitalSensor = null;
        target.linearLayoutDuration = null;
        target.linearLayoutSpeed = null;
        target.linearLayoutMileage = null;
        target.linearLayoutMinSpeed = null;
        target.linearLayoutMaxSpeed = null;
        target.linearLayoutAvgSpeed = null;
        target.linearLayoutBetweenGeofences = null;
        target.tvBetweenGeofencesFirst = null;
        target.tvBetweenGeofencesSecond = null;
        target.tvTripDetails = null;
        target.tvUnitStatus = null;
        target.tvServiceStatus = null;
        target.etMinDuraion = null;
        target.etMaxDuraion = null;
        target.etMinMilage = null;
        target.etMaxMilage = null;
        target.etMinSpeed = null;
        target.etMaxSpeed = null;
        target.etMinMinSpeed = null;
        target.etMaxMinSpeed = null;
        target.etMinMaxSpeed = null;
        target.etMaxMxSpeed = null;
        target.etMinAvgSpeed = null;
        target.etMaxAvgSpeed = null;
        target.scrollViewMain = null;
        target.tvReports = null;
        target.etChangeReportName = null;
        target.lottieAnimationView = null;

        // Setting each listener to null removes the anonymous listeners, which hold the activity
        // through the captured constructor parameter. The stored view is then dropped. Every
        // stored field set in the constructor needs a matching pair of lines here.
        viewReportGroups.setOnClickListener(null);
        viewReportGroups = null;
        viewResources.setOnClickListener(null);
        viewResources = null;
        viewReportFields.setOnClickListener(null);
        viewReportFields = null;
        viewDrivers.setOnClickListener(null);
        viewDrivers = null;
        viewDriverChoices.setOnClickListener(null);
        viewDriverChoices = null;
        viewTrailers.setOnClickListener(null);
        viewTrailers = null;
        viewEvents.setOnClickListener(null);
        viewEvents = null;
        viewEventStatus.setOnClickListener(null);
        viewEventStatus = null;
        viewGeofences.setOnClickListener(null);
        viewGeofences = null;
        viewGeofencesExclude.setOnClickListener(null);
        viewGeofencesExclude = null;
        viewSensorsForTracker.setOnClickListener(null);
        viewSensorsForTracker = null;
        viewSummaryBy.setOnClickListener(null);
        viewSummaryBy = null;
        viewIncompleteInterval.setOnClickListener(null);
        viewIncompleteInterval = null;
        viewCustomerType.setOnClickListener(null);
        viewCustomerType = null;
        viewDigitalSensorStatus.setOnClickListener(null);
        viewDigitalSensorStatus = null;
        viewDigitalSensor.setOnClickListener(null);
        viewDigitalSensor = null;
        viewBetweenGeofencesFirst.setOnClickListener(null);
        viewBetweenGeofencesFirst = null;
        viewBetweenGeofencesSecond.setOnClickListener(null);
        viewBetweenGeofencesSecond = null;
        viewTripDetails.setOnClickListener(null);
        viewTripDetails = null;
        viewUnitStatus.setOnClickListener(null);
        viewUnitStatus = null;
        viewServiceStatus.setOnClickListener(null);
        viewServiceStatus = null;
        viewReports.setOnClickListener(null);
        viewReports = null;
        // viewGenerate is detached last. It belongs to btnOk, which has no activity field to null
        // above.
        viewGenerate.setOnClickListener(null);
        viewGenerate = null;

        // The base class clears its toolbar bindings only after this screen's, the reverse of the
        // constructor's order.
        super.unbind();
    }
}
