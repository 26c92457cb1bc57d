/*
 * Builds a report-generation form and turns it into a GenerateReportRequest. On creation the
 * activity asks a ReportCreatePresenter for report options and zones. When onReportDataLoaded has
 * stored the option arrays, it requests the report list, and onListsLoaded calls applyReport.
 * applyReport shows only the views that the chosen report's option codes name. Picks come from
 * three places: single-choice dialogs that write ReportFilterAdapter.selections, FilterActivity
 * results that replace whole option arrays, and plain text fields. Trackers arrive as sticky
 * EventBus events. onGenerateClick walks the report's options in order, validates them, fills the
 * builder and passes the request to the presenter, and onReportCompleted then finishes the screen.
 */
package com.dalvanix.report.reportCreate;

import app.report.listener.ReportListener;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dalvanix.base.BaseToolbarActivity;
import com.dalvanix.core.utils.AppDialogs;
import com.dalvanix.core.utils.StringUtils;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.LocaleManager;
import com.dalvanix.core.utils.MessageUtils;
import com.dalvanix.report.adapters.EmailAdapter;
import com.dalvanix.report.adapters.ReportFilterAdapter;
import com.dalvanix.report.components.CheckButtonsCompoundView;
import com.dalvanix.report.components.SensorsCompoundView;
import com.dalvanix.report.filter.DialogMultipleSelectionType;
import com.dalvanix.report.filter.FilterActivity;
import com.dalvanix.report.filter.FilterActivityResult;
import com.dalvanix.report.filter.FilterType;
import com.dalvanix.report.model.BetweenGeofences;
import com.dalvanix.report.model.CustomField;
import com.dalvanix.report.model.CustomerType;
import com.dalvanix.report.model.DateModel;
import com.dalvanix.report.model.Driver;
import com.dalvanix.report.model.Duration;
import com.dalvanix.report.model.EventStatus;
import com.dalvanix.report.model.FieldsItem;
import com.dalvanix.report.model.GenerateReportRequest;
import com.dalvanix.report.model.Mileage;
import com.dalvanix.report.model.Options;
import com.dalvanix.report.model.ReportCustomer;
import com.dalvanix.report.model.ReportDriver;
import com.dalvanix.report.model.ReportDriverGroup;
import com.dalvanix.report.model.ReportEvent;
import com.dalvanix.report.model.ReportFields;
import com.dalvanix.report.model.ReportFilter;
import com.dalvanix.report.model.ReportGroup;
import com.dalvanix.report.model.ReportList;
import com.dalvanix.report.model.ReportTailer;
import com.dalvanix.report.model.ReportUsers;
import com.dalvanix.report.model.ReportZone;
import com.dalvanix.report.model.ResourceTypes;
import com.dalvanix.report.model.SendMailParentRequest;
import com.dalvanix.report.model.SensorInterval;
import com.dalvanix.report.model.SensorModelRequest;
import com.dalvanix.report.model.Speed;
import com.dalvanix.report.model.Tailer;
import com.dalvanix.report.model.Time;
import com.dalvanix.report.model.TimeLimit;
import com.dalvanix.report.model.TrackersStickyReport;
import com.dalvanix.report.model.UnitStatus;
import com.dalvanix.report.model.ZoneGroup;
import com.dalvanix.trackers.model.response.SensorsItem;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kunzisoft.switchdatetime.SwitchDateTimeDialogFragment;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's ReportListener, as the click listener for the date, period and duration
 * views wired in setClickListeners, and as the date dialog's button listener, whose positive click
 * goes to onPositiveButtonClick.
 */
public class ReportsCreateActivity extends BaseToolbarActivity
        implements ReportListener, View.OnClickListener, SwitchDateTimeDialogFragment.OnButtonClickListener {

    @BindView(R.id.tv_summary_by)
    TextView tvSummaryBy;

    @BindView(R.id.tv_periodFrom)
    TextView tvPeriodFrom;

    @BindView(R.id.tv_periodTo)
    TextView tvPeriodTo;

    @BindView(R.id.tv_report_groups)
    TextView tvReportGroups;

    @BindView(R.id.tv_trailers)
    TextView tvTrailers;

    @BindView(R.id.tv_events)
    TextView tvEvents;

    @BindView(R.id.tv_drivers)
    TextView tvDrivers;

    @BindView(R.id.et_endDate)
    EditText etEndDate;

    @BindView(R.id.et_startDate)
    EditText etStartDate;

    @BindView(R.id.tv_startDate)
    TextView tvStartDate;

    @BindView(R.id.tv_endDate)
    TextView tvEndDate;

    @BindString(R.string.sensors_validation_error)
    String sensorsValidationError;

    @BindView(R.id.lyt_work_periods)
    LinearLayout linearLayoutWorkPeriods;

    @BindString(R.string.generate_error)
    String generateError;

    @BindView(R.id.lay_speed)
    LinearLayout linearLayoutSpeed;

    @BindView(R.id.lay_max_speed)
    LinearLayout linearLayoutMaxSpeed;

    @BindView(R.id.lay_min_speed)
    LinearLayout linearLayoutMinSpeed;

    @BindView(R.id.lay_avg_speed)
    LinearLayout linearLayoutAvgSpeed;

    /**
     * The two switches decide the formats list sent with the email settings: "pdf" first, then
     * "excel". If neither is checked, an empty list is sent.
     */
    @BindView(R.id.toggel_pdf)
    Switch togglePdf;

    @BindView(R.id.toggel_excel)
    Switch toggleExcel;

    @BindString(R.string.route_error)
    String routesValidationError;

    @BindString(R.string.zones_error)
    String zonesValidationError;

    @BindString(R.string.user_error)
    String usersValidationError;

    @BindString(R.string.units_error)
    String unitsValidationError;

    @BindString(R.string.event_error)
    String eventsValidationError;

    @BindString(R.string.validate_mails_error)
    String emailsValidationError;

    @BindView(R.id.tv_sensors_for_tracker)
    TextView tvSensorsForTracker;

    @BindView(R.id.sensors_view)
    SensorsCompoundView sensorsCompoundView;

    @BindString(R.string.report_fields_error)
    String reportFieldsValidationError;

    @BindString(R.string.customer_error)
    String customFieldValidationError;

    @BindView(R.id.tv_reports)
    TextView tvReports;

    @BindView(R.id.tv_report_fields)
    TextView tvReportFields;

    @BindString(R.string.report_name)
    String title;

    @BindString(R.string.report_status_selected)
    String reportsNumberSelected;

    @BindString(R.string.report_status_all_selected)
    String reportsStatusAllSelected;

    @BindString(R.string.report_status_none_selected)
    String reportsStatusNoneSelected;

    @BindView(R.id.tv_resources)
    TextView tvResources;

    @BindView(R.id.scrollViewMain)
    ScrollView scrollViewMain;

    @BindView(R.id.tv_incomplete_interval)
    TextView tvIncompleteInterval;

    @BindString(R.string.driver)
    String driverText;

    @BindString(R.string.driver_group)
    String driverGroupText;

    @BindView(R.id.tv_drivers_choices)
    TextView tvDriverChoices;

    /**
     * Lower and upper bounds for the Speed option. onGenerateClick sends them only when both parse
     * to non-zero values.
     */
    @BindView(R.id.lyt_max_speed)
    AppCompatEditText etMaxSpeed;

    @BindView(R.id.lyt_min_speed)
    AppCompatEditText etMinSpeed;

    @BindView(R.id.lay_duration)
    LinearLayout linearLayoutDuration;

    @BindView(R.id.lay_mileage)
    LinearLayout linearLayoutMileage;

    @BindView(R.id.tv_duration)
    TextView tvDuration;

    @BindView(R.id.tv_mileage)
    TextView tvMileage;

    @BindView(R.id.tv_speed)
    TextView tvSpeed;

    @BindView(R.id.tv_min_speed)
    TextView tvMinSpeed;

    @BindView(R.id.tv_max_speed)
    TextView tvMaxSpeed;

    @BindView(R.id.tv_avg_speed)
    TextView tvAvgSpeed;

    /**
     * This pair and the pairs below hold the min and max bounds for the AvgSpeed, MaxSpeed and
     * MinSpeed options. In onGenerateClick a field left empty or set to 0 becomes null in its
     * Speed object.
     */
    @BindView(R.id.et_max_av_speed)
    AppCompatEditText etMaxAvgSpeed;

    @BindView(R.id.et_min_av_speed)
    AppCompatEditText etMinAvgSpeed;

    /**
     * Despite its name, this field is the lower bound of the MaxSpeed option, and etMaxMxSpeed is
     * its upper bound.
     */
    @BindView(R.id.et_max_speed)
    AppCompatEditText etMinMaxSpeed;

    @BindView(R.id.et_min_speed)
    AppCompatEditText etMinMinSpeed;

    /**
     * Upper bound of the MinSpeed option; etMinMinSpeed is its lower bound.
     */
    @BindView(R.id.et_max_min_speed)
    AppCompatEditText etMaxMinSpeed;

    @BindView(R.id.et_max_second_speed)
    AppCompatEditText etMaxMxSpeed;

    /**
     * Mileage bounds are parsed as doubles, and 0 or empty is sent as null.
     */
    @BindView(R.id.et_max_second_milage)
    AppCompatEditText etMaxMilage;

    @BindView(R.id.et_min_second_milage)
    AppCompatEditText etMinMilage;

    /**
     * The duration fields are filled by the time-with-seconds picker that onClick opens, in
     * "HH:mm:ss" form. onGenerateClick rereads their text.
     */
    @BindView(R.id.et_max_min_duration)
    AppCompatEditText etMaxDuraion;

    @BindView(R.id.et_min_min_duration)
    AppCompatEditText etMinDuraion;

    @BindView(R.id.lay_between_geofences)
    LinearLayout linearLayoutBetweenGeofences;

    @BindView(R.id.lyt_dates)
    LinearLayout linearLayoutDates;

    @BindView(R.id.tv_tripdetails)
    TextView tvTripDetails;

    @BindView(R.id.et_email)
    EditText etEmail;

    @BindView(R.id.rv_emails)
    RecyclerView rvEmails;

    @BindView(R.id.tv_unit_status)
    TextView tvUnitStatus;

    @BindView(R.id.tv_geofences)
    TextView tvGeofences;

    @BindView(R.id.tv_geofences_between_first)
    TextView tvBetweenGeofencesFirst;

    @BindView(R.id.tv_geofences_between_second)
    TextView tvBetweenGeofencesSecond;

    @BindView(R.id.tv_geofences_exclude)
    TextView tvGeofencesExclude;

    @BindView(R.id.tv_service_status)
    TextView tvServiceStatus;

    @BindView(R.id.tv_ustomer_type)
    TextView tvCustomerType;

    @BindView(R.id.tv_event_status)
    TextView tvEventStatus;

    @BindView(R.id.tv_digital_sensor_status)
    TextView tvDigitalSensorStatus;

    @BindView(R.id.tv_digital_sensor)
    TextView tvDigitalSensor;

    @BindView(R.id.fab_reverse_time)
    FloatingActionButton fabReverseTime;

    /**
     * Supplies getSelectedDays for the TimeLimit that onGenerateClick builds.
     */
    @BindView(R.id.checkButtonsTimeLimitCompoundView)
    CheckButtonsCompoundView checkButtonsTimeLimitCompoundView;

    @BindView(R.id.tv_excludedays)
    TextView tvExcludeDays;

    /**
     * applyReport prefills this field with the report's localized title. If the user clears it to
     * blank, that title is sent as the name.
     */
    @BindView(R.id.et_change_report_name)
    EditText etChangeReportName;

    /**
     * Animated spinner that setLoading shows or hides. Every access is null-checked.
     */
    @BindView(R.id.lottieAnimationView)
    LottieAnimationView lottieAnimationView;

    @BindView(R.id.tv_period)
    TextView tvWorkPeriod;

    //region members
    private ReportCreatePresenter reportPresenter;

    /**
     * Report definitions from onListsLoaded. They are indexed by the REPORTS dialog's pick in
     * applyReport and onGenerateClick.
     */
    private ReportList[] reportLists;
    /**
     * Each option array holds entries whose isEnable flag marks them as chosen. A FilterActivity
     * result replaces the whole array, and onGenerateClick keeps only the enabled entries' ids.
     */
    private ReportTailer[] tailers;
    private ReportDriver[] drivers;
    private ReportCustomer[] customers;
    private ReportUsers[] users;
    private ReportDriverGroup[] driverGroups;
    private ReportFields[] reportFields;
    private ReportEvent[] events;
    private ReportGroup[] groups;
    private ReportZone[] zones;
    /**
     * Three paths replace this array: onTrackersReceived, buildTrackerLists and onTrackersLoaded.
     * The last one to run wins.
     */
    private TrackerItem[] trackerItems;
    /**
     * Map received as a sticky event. buildTrackerLists flattens it into trackerNames,
     * trackerObjects and trackerItems.
     */
    private HashMap<String, TrackerItem> trackerMap;
    private Object[] trackerObjects;
    private String[] trackerNames;

    private CustomerType[] customerTypes;
    private EventStatus[] eventStatuses;
    /**
     * Starts as an empty array so the SENSOR_STATUS dialog can map names before any trackers
     * arrive. Indexes picked in that dialog are later read back against this same array.
     */
    private SensorsItem[] sensors = new SensorsItem[0];
    private CustomField[] customFields;
    /**
     * Stays null until trackers arrive or a DIGITAL_SENSOR result comes back. onFilterClick
     * replaces null with an empty array before sending it.
     */
    private SensorsItem[] digitalSensors;

    private UnitStatus[] unitStatuses;
    private ArrayList<String> emails;
    /**
     * Option codes of the report that applyReport last applied. onGenerateClick iterates them in
     * this order.
     */
    private String[] reportOptions;

    private String[] digitalSensorStatuses;

    /**
     * Date range sent with the Date option, formatted by DateTimeUtils.formatDateTime. initDates
     * sets it to the start and end of today, and onPositiveButtonClick overwrites one end.
     */
    private String startDateIso;
    private String endDateIso;

    /**
     * Service status labels, indexed by the SERVICE_STATUS dialog's pick in onGenerateClick.
     */
    private String[] serviceStatuses;
    /**
     * Last durations in "HH:mm:ss" form. onGenerateClick reloads both from the duration fields
     * before use.
     */
    private String minDuration;
    private String maxDuration;
    /**
     * Strings listed by the dialog that showSelectionDialog built last.
     */
    private String[] selectionItems;

    private FilterActivityResult filterResult;
    /**
     * Set at the start of each onGenerateClick. The request is built and sent only while it is
     * true.
     */
    private boolean generateRequested;

    /**
     * Static, so it is shared by every instance of this activity. Every selection dialog's adapter
     * writes it, whatever the dialog type, so the report and driver picks are read from their own
     * indexes in ReportFilterAdapter.selections instead.
     */
    private static int selectedIndex;
    /**
     * The dialog that showSelectionDialog built last. Callers show it, and its buttons dismiss or
     * cancel it.
     */
    private AlertDialog optionsDialog;
    /**
     * Toggled by the reverse button. It swaps which time each period label shows and is sent as
     * the Time flag.
     */
    private boolean reversed;
    /**
     * Parsed only to derive the default period texts in initDefaultPeriod.
     */
    private Date periodStart;
    private Date periodEnd;
    /**
     * Period bounds as "HH:mm" texts. They come from initDefaultPeriod at first and from
     * onPeriodTimeSet after a pick.
     */
    private String periodFromText;
    private String periodToText;
    /**
     * Display text shared by initDates and onPositiveButtonClick. A failed parse there leaves the
     * previous value in place.
     */
    private String dateText;
    /**
     * One time picker serves both period ends; pickingFrom decides which end its result updates.
     */
    private TimePickerDialog timePicker;
    /**
     * Which date field the date dialog fills: 0 for start, 1 for end.
     */
    private int pickerTarget = 0;
    /**
     * Filled only when the DRIVERS dialog opens. updateDriverLabel indexes it with that dialog's
     * pick.
     */
    private String[] driverNames;

    private boolean pickingFrom;
    private EmailAdapter emailAdapter;
    private SimpleDateFormat dateFormat;
    private SwitchDateTimeDialogFragment dateDialog;

    /**
     * Set by applyReport. It decides which array onFilterClick and onGenerateClick use for the
     * resources.
     */
    private ResourceTypes resourceType;

    //endregion

    //region override

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackersReceived(TrackersStickyReport event) {

        // Only events with send = false are handled here. This activity posts its own
        // TrackersStickyReport with send = true in onFilterClick, so that post is skipped here.
        if (!event.getSend()) {

            // The trackers sent back replace the current ones, so their enable flags are the
            // selection from here on.
            trackerItems = event.getTrackerItems();
            // Flattens the sensor lists of enabled trackers, in tracker order, into one list;
            // disabled trackers add nothing. fromArray emits at once, so blockingGet returns
            // without waiting.
            List<SensorsItem> childs = Observable.fromArray(trackerItems)
                    .filter(TrackerItem::isEnable)
                    .map(TrackerItem::getSensors)
                    .flatMapIterable(sensorsItems -> asIterable(sensorsItems))
                    .toList()
                    .blockingGet();


            // With no sensors, the previous array (empty at first) stays in place.
            if (childs != null && !childs.isEmpty()) {
                sensors = childs.toArray(new SensorsItem[0]);
            }


            // digital sensors
            digitalSensors = Observable.fromIterable(childs)
                    .filter(sensorsItem -> isLogicSensor(sensorsItem))
                    .toList()
                    .blockingGet()
                    .toArray(new SensorsItem[0]);


            // resources label, counted on the trackers sent back, which may arrive before the
            // FilterActivity result does
            int count = (int) (long) Observable.fromArray(trackerItems)
                    .filter(TrackerItem::isEnable)
                    .count().blockingGet();
            // Example: 5 trackers with 3 enabled gives count 3 and allAreSelected false, so the
            // label shows the formatted "selected" count rather than either fixed message.
            boolean allAreSelected = count == trackerItems.length;
            String message = allAreSelected ?
                    reportsStatusAllSelected :
                    reportsStatusNoneSelected;


            setSelectionLabel(tvResources, message, count, allAreSelected);


            // Removing the sticky event keeps it from being delivered again when onStart registers
            // once more.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here delivers any sticky event already posted. The guard is needed because
        // EventBus throws when a subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means events posted while the activity is stopped wait as sticky
        // events until the next onStart.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * The keyboard's Done action adds the typed address. Returning true consumes the action, and
     * every other action is left to the default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitEmail();
            return true;
        }
        return false;
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable, since the array is ordered left,
     * top, right, bottom.
     */
    private boolean onTouch(View v, MotionEvent event) {
        final int DRAWABLE_RIGHT = 2;

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // touch on the drawable at the end of the field
            if (event.getRawX() >= (etEmail.getRight() - etEmail.getPaddingRight()
                    - etEmail.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                submitEmail();
                return true;
            }

        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Returns true on every path, so the touch or editor event counts as handled even when the
     * field was empty and only a toast appeared.
     */
    private boolean submitEmail() {
        if (validateEmailNotEmpty()) {
            return true;
        }
        addEmail(etEmail.getText().toString());
        return true;
    }

    /**
     * True means the field is empty and a toast has already been shown, so the caller must stop.
     */
    private boolean validateEmailNotEmpty() {
        if (TextUtils.isEmpty(etEmail.getText())) {
            Toast.makeText(this, getString(R.string.validate_mails_error), Toast.LENGTH_SHORT).show();

            return true;
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupEmailField() {
        emails = new ArrayList<>();

        etEmail.setOnTouchListener((v, event) -> onTouch(v, event));
        etEmail.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        emailAdapter = new EmailAdapter(emails);
        rvEmails.setAdapter(emailAdapter);
    }

    /**
     * Builds the dialog but does not show it: every caller follows with optionsDialog.show(). Each
     * type picks the strings listed, and the adapter records the taps.
     */
    private void showSelectionDialog(String title, DialogMultipleSelectionType type) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        RecyclerView rvOptions = dialogView.findViewById(R.id.recycler_view);


        // Every type onFilterClick passes is handled below, so adapter is set before use.
        ReportFilterAdapter adapter = null;
        // The local list shadows the field. Only REPORTS fills it; every other type passes an
        // empty list plus its string array.
        List<ReportList> reportLists = new ArrayList<>();

        if (type == DialogMultipleSelectionType.REPORTS) {
            reportLists = Observable.fromArray(this.reportLists)
                    .toList().blockingGet();
            adapter = new ReportFilterAdapter(reportLists, null, type);


        } else if (type == DialogMultipleSelectionType.SUMMARY_BY) {
            selectionItems = getResources().getStringArray(R.array.summery_by);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (type == DialogMultipleSelectionType.INCOMPLETE_INTERVAL) {
            selectionItems = getResources().getStringArray(R.array.incomplete_interval);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (type == DialogMultipleSelectionType.DRIVERS) {


            // The names are also kept in driverNames, so updateDriverLabel can read the confirmed
            // pick against the same array the dialog listed.
            selectionItems = driverNames =
                    getResources().getStringArray(R.array.drivers);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (type == DialogMultipleSelectionType.DIGITAL_SENSOR_STATUS) {
            selectionItems = this.digitalSensorStatuses;
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (type == DialogMultipleSelectionType.SENSOR_STATUS) {

            // Names are listed in the order of the sensors array, so the SENSOR_STATUS index maps
            // straight back to sensors[index] in onGenerateClick.
            selectionItems = Observable.fromArray(this.sensors)
                    .map(ReportFilter::getName)
                    .toList()
                    .blockingGet().toArray(new String[0]);

            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);
        } else if (DialogMultipleSelectionType.GEOFENCE_BETWEEN_1 == type
                || DialogMultipleSelectionType.GEOFENCE_BETWEEN_2 == type) {

            // Both between-geofence dialogs list zone names in zones order, so each saved index is
            // read back as zones[index].
            selectionItems = Observable.fromArray(this.zones)
                    .map(ReportFilter::getName)
                    .toList()
                    .blockingGet().toArray(new String[0]);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (DialogMultipleSelectionType.TRIP_DETAILS == type) {

            selectionItems = getResources().getStringArray(R.array.summery_by2);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);

        } else if (DialogMultipleSelectionType.SERVICE_STATUS == type) {

            // Reloading the array here keeps the indexes the dialog writes aligned with the array
            // onGenerateClick reads.
            selectionItems = this.serviceStatuses = getResources().getStringArray(R.array.service_status);
            adapter = new ReportFilterAdapter(reportLists, this.selectionItems, type);
        }


        // Every tap also passes through setSelectedIndex, whatever the dialog type.
        adapter.reportSelectionListener = option -> setSelectedIndex(option);
        rvOptions.setAdapter(adapter);


        TextView tvTitle = dialogView.findViewById(R.id.tv_report);
        Button btnOk = dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        tvTitle.setText(title);

        // A tap already writes the pick to ReportFilterAdapter.selections; btn_cancel (or back)
        // puts back the picks the dialog opened with. confirmSelection applies a REPORTS or
        // DRIVERS pick.
        int[] picksBefore = ReportFilterAdapter.selections.save();
        builder.setOnCancelListener(dialog -> ReportFilterAdapter.selections.restore(picksBefore));
        btnOk.setOnClickListener(view -> confirmSelection(type, view));
        btnCancel.setOnClickListener(this::dismissSelectionDialog);

        // Only created here; each caller shows it right after this returns.
        optionsDialog = builder.create();
    }


    private static void setSelectedIndex(int option) {
        selectedIndex = option;
    }

    /**
     * One 12-hour picker, opened at the current time, serves both period ends. onClick sets
     * pickingFrom before showing it so onPeriodTimeSet knows which end to update.
     */
    private void initTimePicker() {

        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);


        timePicker = new TimePickerDialog(this, R.style.MyTimePickerTheme,
                this::onPeriodTimeSet,
                hour, minute, false);
    }

    /**
     * Resets the form before applyReport shows the views the new report's options need. Views
     * outside this list keep their state.
     */
    private void hideOptionalViews() {
        List<View> views = new ArrayList<>();
        views.add(tvStartDate);
        views.add(tvEndDate);
        views.add(etStartDate);
        views.add(etEndDate);
        views.add(tvExcludeDays);
        views.add(checkButtonsTimeLimitCompoundView);
        views.add(linearLayoutWorkPeriods);
        views.add(tvWorkPeriod);
        views.add(tvIncompleteInterval);
        views.add(tvDuration);
        views.add(linearLayoutDuration);
        views.add(tvMileage);
        views.add(linearLayoutMileage);
        views.add(tvSpeed);
        views.add(linearLayoutSpeed);
        views.add(tvDrivers);
        views.add(tvDriverChoices);
        views.add(tvTrailers);
        views.add(tvGeofences);
        views.add(tvSensorsForTracker);

        views.add(sensorsCompoundView);

        views.add(tvEvents);
        views.add(tvEventStatus);
        views.add(tvSummaryBy);
        views.add(tvCustomerType);
        views.add(tvDigitalSensorStatus);
        views.add(tvDigitalSensor);
        // These two are forced visible rather than hidden. applyReport may hide the groups view
        // again for certain report codes or for the Sensor option.
        tvReportGroups.setVisibility(View.VISIBLE);
        tvResources.setVisibility(View.VISIBLE);

        views.add(linearLayoutMinSpeed);
        views.add(linearLayoutMaxSpeed);
        views.add(linearLayoutAvgSpeed);
        views.add(tvMinSpeed);
        views.add(tvMaxSpeed);
        views.add(tvAvgSpeed);

        views.add(tvGeofencesExclude);
        views.add(linearLayoutBetweenGeofences);
        views.add(tvTripDetails);
        views.add(tvUnitStatus);
        views.add(tvServiceStatus);
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }


    private void initDatePicker() {
        // The date dialog is built once and reused for both date fields; pickerTarget decides
        // which one its result fills.
        dateDialog = SwitchDateTimeDialogFragment.newInstance(
                "Choose DateModel",
                getString(R.string.ok),
                getString(R.string.cancel));
        dateDialog.setAlertStyle(R.style.MyTimePickerTheme);

        String currentDateTime = DateTimeUtils.currentDateTime();
        Date currentDate = null;


        // On a parse failure the stack trace is printed and currentDate stays null for the maximum
        // and default calls below.
        try {
            currentDate = DateTimeUtils.parseDateTime(currentDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dateDialog.startAtCalendarView();

        // Earliest selectable day is a fixed bound; GregorianCalendar months are zero-based, so
        // the month constant is used.
        Date minDate = (new GregorianCalendar(2015, GregorianCalendar.JANUARY, 1)).getTime();
        dateDialog.setMinimumDateTime(minDate);
        dateDialog.setMaximumDateTime(currentDate);
        dateDialog.setDefaultDateTime(currentDate);
        // Set the display date format
        try {
            // The month-and-day header follows the device locale. A format exception is only
            // logged and the dialog keeps its default.
            dateDialog.setSimpleDateMonthAndDayFormat(new SimpleDateFormat("dd MMMM", getResources().getConfiguration().locale));
        } catch (SwitchDateTimeDialogFragment.SimpleDateMonthAndDayFormatException e) {
            Log.e("TAG", e.getMessage());
        }
        dateDialog.setOnButtonClickListener(this);

    }


    /**
     * Opens a 24-hour picker with seconds at the current time. isMin tells onTimeWithSecondsSet
     * whether to store the result as the minimum or the maximum duration.
     */
    private void showTimeWithSecondsPicker(EditText targetEditText, boolean isMin) {

        Calendar currentTime = Calendar.getInstance();
        int hour = currentTime.get(Calendar.HOUR_OF_DAY);
        int minute = currentTime.get(Calendar.MINUTE);
        int seconds = currentTime.get(Calendar.SECOND);

        com.ikovac.timepickerwithseconds.MyTimePickerDialog tp = new com.ikovac.timepickerwithseconds.MyTimePickerDialog(this, R.style.MyTimePickerTheme, (view, hourOfDay, minute1, second) -> {
            onTimeWithSecondsSet(isMin, targetEditText, view, hourOfDay, minute1, second);
        }, hour, minute, seconds, true);

        tp.show();

    }

    private void initPresenter() {
        // Must run before loadReportData, which calls the presenter at once.
        reportPresenter = new ReportCreatePresenter(this);
    }

    /**
     * Parse errors propagate to init. The texts come from formatting each parsed value with
     * formatDateTime and then formatTimeOfDay, and updatePeriodLabels shows them.
     */
    private void initDefaultPeriod() throws Exception {
        periodStart = DateTimeUtils.parseDateTime("2019-01-01 00:00:00");
        periodEnd = DateTimeUtils.parseDateTime("2019-01-01 23:59:00");
        periodFromText = DateTimeUtils.formatTimeOfDay(DateTimeUtils.formatDateTime(periodStart));
        periodToText = DateTimeUtils.formatTimeOfDay(DateTimeUtils.formatDateTime(periodEnd));
        updatePeriodLabels();
    }

    /**
     * Both date fields start on today's display text, and the range sent runs from startOfDay to
     * endOfDay.
     */
    private void initDates() {
        String currentDateTime = DateTimeUtils.currentDateTime();

        try {
            Date currentDate = DateTimeUtils.parseDateTime(currentDateTime);
            dateText = DateTimeUtils.formatDayDate(LocaleManager.INSTANCE.isArabic(), currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        etStartDate.setText(dateText);
        etEndDate.setText(dateText);
        endDateIso = DateTimeUtils.formatDateTime(DateTimeUtils.endOfDay());
        try {
            startDateIso = DateTimeUtils.formatDateTime(DateTimeUtils.startOfDay());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //region loading


    private void init() {

        // onPositiveButtonClick formats with this pattern and parses back with parseDateTimeAmPm,
        // so both must agree on "yyyy-MM-dd hh:mm a".
        dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm a", getResources().getConfiguration().locale);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_blue);
        setToolbarTitle(title);
        // initDates runs before initDatePicker and setupEmailField, and the presenter is created
        // before setClickListeners and loadReportData, which use it.
        initDates();
        initDatePicker();
        setupEmailField();
        // The default period and the time picker share one try, so a parse failure in
        // initDefaultPeriod also skips initTimePicker.
        try {
            initDefaultPeriod();
            initTimePicker();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        initPresenter();
        setClickListeners();
        loadReportData();
    }

    /**
     * The form stays hidden until applyReport ends by calling setFormLoading(false). The status
     * arrays come from resources, so their indexes match the dialogs that list the same arrays.
     */
    private void loadReportData() {
        setFormLoading(true);
        reportPresenter.requestReportOptions();
        reportPresenter.requestZones();
        digitalSensorStatuses = getResources().getStringArray(R.array.digital_sensor_status);
        serviceStatuses = getResources().getStringArray(R.array.service_status);
    }

    private void dismissSelectionDialog(View view) {
        // cancel, unlike dismiss, fires the OnCancelListener, which restores the picks the dialog
        // opened with.
        optionsDialog.cancel();
    }

    private void confirmSelection(DialogMultipleSelectionType type, View view) {
        // dismiss does not fire the cancel listener, so the taps saved in selections stay.
        optionsDialog.dismiss();
        if (type == DialogMultipleSelectionType.REPORTS) {
            applyReport(ReportFilterAdapter.selections.getReportIndex());
        } else if (type == DialogMultipleSelectionType.DRIVERS) {
            updateDriverLabel(ReportFilterAdapter.selections.getDefaultIndex());
        }
    }


    /**
     * The driver mode is read back from the label text itself, compared case-insensitively with
     * driverText; updateDriverLabel writes that label.
     */
    private boolean isDriverSelected() {
        return this.tvDrivers.getText().toString()
                .equalsIgnoreCase(driverText);
    }

    //endregion

    private void buildTrackerLists() {
        // The map values are copied into a list, so names and objects both follow that list's
        // order. Each blockingGet subscribes again to the same list.
        Observable<TrackerItem> flow = Observable.<TrackerItem>fromIterable(new ArrayList<>(this.trackerMap.values()));
        List<TrackerItem> objectList = flow
                .toList()
                .blockingGet();
        this.trackerNames = flow
                .map(TrackerItem::getName)
                .toList()
                .blockingGet()
                .toArray(new String[0]);
        this.trackerObjects = objectList.toArray();

        // Replaces trackerItems, so whatever onTrackersLoaded or onTrackersReceived stored before
        // is dropped.
        this.trackerItems = objectList.toArray(new TrackerItem[objectList.size()]);
    }

    private void updatePeriodLabels() {
        // Example: from "08:00" and to "17:00". When reversed, the From label shows 17:00 and the
        // To label shows 08:00, while the stored texts stay unswapped.
        if (!reversed) {
            tvPeriodFrom.setText(getString(R.string.period_from, periodFromText));
            tvPeriodTo.setText(getString(R.string.period_to, periodToText));
        } else {
            tvPeriodFrom.setText(getString(R.string.period_from, periodToText));
            tvPeriodTo.setText(getString(R.string.period_to, periodFromText));
        }
    }

    private void updateDriverLabel(int index) {

        // The index refers to driverNames from the last DRIVERS dialog. A match with driverText
        // selects driver mode; any other entry selects driver-group mode.
        if (driverNames[index].equalsIgnoreCase(driverText))

            this.tvDrivers.setText(driverText);

        else
            this.tvDrivers.setText(driverGroupText);

    }

    private void applyReport(int option) {

        // Hides the optional views first so options from a previously applied report do not stay
        // visible.
        hideOptionalViews();

        ReportList report = reportLists[option];

        if (LocaleManager.INSTANCE.isArabic()) {
            this.tvReports.setText(report.getTitles().getAr());
            this.etChangeReportName.setText(report.getTitles().getAr());
        } else {
            this.tvReports.setText(report.getTitles().getEn());
            this.etChangeReportName.setText(report.getTitles().getEn());
        }
        // The fields are taken fresh from the report each time, so custom fields appended by an
        // earlier call are not appended twice.
        this.reportFields = report.getFields();
        this.resourceType = report.getResourceType();

        // Fields the report preselects become enabled, which is the flag onGenerateClick reads to
        // decide which fields to send.
        for (ReportFields field : this.reportFields) {
            if (field.getSelected()) {
                field.setEnable(true);
            }
        }

        // These four report codes take no group filter, so the group selector is hidden for them.
        if (report.getCode().equalsIgnoreCase("driver_messages")
                || report.getCode().equalsIgnoreCase("users_login_history")
                || report.getCode().equalsIgnoreCase("customer_visits")
                || report.getCode().equalsIgnoreCase("summary")) {
            tvReportGroups.setVisibility(View.GONE);
        }

        // Stores the options for onGenerateClick. A null options array is treated as empty, and
        // then only the base views are shown.
        String[] options = this.reportOptions = report.getOptions();
        options = options == null ?
                new String[0] : options;

        for (String item : options) {
            if (item.equals(Options.Date.getOption())) {
                tvStartDate.setVisibility(View.VISIBLE);
                tvEndDate.setVisibility(View.VISIBLE);
                etStartDate.setVisibility(View.VISIBLE);
                etEndDate.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.CustomFields.getOption())) {
                // Custom fields, converted to ReportFields, are appended after the report's own
                // fields into a new array.
                this.reportFields = Observable.concat(
                        Observable.fromArray(this.reportFields),
                        Observable.fromArray(this.customFields)
                                .map(CustomField::convertToReportField))
                        .toList()
                        .blockingGet()
                        .toArray(new ReportFields[0]);
            } else if (item.equals(Options.TimeLimit.getOption())) {
                tvExcludeDays.setVisibility(View.VISIBLE);
                checkButtonsTimeLimitCompoundView.setVisibility(View.VISIBLE);
                linearLayoutWorkPeriods.setVisibility(View.VISIBLE);
                tvWorkPeriod.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.IncompleteInterval.getOption())) {
                tvIncompleteInterval.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Duration.getOption())) {
                tvDuration.setVisibility(View.VISIBLE);
                linearLayoutDuration.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Mileage.getOption())) {
                tvMileage.setVisibility(View.VISIBLE);
                linearLayoutMileage.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Speed.getOption())) {
                tvSpeed.setVisibility(View.VISIBLE);
                linearLayoutSpeed.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Driver.getOption())) {
                tvDrivers.setVisibility(View.VISIBLE);
                tvDriverChoices.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Tailer.getOption())) {
                tvTrailers.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Geofences.getOption())) {
                tvGeofences.setVisibility(View.VISIBLE);
                // Zones are requested again even if some are already loaded. The exclude and
                // between options below request them only when none are held.
                reportPresenter.requestZones();
            } else if (item.equals(Options.SensorInterval.getOption())) {
                // no view is shown for this option
            } else if (item.equals(Options.Sensor.getOption())) {
                // The Sensor option also hides the group selector.
                tvReportGroups.setVisibility(View.GONE);
                tvSensorsForTracker.setVisibility(View.VISIBLE);
                sensorsCompoundView.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.Events.getOption())) {
                tvEvents.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.EventStatus.getOption())) {
                tvEventStatus.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.SummaryBy.getOption())) {
                tvSummaryBy.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.CustomersType.getOption())) {
                tvCustomerType.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.DigitalSensor.getOption())) {
                tvDigitalSensor.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.DigitalSensorStatus.getOption())) {
                tvDigitalSensorStatus.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.MinSpeed.getOption())) {
                linearLayoutMinSpeed.setVisibility(View.VISIBLE);
                tvMinSpeed.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.MaxSpeed.getOption())) {
                linearLayoutMaxSpeed.setVisibility(View.VISIBLE);
                tvMaxSpeed.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.AvgSpeed.getOption())) {
                linearLayoutAvgSpeed.setVisibility(View.VISIBLE);
                tvAvgSpeed.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.GeofencesExclude.getOption())) {
                tvGeofencesExclude.setVisibility(View.VISIBLE);
                if (zones == null || zones.length == 0) {
                    reportPresenter.requestZones();
                }
            } else if (item.equals(Options.GeofencesBetween.getOption())) {
                linearLayoutBetweenGeofences.setVisibility(View.VISIBLE);
                if (zones == null || zones.length == 0) {
                    reportPresenter.requestZones();
                }
            } else if (item.equals(Options.TripDetails.getOption())) {
                tvTripDetails.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.UnitStatus.getOption())) {
                tvUnitStatus.setVisibility(View.VISIBLE);
            } else if (item.equals(Options.ServiceStatus.getOption())) {
                tvServiceStatus.setVisibility(View.VISIBLE);
            }
        }
        // Ends the loading state that loadReportData began, showing the form again.
        setFormLoading(false);
    }

    private void setClickListeners() {
        // These views go through onClick. The option labels are bound by the @OnClick annotation
        // on onFilterClick instead.
        etStartDate.setOnClickListener(this);
        etEndDate.setOnClickListener(this);
        fabReverseTime.setOnClickListener(this);

        tvPeriodFrom.setOnClickListener(this);
        tvPeriodTo.setOnClickListener(this);
        etMinDuraion.setOnClickListener(this);
        etMaxDuraion.setOnClickListener(this);
    }

    private void onTrackersReady() {
        // Hides the form while groups are fetched for the current trackers; onGroupsLoaded
        // receives the result.
        setFormLoading(true);
        reportPresenter.fetchGroupsForItems(trackerItems);
    }


    //region helperMethods
    private void setSelectionLabel(
            TextView label,
            String message,
            int count,
            boolean allAreSelected) {


        // The label keeps only the text before its first space, then appends the message after two
        // spaces. Example: "Groups  All" becomes "Groups"; with 3 of 7 picked, the message is then
        // replaced by reportsNumberSelected formatted with "3".
        label.setText(label.getText().toString().split(" ")[0]);
        label.setText(String.format("%s  %s", label.getText().toString(), message));

        // Zero picks keep the "none" message and all picks keep the "all" message. Only a partial
        // pick shows the count.
        if (count > 0 && !allAreSelected) {
            label.setText(String.format(
                    "%s  %s",
                    label.getText().toString().replace(message, "").trim(),
                    String.format(reportsNumberSelected, count + "")));
        }

    }

    private void setFormLoading(boolean isLoading) {

        // The form is hidden while loading so it cannot be edited half-filled; setLoading runs the
        // spinner.
        if (isLoading) {
            scrollViewMain.setVisibility(View.GONE);
        } else {
            scrollViewMain.setVisibility(View.VISIBLE);
        }
        setLoading(isLoading);
    }

    private void addEmail(String email) {
        // The field is cleared only when the address matches Patterns.EMAIL_ADDRESS, so a rejected
        // entry stays in place for correction.
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etEmail.setText("");
            emailAdapter.addEmail(email);
        } else {
            Toast.makeText(this, getString(R.string.email_validation_error), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    @Override
    public void onReportDataLoaded(ReportCustomer[] customers,
                                   ReportEvent[] events,
                                   ReportUsers[] users,
                                   ReportTailer[] tailers,
                                   ReportDriver[] drivers,
                                   ReportDriverGroup[] driverGroups,
                                   UnitStatus[] unitStatuses,
                                   CustomerType[] customerTypes,
                                   EventStatus[] eventStatuses,
                                   CustomField[] customFields) {

        // Stores every option array. A later FilterActivity result replaces each array as a whole.
        this.tailers = tailers;
        this.drivers = drivers;
        this.customers = customers;
        this.users = users;
        this.events = events;
        this.driverGroups = driverGroups;
        this.unitStatuses = unitStatuses;
        this.customerTypes = customerTypes;
        this.eventStatuses = eventStatuses;
        this.customFields = customFields;
        // Preselected custom fields become enabled, matching what applyReport does for report
        // fields.
        for (CustomField customField : customFields) {
            if (customField.getSelected()) {
                customField.setEnable(true);
            }
        }
        // The report list is requested only now because applyReport, reached via onListsLoaded,
        // reads customFields for the CustomFields option.
        reportPresenter.requestReportList();
    }

    @Override
    public void onGroupsLoaded(ReportGroup[] groups) {
        // Only the spinner is stopped here; the form's visibility is left as it was.
        setLoading(false);
        this.groups = groups;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled filter, leaves every array unchanged.
        if (resultCode == RESULT_OK) {
            filterResult = (FilterActivityResult) data.getSerializableExtra("result");
            ReportFilter[] items = filterResult.getItems();
            boolean allAreSelected = filterResult.isAllSelected();
            int count = filterResult.getSelectedCount();
            // The wording picks "all" only when FilterActivity reports all selected.
            // setSelectionLabel swaps in the count for a partial pick.
            String message = allAreSelected ?
                    reportsStatusAllSelected :
                    reportsStatusNoneSelected;
            // The request code is the FilterType code passed to startActivityForResult in
            // onFilterClick. Each cast assumes FilterActivity returns an array of the type that
            // was sent out.
            if (FilterType.GROUP.getCode() == requestCode) {

                groups = (ReportGroup[]) items;
                // The tracker count below is read after applyGroupFilter, so any change it makes
                // to the tracker flags shows in the resources label.
                reportPresenter.applyGroupFilter(groups, trackerItems);

                setSelectionLabel(tvReportGroups, message, count, allAreSelected);
                // resources label
                int selectedTrackersCount = (int) (long) (Observable.fromArray(this.trackerItems)
                        .filter(TrackerItem::isEnable)
                        .count()).blockingGet();


                // The resources label counts as all selected only when every tracker is enabled,
                // and its wording, resourcesMessage, follows the same.
                boolean allTrackersSelected = selectedTrackersCount == this.trackerItems.length;
                String resourcesMessage = allTrackersSelected ?
                        reportsStatusAllSelected :
                        reportsStatusNoneSelected;

                setSelectionLabel(tvResources, resourcesMessage, selectedTrackersCount, allTrackersSelected);

            } else if (FilterType.REPORT_FIELD.getCode() == requestCode) {

                // Each branch below replaces one option array as a whole. FilterType.TRACKER has
                // no branch; onTrackersReceived is where trackerItems is replaced.
                this.reportFields = (ReportFields[]) items;


            } else if (FilterType.TRAILER.getCode() == requestCode) {

                this.tailers = (ReportTailer[]) items;


            } else if (FilterType.EVENTS.getCode() == requestCode) {

                this.events = (ReportEvent[]) items;


            } else if (FilterType.EVENT_STATUS.getCode() == requestCode) {

                this.eventStatuses = (EventStatus[]) items;


            } else if (FilterType.GEOFENCES.getCode() == requestCode) {

                this.zones = (ReportZone[]) items;


            } else if (FilterType.DRIVER.getCode() == requestCode) {

                this.drivers = (ReportDriver[]) items;


            } else if (FilterType.DRIVER_GROUP.getCode() == requestCode) {

                this.driverGroups = (ReportDriverGroup[]) items;


            } else if (FilterType.CUSTOMER_TYPE.getCode() == requestCode) {

                this.customerTypes = (CustomerType[]) items;


            } else if (FilterType.UNIT_STATUS.getCode() == requestCode) {

                this.unitStatuses = (UnitStatus[]) items;


            } else if (FilterType.SUB_USERS.getCode() == requestCode) {

                this.users = (ReportUsers[]) items;

            } else if (FilterType.CUSTOMERS.getCode() == requestCode) {

                this.customers = (ReportCustomer[]) items;

            } else if (FilterType.DIGITAL_SENSOR.getCode() == requestCode) {

                this.digitalSensors = (SensorsItem[]) items;

            }
        }
    }

    /**
     * ButterKnife routes taps on every listed view here. Each case either opens a single-choice
     * dialog and returns, or prepares extras for FilterActivity.
     */
    @OnClick({
            R.id.tv_reports,
            R.id.tv_report_groups,
            R.id.tv_resources,
            R.id.tv_sensors_for_tracker,
            R.id.tv_report_fields,
            R.id.tv_drivers_choices,
            R.id.tv_drivers,
            R.id.tv_trailers,
            R.id.tv_events,
            R.id.tv_event_status,
            R.id.tv_unit_status,
            R.id.tv_service_status,
            R.id.tv_summary_by,
            R.id.tv_incomplete_interval,
            R.id.tv_ustomer_type,
            R.id.tv_digital_sensor_status,
            R.id.tv_digital_sensor,
            R.id.tv_geofences,
            R.id.tv_tripdetails,
            R.id.tv_geofences_between_first,
            R.id.tv_geofences_between_second,
            R.id.tv_geofences_exclude
    })
    public void onFilterClick(View v) {
        Intent intent = new Intent(this, FilterActivity.class);
        // TRACKER stays as the request code when no case changes it, which is the units branch of
        // resources.
        FilterType filterType = FilterType.TRACKER;

        switch (v.getId()) {

            case R.id.tvReports:
                showSelectionDialog(getString(R.string.reports), DialogMultipleSelectionType.REPORTS);
                optionsDialog.show();
                return;
            case R.id.tvIncompleteInterval:
                showSelectionDialog(getString(R.string.incomplete_interval), DialogMultipleSelectionType.INCOMPLETE_INTERVAL);
                optionsDialog.show();
                return;
            case R.id.tvDriverChoices:
                showSelectionDialog(getString(R.string.driver_choices), DialogMultipleSelectionType.DRIVERS);
                optionsDialog.show();
                return;
            case R.id.tvDigitalSensorStatus:
                showSelectionDialog(getString(R.string.digital_sensor_status), DialogMultipleSelectionType.DIGITAL_SENSOR_STATUS);
                optionsDialog.show();
                return;
            case R.id.tvResources:

                // "res" carries the screen title for FilterActivity; the switch then chooses which
                // resource array to send.
                intent.putExtra("res", getString(R.string.resources));
                switch (resourceType) {
                    case units:
                        // The TrackersStickyReport posted here carries send = true.
                        // onTrackersReceived ignores events with that flag, so this activity does
                        // not consume its own post before FilterActivity can read it.
                        EventBus.getDefault().postSticky(new TrackersStickyReport(trackerItems, true));

                        // The tracker groups go along with the trackers, which travel through the
                        // sticky event rather than the intent.
                        intent.putExtra("groups", groups);
                        break;

                    case users:
                        filterType = FilterType.SUB_USERS;
                        intent.putExtra(filterType.name(), users);

                        break;

                    case drivers:
                        filterType = FilterType.DRIVER;
                        intent.putExtra(filterType.name(), drivers);

                        break;
                    case customers:
                        filterType = FilterType.CUSTOMERS;
                        intent.putExtra(filterType.name(), customers);

                        break;

                }

                break;
            case R.id.tvReportFields:
                filterType = FilterType.REPORT_FIELD;
                // The current fields, custom fields included, go out. The REPORT_FIELD result
                // replaces them.
                intent.putExtra("report_fields", reportFields);
                break;
            case R.id.tvReportGroups:
                filterType = FilterType.GROUP;

                intent.putExtra("groups", groups);
                break;
            case R.id.tvTrailers:
                filterType = FilterType.TRAILER;
                intent.putExtra(filterType.name(), tailers);
                break;
            case R.id.tvEvents:
                filterType = FilterType.EVENTS;
                intent.putExtra(filterType.name(), events);
                break;
            case R.id.tvEventStatus:
                filterType = FilterType.EVENT_STATUS;
                intent.putExtra(filterType.name(), eventStatuses);
                break;
            case R.id.tvGeofences:
            case R.id.tvGeofencesExclude:
                filterType = FilterType.GEOFENCES;
                intent.putExtra(filterType.name(), zones);
                break;
            case R.id.tvUnitStatus:
                filterType = FilterType.UNIT_STATUS;
                intent.putExtra(filterType.name(), unitStatuses);
                break;
            case R.id.tvServiceStatus:
                showSelectionDialog(getString(R.string.service_status), DialogMultipleSelectionType.SERVICE_STATUS);
                optionsDialog.show();
                return;
            case R.id.tvCustomerType:
                filterType = FilterType.CUSTOMER_TYPE;
                intent.putExtra(filterType.name(), customerTypes);
                break;
            case R.id.tv_drivers:
                // Whether drivers or driver groups are filtered follows the label that
                // updateDriverLabel set.
                if (isDriverSelected()) {
                    filterType = FilterType.DRIVER;
                    intent.putExtra(filterType.name(), drivers);
                } else {
                    filterType = FilterType.DRIVER_GROUP;
                    intent.putExtra(filterType.name(), driverGroups);
                }

                break;
            case R.id.tvSensorsForTracker:
                showSelectionDialog(getString(R.string.sensor_status), DialogMultipleSelectionType.SENSOR_STATUS);
                optionsDialog.show();
                return;

            case R.id.tvSummaryBy:
                showSelectionDialog(getString(R.string.summary_by), DialogMultipleSelectionType.SUMMARY_BY);
                optionsDialog.show();
                return;

            case R.id.tvTripDetails:
                showSelectionDialog(getString(R.string.trip_details), DialogMultipleSelectionType.TRIP_DETAILS);
                optionsDialog.show();
                return;
            case R.id.tvBetweenGeofencesFirst:
                showSelectionDialog(getString(R.string.geofence_between_first), DialogMultipleSelectionType.GEOFENCE_BETWEEN_1);
                optionsDialog.show();
                return;
            case R.id.tvBetweenGeofencesSecond:
                showSelectionDialog(getString(R.string.geofence_between_second), DialogMultipleSelectionType.GEOFENCE_BETWEEN_2);
                optionsDialog.show();
                return;
            case R.id.tvDigitalSensor:
                filterType = FilterType.DIGITAL_SENSOR;

                // A null array is replaced by an empty one, so the extra is never null and the
                // field stays non-null afterwards.
                if (digitalSensors == null) {
                    digitalSensors = new SensorsItem[0];
                }
                intent.putExtra(filterType.name(), digitalSensors);
                break;

        }
        // The request code is the FilterType code that onActivityResult matches to pick which
        // array to replace.
        startActivityForResult(intent, filterType.getCode());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_report_create;
    }

    @Override
    public void onMissingFields(Set<String> fields) {
        // Shows only the first field, so fields must not be empty.
        AppDialogs.showInfoDialog(this, fields.iterator().next() + " is missing");
    }

    @Override
    public void setLoading(boolean status) {
        // The same flag shows and plays, or cancels and hides, the animation.
        if (status) {
            if (lottieAnimationView != null) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.playAnimation();
            }

        } else {
            if (lottieAnimationView != null) {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public void onZonesLoaded(ReportZone[] items) {
        this.zones = items;
    }


    @Override
    public void onTrackersLoaded(TrackerItem[] trackerItems) {
        // Overwritten by later tracker events or by buildTrackerLists.
        this.trackerItems = trackerItems;
    }

    /**
     * EventBus matches this subscriber by the posted object's class, so a sticky HashMap posted
     * before onStart is delivered on registration. The map rebuilds the tracker lists, starts the
     * group fetch and is removed so it is not delivered again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackerMapReceived(HashMap<String, TrackerItem> trackers) {
        this.trackerMap = trackers;
        buildTrackerLists();
        onTrackersReady();
        EventBus.getDefault().removeStickyEvent(trackers);
    }

    //region onclickevents


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etStartDate:
                // Both date fields share one dialog. pickerTarget tells onPositiveButtonClick
                // which field and which end of the range to update.
                pickerTarget = 0;
                dateDialog.show(getSupportFragmentManager(), "dialog_time");
                break;
            case R.id.etEndDate:
                pickerTarget = 1;
                dateDialog.show(getSupportFragmentManager(), "dialog_time");
                break;
            case R.id.fabReverseTime:
                // Only the labels change here; the reversed flag is what onGenerateClick sends.
                reversed = !reversed;
                updatePeriodLabels();
                break;
            case R.id.tvPeriodFrom:
                // Set before showing the shared picker, so onPeriodTimeSet updates the correct
                // end.
                pickingFrom = true;
                timePicker.show();
                break;
            case R.id.tvPeriodTo:
                pickingFrom = false;
                timePicker.show();
                break;
            case R.id.etMinDuraion:
                // The flag tells onTimeWithSecondsSet whether the pick is the minimum or the
                // maximum duration.
                showTimeWithSecondsPicker(etMinDuraion, true);
                break;
            case R.id.etMaxDuraion:
                showTimeWithSecondsPicker(etMaxDuraion, false);
                break;
        }
    }

    /**
     * Cancelling the date dialog leaves both fields and the range unchanged.
     */
    @Override
    public void onNegativeButtonClick(Date date) {

    }

    /**
     * The picked date is formatted with dateFormat, parsed back with parseDateTimeAmPm into the
     * display text, then stored as the formatted value for one end of the range.
     */
    @Override
    public void onPositiveButtonClick(Date date) {

        String dateFormatString = dateFormat.format(date);
        Date dateParsed = null;
        try {
            dateParsed = DateTimeUtils.parseDateTimeAmPm(dateFormatString);
            dateText = DateTimeUtils.formatDayDate(LocaleManager.INSTANCE.isArabic(), dateParsed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // pickerTarget 0 updates the start field and startDateIso; any other value updates the
        // end.
        if (pickerTarget == 0) {
            etStartDate.setText(dateText);
            startDateIso = DateTimeUtils.formatDateTime(dateParsed);
        } else {
            etEndDate.setText(dateText);
            endDateIso = DateTimeUtils.formatDateTime(dateParsed);
        }

    }

    /**
     * Builds an "HH:mm" text by zero-padding each part: 7 and 5 give "07:05", 14 and 30 give
     * "14:30". This writes the label directly rather than through updatePeriodLabels.
     */
    private void onPeriodTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (pickingFrom) {
            periodFromText = "";
            if (hourOfDay < 10) {
                periodFromText += "0";
            }
            periodFromText += hourOfDay + ":";
            if (minute < 10) {
                periodFromText += "0";
            }
            periodFromText += minute;
            tvPeriodFrom.setText(getString(R.string.period_from, periodFromText));
        } else {
            periodToText = "";
            if (hourOfDay < 10) {
                periodToText += "0";
            }
            periodToText += hourOfDay + ":";
            if (minute < 10) {
                periodToText += "0";
            }
            periodToText += minute;
            tvPeriodTo.setText(getString(R.string.period_to, periodToText));
        }
    }

    private void onTimeWithSecondsSet(boolean isMin, EditText targetEditText, com.ikovac.timepickerwithseconds.TimePicker view, int hourOfDay, int minute, int seconds) {

        // Each part is padded to two digits: 1, 5 and 9 give "01:05:09".
        String durationString = String.format("%s:%s:%s",
                String.format("%02d", hourOfDay),
                String.format("%02d", minute),
                String.format("%02d", seconds)
        );


        if (isMin) {
            minDuration = durationString;
        } else {
            maxDuration = durationString;
        }


        targetEditText.setText(durationString);

    }
    //endregion

    //region send


    @OnClick(R.id.btn_generate_report)
    public void onGenerateClick() {

        // Each tap rebuilds the whole request from the current form state.
        generateRequested = true;
        GenerateReportRequest.Builder builder = new GenerateReportRequest.Builder();
        // Any exception inside, from a number parse, a null array or an index, goes to the catch
        // at the end. It is logged and no request is sent.
        try {
            // The report dialog's own index, the one onListsLoaded applies.
            ReportList report = this.reportLists[ReportFilterAdapter.selections.getReportIndex()];
            String reportCode = report.getCode();
            String reportTitle;

            LocaleManager localeManager = LocaleManager.INSTANCE;


            if (localeManager.isArabic()) {
                reportTitle = report.getTitles().getAr();
            } else {
                reportTitle = report.getTitles().getEn();
            }

            // The request language follows the stored language preference. The title uses
            // isArabic, so the two can differ.
            if (localeManager.getLanguagePreference().equalsIgnoreCase("english")) {
                builder.language("en");
            } else {
                builder.language("ar");
            }


            // A blank or whitespace-only name falls back to the localized report title; otherwise
            // the text is sent untrimmed.
            if (etChangeReportName.getText().toString().trim().isEmpty()) {
                builder.name(reportTitle);
            } else {
                builder.name(etChangeReportName.getText().toString());
            }
            builder.code(reportCode);
            List<FieldsItem> selectedFields = new ArrayList<>();
            // The fourth FieldsItem argument is field.isEnable(), so only enabled fields pass the
            // getSelected check below.
            for (ReportFields field : this.reportFields) {
                FieldsItem fieldsItem = new FieldsItem(field.getCode(),
                        field.getName(),
                        field.getFormat(),
                        field.isEnable(),
                        field.getOrder());
                if (fieldsItem.getSelected()) {
                    selectedFields.add(fieldsItem);
                }
            }

            // No enabled field stops the request with a dialog before anything is sent.
            if (selectedFields.isEmpty()) {
                AppDialogs.showInfoDialog(this, getString(R.string.report_fields_validation_error));
                return;
            } else {
                builder.fields(selectedFields);
            }


            List<String> selectedIds = new ArrayList<>();
            // Each resource type sends the ids of its enabled entries. An empty array or no
            // enabled entry shows the units validation message for every type and stops.
            switch (this.resourceType) {
                case units:
                    if (trackerItems.length > 0)
                        selectedIds = Observable.fromArray(trackerItems)
                                .filter(ReportFilter::isEnable)
                                .map(TrackerItem::getUnitId)
                                .toList()
                                .blockingGet();

                    if (selectedIds == null || selectedIds.isEmpty()) {
                        AppDialogs.showInfoDialog(this, getString(R.string.units_validation_error));
                        return;
                    }
                    break;
                case users:
                    if (users.length > 0)
                        selectedIds = Observable.fromArray(users)
                                .filter(ReportFilter::isEnable)
                                .map(ReportUsers::getId)
                                .toList()
                                .blockingGet();

                    if (selectedIds == null || selectedIds.isEmpty()) {
                        AppDialogs.showInfoDialog(this, getString(R.string.units_validation_error));
                        return;
                    }
                    break;
                case drivers:
                    if (drivers.length > 0)
                        selectedIds = Observable.fromArray(drivers)
                                .filter(ReportFilter::isEnable)
                                .map(ReportDriver::getId)
                                .toList()
                                .blockingGet();

                    if (selectedIds == null || selectedIds.isEmpty()) {
                        AppDialogs.showInfoDialog(this, getString(R.string.units_validation_error));
                        return;
                    }
                    break;
                case customers:
                    if (customers.length > 0)
                        selectedIds = Observable.fromArray(customers)
                                .filter(ReportFilter::isEnable)
                                .map(ReportCustomer::getId)
                                .toList()
                                .blockingGet();

                    if (selectedIds == null || selectedIds.isEmpty()) {
                        AppDialogs.showInfoDialog(this, getString(R.string.units_validation_error));
                        return;
                    }
                    break;

            }
            // Only resourceType's own case fills selectedIds; if no case matches, an empty list is
            // sent.
            builder.resources(selectedIds);


            // Options are handled in the order the report lists them. The first failing check
            // shows its dialog and stops, so later options are never read.
            String[] options = this.reportOptions;
            options = options == null ?
                    new String[0] : options;

            for (String item : options) {
                if (item.equals(Options.Date.getOption())) {
                    builder.date(new DateModel(startDateIso, endDateIso));
                } else if (item.equals(Options.CustomFields.getOption())) {
                    // Rebuilds the field list from reportFields, which already contains the custom
                    // fields that applyReport appended, and replaces the list set above.
                    selectedFields = Observable.fromArray(this.reportFields)
                            .map(ReportsCreateActivity::toFieldsItem)
                            .filter(FieldsItem::getSelected)
                            .toList()
                            .blockingGet();
                    if (selectedFields == null || selectedFields.isEmpty()) {
                        AppDialogs.showInfoDialog(this, getString(R.string.report_fields_validation_error));
                        return;
                    }
                    builder.fields(selectedFields);
                } else if (item.equals(Options.TimeLimit.getOption())) {

                    // The period's own texts: the labels show them swapped when reversed, which
                    // the Time sends as its flag.
                    String fromTime = periodFromText;
                    String toTime = periodToText;


                    // engine_hours requires both period texts. Other reports send a TimeLimit only
                    // when both texts are non-empty and otherwise skip it silently.
                    if (report.getCode().equalsIgnoreCase("engine_hours")) {
                        if (fromTime.isEmpty()) {
                            AppDialogs.showInfoDialog(this, getString(R.string.engine_hours_report_validation_error_start_date_requied));
                            return;
                        }
                        if (toTime.isEmpty()) {
                            AppDialogs.showInfoDialog(this, getString(R.string.engine_hours_report_validation_error_end_date_requied));
                            return;
                        }
                        TimeLimit timeLimit = new TimeLimit(new Time(reversed, fromTime, toTime), checkButtonsTimeLimitCompoundView.getSelectedDays());
                        builder.timeLimit(timeLimit);
                    } else {
                        if (!fromTime.isEmpty() && !toTime.isEmpty()) {
                            TimeLimit timeLimit = new TimeLimit(new Time(reversed, fromTime, toTime), checkButtonsTimeLimitCompoundView.getSelectedDays());
                            builder.timeLimit(timeLimit);
                        }
                    }

                } else if (item.equals(Options.IncompleteInterval.getOption())) {
                    // Index 0 sends nothing, and any other index is sent one lower: index 2 sends
                    // 1.
                    int index = ReportFilterAdapter.selections.getIncompleteIntervalIndex();
                    if (index > 0) {
                        builder.incompleteInterval(index - 1);
                    }
                } else if (item.equals(Options.Duration.getOption())) {


                    // idle requires both durations. Other reports send a Duration only when both
                    // fields are filled.
                    if (StringUtils.isEmptyText(etMinDuraion, true)) {
                        if (report.getCode().equals("idle")) {
                            AppDialogs.showInfoDialog(this, getString(R.string.idle_report_validation_error_minDuration));
                            return;
                        }

                    }
                    if (StringUtils.isEmptyText(etMaxDuraion, true)) {
                        if (report.getCode().equals("idle")) {
                            AppDialogs.showInfoDialog(this, getString(R.string.idle_report_validation_error_maxDuration));
                            return;
                        }
                    }

                    minDuration = etMinDuraion.getText().toString();
                    maxDuration = etMaxDuraion.getText().toString();

                    if (!(StringUtils.isEmptyText(etMaxDuraion, true)) && !(StringUtils.isEmptyText(etMinDuraion, true))) {
                        builder.duration(new Duration(minDuration, maxDuration));
                    }

                } else if (item.equals(Options.Mileage.getOption())) {

                    // Zero or empty bounds are sent as null: an empty min and "120.5" max give
                    // Mileage(null, 120.5). Non-numeric text throws and ends in the catch.
                    double min_Mileage = 0;
                    if (!StringUtils.isEmptyText(etMinMilage, true)) {
                        min_Mileage = Double.parseDouble(etMinMilage.getText().toString());
                    }

                    double max_Mileage = 0;
                    if (!StringUtils.isEmptyText(etMaxMilage, true)) {
                        max_Mileage = Double.parseDouble(etMaxMilage.getText().toString());
                    }


                    builder.mileage(new Mileage(min_Mileage == 0 ? null : min_Mileage, max_Mileage == 0 ? null : max_Mileage));
                } else if (item.equals(Options.Speed.getOption())) {

                    int min_Speed = 0;
                    if (!StringUtils.isEmptyText(etMinSpeed, true)) {
                        min_Speed = Integer.parseInt(etMinSpeed.getText().toString());
                    }
                    int max_Speed = 0;
                    if (!StringUtils.isEmptyText(etMaxSpeed, true)) {
                        max_Speed = Integer.parseInt(etMaxSpeed.getText().toString());
                    }

                    // Speed needs both bounds non-zero: min 0 with max 80 sends nothing, and
                    // over_speed stops with a dialog in that case.
                    if (max_Speed == 0 || min_Speed == 0) {
                        if (report.getCode().equalsIgnoreCase("over_speed")) {
                            AppDialogs.showInfoDialog(this, getString(R.string.over_speed_report_validation_error_maxSpeed));
                            return;
                        }

                    } else {
                        builder.speed(new Speed(min_Speed, max_Speed));
                    }
                } else if (item.equals(Options.MinSpeed.getOption())) {
                    // Unlike Speed, each bound here is sent on its own, with 0 or empty becoming
                    // null.
                    int min_minSpeed = 0;
                    if (!StringUtils.isEmptyText(etMinMinSpeed, true)) {
                        min_minSpeed = Integer.parseInt(etMinMinSpeed.getText().toString());
                    }
                    int max_minSpeed = 0;
                    if (!StringUtils.isEmptyText(etMaxMinSpeed, true)) {
                        max_minSpeed = Integer.parseInt(etMaxMinSpeed.getText().toString());
                    }
                    builder.minSpeed(new Speed(min_minSpeed == 0 ? null : min_minSpeed, max_minSpeed == 0 ? null : max_minSpeed));
                } else if (item.equals(Options.MaxSpeed.getOption())) {
                    int min_maxspeed = 0;
                    if (!StringUtils.isEmptyText(etMinMaxSpeed, true)) {
                        min_maxspeed = Integer.parseInt(etMinMaxSpeed.getText().toString());
                    }
                    int max_maxspeed = 0;
                    if (!StringUtils.isEmptyText(etMaxMxSpeed, true)) {
                        max_maxspeed = Integer.parseInt(etMaxMxSpeed.getText().toString());
                    }
                    builder.maxSpeed(new Speed(min_maxspeed == 0 ? null : min_maxspeed, max_maxspeed == 0 ? null : max_maxspeed));
                } else if (item.equals(Options.AvgSpeed.getOption())) {
                    int min_avgspeed = 0;
                    if (!StringUtils.isEmptyText(etMinAvgSpeed, true)) {
                        min_avgspeed = Integer.parseInt(etMinAvgSpeed.getText().toString());
                    }
                    int max_avgspeed = 0;
                    if (!StringUtils.isEmptyText(etMaxAvgSpeed, true)) {
                        max_avgspeed = Integer.parseInt(etMaxAvgSpeed.getText().toString());
                    }
                    builder.avgSpeed(new Speed(min_avgspeed == 0 ? null : min_avgspeed, max_avgspeed == 0 ? null : max_avgspeed));
                } else if (item.equals(Options.Driver.getOption())) {
                    // Default index 0 sends the enabled entries in drivers. Any other index sends the
                    // enabled entries in driverGroups. An empty array sends "without" with no ids.
                    if (ReportFilterAdapter.selections.getDefaultIndex() == 0) {
                        if (drivers.length > 0) {
                            List<String> driverIds = Observable.fromArray(drivers)
                                    .filter(ReportFilter::isEnable)
                                    .map(ReportsCreateActivity::getDriverId)
                                    .toList()
                                    .blockingGet();
                            builder.driver(new Driver("driver", driverIds));
                        } else {
                            builder.driver(new Driver("without", new ArrayList<>()));
                        }
                    } else {
                        if (driverGroups.length > 0) {
                            List<String> driverIds = Observable.fromArray(driverGroups)
                                    .filter(ReportFilter::isEnable)
                                    .map(ReportsCreateActivity::getDriverGroupId)
                                    .toList()
                                    .blockingGet();
                            builder.driver(new Driver("driver_group", driverIds));
                        } else {
                            builder.driver(new Driver("without", new ArrayList<>()));
                        }
                    }
                } else if (item.equals(Options.Tailer.getOption())) {
                    // An empty trailer array sends no tailer; a non-empty one sends the enabled
                    // ids, possibly none.
                    if (tailers.length > 0) {
                        List<String> tailerIds = Observable.fromArray(tailers)
                                .filter(ReportFilter::isEnable)
                                .map(ReportsCreateActivity::getTailerId)
                                .toList()
                                .blockingGet();
                        builder.tailer(new Tailer(tailerIds));
                    }
                } else if (item.equals(Options.Geofences.getOption())) {
                    // With no zones nothing is sent, even for the geofences report. With zones but
                    // none enabled, only the geofences report stops; others send an empty list.
                    if (zones.length > 0) {
                        List<String> zoneIds = Observable.fromArray(zones)
                                .filter(ReportFilter::isEnable)
                                .map(ReportsCreateActivity::getZoneId)
                                .toList()
                                .blockingGet();

                        if (zoneIds == null || zoneIds.isEmpty()) {
                            if (report.getCode().equals("geofences")) {
                                AppDialogs.showInfoDialog(this, getString(R.string.geofence_validation_error));
                                return;
                            }
                        }
                        builder.geofences(zoneIds);
                    }
                } else if (item.equals(Options.SensorInterval.getOption())) {

                    // Availability is 1 when the minutes view is visible, and only then is the
                    // minutes text sent.
                    int available = sensorsCompoundView.isMinutesVisible() ? 1 : 0;

                    String minutesText = available == 0 ?
                            null : sensorsCompoundView.getMinutesText();

                    builder.sensorInterval(

                            new SensorInterval(available, minutesText));

                } else if (item.equals(Options.Sensor.getOption())) {

                    int sensorsIndex = ReportFilterAdapter.selections.getSensorStatusIndex();

                    // The index comes from the SENSOR_STATUS dialog, which listed names in sensors
                    // order.
                    SensorsItem sensor = sensors[sensorsIndex];

                    // A "logic" sensor (case-insensitive) sends the on/off button values with no
                    // thresholds. Any other sensor sends its high and low values as strings with
                    // no button values.
                    if (sensor.getResultType().equalsIgnoreCase("logic")) {

                        SensorModelRequest sensorModelRequest = new SensorModelRequest(sensor.getName(), null, null,
                                sensorsCompoundView.getOnButtonValue(), sensorsCompoundView.getOffButtonValue());
                        builder.sensor(sensorModelRequest);

                    } else {
                        SensorModelRequest sensorModelRequest = new SensorModelRequest(sensor.getName(),
                                String.valueOf(sensor.getHighVal()), String.valueOf(sensor.getLowVal()),
                                null, null);
                        builder.sensor(sensorModelRequest);
                    }

                } else if (item.equals(Options.Events.getOption())) {
                    // An empty events array sends nothing; otherwise the enabled ids are sent,
                    // possibly none.
                    if (events.length > 0) {
                        builder.events(Observable.fromArray(events)
                                .filter(ReportFilter::isEnable)
                                .map(ReportsCreateActivity::getEventId)
                                .toList()
                                .blockingGet());
                    }
                } else if (item.equals(Options.SummaryBy.getOption())) {
                    // The index is a position in the SUMMARY_BY dialog's list. Index 0 sends no
                    // summaryBy.
                    int indexOfselectedSummaryBy = ReportFilterAdapter.selections.getSummaryByIndex();
                    if (indexOfselectedSummaryBy > 0)
                        builder.summaryBy(getResources().getStringArray(R.array.summery_by)[indexOfselectedSummaryBy]);
                } else if (item.equals(Options.TripDetails.getOption())) {
                    // Unlike the incomplete interval, the index itself is sent: index 2 sends 2.
                    // Index 0 sends nothing.
                    int indexOfselectedtripDetail = ReportFilterAdapter.selections.getTripDetailsIndex();
                    if (indexOfselectedtripDetail > 0)
                        builder.tripDetails(indexOfselectedtripDetail);
                } else if (item.equals(Options.GeofencesBetween.getOption())) {
                    int geofenceBetween1Index = ReportFilterAdapter.selections.getGeofenceBetween1Index();
                    int geofenceBetween2Index = ReportFilterAdapter.selections.getGeofenceBetween2Index();

                    // -1 means a dialog was not confirmed. Both ends must be picked to send
                    // anything, and round_trip stops with a dialog otherwise.
                    if (geofenceBetween1Index != -1 && geofenceBetween2Index != -1) {
                        // Each index maps into zones because both dialogs listed zone names in
                        // zones order; the ReportZone entries are read as ZoneGroup.
                        ZoneGroup geofenceBetween1 = zones[geofenceBetween1Index];
                        ZoneGroup geofenceBetween2 = zones[geofenceBetween2Index];

                        builder.betweenGeofences(new BetweenGeofences(geofenceBetween1.getId(), geofenceBetween2.getId()));
                    } else if (report.getCode().equalsIgnoreCase("round_trip")) {
                        AppDialogs.showInfoDialog(this, getString(R.string.geofence_between_validation_error));
                        return;
                    }
                } else if (item.equals(Options.GeofencesExclude.getOption())) {
                    // Enabled zones are sent as exclusions even when none are enabled.
                    List<String> excludeZonesIds = Observable.fromArray(this.zones)
                            .filter(ReportFilter::isEnable)
                            .map(ZoneGroup::getId)
                            .toList()
                            .blockingGet();

                    builder.excludeGeofences(excludeZonesIds);

                } else if (item.equals(Options.ServiceStatus.getOption())) {
                    // The index comes from the SERVICE_STATUS dialog, which listed this same
                    // array.
                    int selectedServiceStatusIndex = ReportFilterAdapter.selections.getServiceStatusIndex();
                    // serviceStatuses is loaded from resources in loadReportData.
                    builder.serviceStatus(this.serviceStatuses[selectedServiceStatusIndex]);
                } else if (item.equals(Options.UnitStatus.getOption())) {
                    // Enabled unit status ids are sent even when the list is empty.
                    List<String> statusIds = Observable.fromArray(unitStatuses)
                            .filter(ReportFilter::isEnable)
                            .map(UnitStatus::getId)
                            .toList()
                            .blockingGet();

                    builder.unitStatus(statusIds);
                } else if (item.equals(Options.CustomersType.getOption())) {

                    List<String> customerTypeIds = Observable.fromArray(this.customerTypes)
                            .filter(ReportFilter::isEnable)
                            .map(CustomerType::getId)
                            .toList()
                            .blockingGet();

                    builder.customersType(customerTypeIds);
                } else if (item.equals(Options.DigitalSensorStatus.getOption())) {
                    // The index comes from the DIGITAL_SENSOR_STATUS dialog, which listed the same
                    // resource array.
                    int statusIndex = ReportFilterAdapter.selections.getDigitalSensorStatusIndex();
                    builder.digitalSensorStatus(this.digitalSensorStatuses[statusIndex]);
                } else if (item.equals(Options.DigitalSensor.getOption())) {

                    List<String> sensorIds = null;

                    if (digitalSensors != null) {
                        sensorIds = Observable.fromArray(digitalSensors)
                                .filter(ReportFilter::isEnable)
                                .map(SensorsItem::getId)
                                .toList()
                                .blockingGet();
                    }

                    // With no enabled digital sensors, the three digital-sensor report codes stop
                    // with a dialog; other reports simply send no digitalSensor.
                    if (sensorIds == null || sensorIds.isEmpty()) {
                        if (report.getCode().equalsIgnoreCase("digital_sensor_changes")
                                || report.getCode().equalsIgnoreCase("digital_sensor_period")
                                || report.getCode().equalsIgnoreCase("digital_sensor_counter")) {
                            AppDialogs.showInfoDialog(this, getString(R.string.digital_sensor_status_validation_error));
                            return;
                        }

                    } else {
                        builder.digitalSensor(sensorIds);
                    }
                } else if (item.equals(Options.EventStatus.getOption())) {
                    // Enabled event status ids are sent even when the list is empty.
                    List<String> eventStatus = Observable.fromArray(eventStatuses)
                            .filter(ReportFilter::isEnable)
                            .map(EventStatus::getId)
                            .toList()
                            .blockingGet();

                    builder.eventStatus(eventStatus);
                }


            }

            List<String> formats = new ArrayList<>();
            if (this.togglePdf.isChecked()) {
                formats.add("pdf");
            }
            if (this.toggleExcel.isChecked()) {
                formats.add("excel");
            }
            // The address list is the one shared with EmailAdapter; the formats follow the two
            // switches.
            builder.emailSettings(new SendMailParentRequest(this.emails, formats));


            if (generateRequested) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // build() is called twice: one result is logged as JSON through Gson, and the
                // other is sent.
                MessageUtils.logMessage(gson.toJson(builder.build()));
                reportPresenter.generateReport(builder.build());
            }
        } catch (Exception ex) {
            // Failures here are only logged. The user sees no dialog, and the form stays as it is.
            MessageUtils.logException(ex);
        }
    }

    /**
     * Same mapping as the loop in onGenerateClick. Enabled fields become selected FieldsItems, and
     * the throws clause fits RxJava's Function.
     */
    private static FieldsItem toFieldsItem(ReportFields fields) throws Exception {
        return new FieldsItem(
                fields.getCode(),
                fields.getName(),
                fields.getFormat(),
                fields.isEnable(),
                fields.getOrder()
        );
    }

    //endregion


    private static String getDriverId(ReportDriver report) throws Exception {
        // Method-reference targets for the id mappings in onGenerateClick; the throws clauses
        // match RxJava's Function.
        return report.getId();
    }

    private static String getDriverGroupId(ReportDriverGroup report) throws Exception {
        return report.getId();
    }

    private static String getTailerId(ReportTailer report) throws Exception {
        return report.getId();
    }

    private static String getEventId(ReportEvent report) throws Exception {
        return report.getId();
    }

    private static String getZoneId(ReportZone report) throws Exception {
        return report.getId();
    }

    /**
     * Hands a tracker's sensor list to flatMapIterable unchanged.
     */
    private static Iterable<SensorsItem> asIterable(List<SensorsItem> l) throws Exception {
        return l;
    }

    private static boolean isLogicSensor(SensorsItem item) throws Exception {
        // Same "logic" test, case-insensitive, that onGenerateClick uses to choose the on/off
        // sensor request.
        return item.getResultType().equalsIgnoreCase("logic");
    }


    @Override
    public void onReportCompleted() {
        // Posts a sticky Integer 1 before finishing, so a subscriber that registers later still
        // receives it.
        EventBus.getDefault().postSticky(1);
        finish();
    }

    @Override
    public void onListsLoaded(ReportList[] lists) {
        reportLists = lists;
        // The index comes from the static ReportFilterAdapter.selections, so it is whatever value
        // that holds when the list arrives.
        applyReport(ReportFilterAdapter.selections.getReportIndex());
    }

    @Override
    public void onReportFailed() {
        // Shows the form again so the user can change the inputs and retry.
        setFormLoading(false);
        AppDialogs.showInfoDialog(this, getString(R.string.generate_report_error));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter dispose its work after the base teardown.
        reportPresenter.disposeAll();
    }
}
