/*
 * Shows one list of report filter items, taken from whichever typed array arrived in the launching
 * intent. The user can tick items one by one or all at once, and the outcome goes back to the
 * caller through setResult. onCreate must run readExtras, resolveItems, initToolbar, refreshList
 * and updateSelectAll in that order, because each step reads fields the step before it filled. The
 * adapter and this activity hold the same currentItems array, so enable flags set by either side
 * are seen by the other. Tracker lists take a separate path: they arrive as a sticky EventBus
 * event and leave as one, not through intent extras.
 */
package com.dalvanix.report.filter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.dalvanix.base.BaseToolbarActivity;
import com.dalvanix.core.utils.LocaleManager;
import com.dalvanix.report.model.CustomerType;
import com.dalvanix.report.model.EventStatus;
import com.dalvanix.report.model.ReportCustomer;
import com.dalvanix.report.model.ReportDriver;
import com.dalvanix.report.model.ReportDriverGroup;
import com.dalvanix.report.model.ReportEvent;
import com.dalvanix.report.model.ReportFields;
import com.dalvanix.report.model.ReportFilter;
import com.dalvanix.report.model.ReportGroup;
import com.dalvanix.report.model.ReportTailer;
import com.dalvanix.report.model.ReportUsers;
import com.dalvanix.report.model.ReportZone;
import com.dalvanix.report.model.TrackersStickyReport;
import com.dalvanix.report.model.UnitStatus;
import com.dalvanix.trackers.model.response.SensorsItem;
import com.dalvanix.trackers.model.response.TrackerItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives onSelectionChanged from the adapter after each single-row toggle, so the select-all box
 * can be recomputed.
 */
public class FilterActivity extends BaseToolbarActivity implements FilterAdapter.OnSelectionChangeListener {


    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_select_all)
    CheckBox btSelectAll;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.empty_linear_layout)
    ConstraintLayout emptyLinearLayout;
    /**
     * The array on screen. It is the same object handed to the adapter, so its items' enable flags
     * are the selection state returned on done.
     */
    private ReportFilter[] currentItems;
    /**
     * True when every item in currentItems is enabled; it is passed back in the result.
     */
    private boolean allSelected;
    private String resTitle;
    private FilterAdapter adapter;

    private ReportEvent[] events;
    private ReportUsers[] subUsers;
    private ReportZone[] geofences;
    private ReportDriver[] drivers;
    private ReportTailer[] trailers;
    private ReportFields[] reportFields;
    private ReportGroup[] groups;
    private TrackerItem[] trackers;
    private ReportCustomer[] customers;
    private ReportDriverGroup[] driverGroups;
    private CustomerType[] customerTypes;
    private UnitStatus[] unitStatuses;
    private EventStatus[] eventStatuses;
    /**
     * Set once the tracker list has come in through the sticky event; it switches doneOnClick to
     * reply through EventBus.
     */
    private boolean trackersSent;
    /*-------------------* Title *----------------------------*/
    @BindString(R.string.filters)
    String filterTitle;
    @BindString(R.string.zones)
    String zonesTitle;
    @BindString(R.string.driver)
    String driverTitle;
    @BindString(R.string.Trailer)
    String trailerTitle;
    @BindString(R.string.report_fields)
    String reportFieldsTitle;
    @BindString(R.string.groups)
    String groupsTitle;
    private SensorsItem[] sensors;

    /**
     * Picks the first non-null array in this fixed order, so if the caller supplied both groups
     * and drivers, only groups would be shown. Titles are set here for some kinds only; the others
     * keep whatever initToolbar sets from the res extra. refreshList reads currentItems.length, so
     * at least one of these extras has to be present.
     */
    private void resolveItems() {
        if (groups != null) {
            setToolbarTitle(groupsTitle);
            currentItems = groups;
        } else if (reportFields != null) {
            setToolbarTitle(reportFieldsTitle);
            // In Arabic the display name is overwritten in place with the Arabic title. These same
            // objects are returned on done, so the caller receives the renamed items.
            if (LocaleManager.INSTANCE.isArabic()) {
                for (ReportFields field : reportFields) {
                    field.setName(field.getTitles().getAr());
                }
            }
            currentItems = reportFields;
        } else if (events != null) {
            currentItems = events;
        } else if (subUsers != null) {
            currentItems = subUsers;
        } else if (geofences != null) {
            setToolbarTitle(zonesTitle);
            currentItems = geofences;
        } else if (trailers != null) {
            setToolbarTitle(trailerTitle);
            currentItems = trailers;
        } else if (drivers != null) {
            setToolbarTitle(driverTitle);
            currentItems = drivers;
        } else if (driverGroups != null) {
            currentItems = driverGroups;
        } else if (customerTypes != null) {
            currentItems = customerTypes;
        } else if (customers != null) {
            currentItems = customers;
        } else if (unitStatuses != null) {
            currentItems = unitStatuses;
        } else if (eventStatuses != null) {
            currentItems = eventStatuses;
        } else if (sensors != null) {
            currentItems = sensors;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readExtras();

        resolveItems();

        // initToolbar runs after resolveItems, so a non-empty res extra overrides the title chosen
        // for the filter kind.
        initToolbar();

        // refreshList builds the adapter that updateSelectAll queries, so it must come first.
        refreshList();

        updateSelectAll();

    }

    /**
     * Shows the empty view when there is nothing to list; otherwise it builds a new adapter over
     * currentItems. When this runs again after trackers arrive, the new adapter starts with an
     * empty checkedStates cache. The select-all tint is applied on every call either way.
     */
    private void refreshList() {

        if (currentItems.length == 0) {
            emptyLinearLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLinearLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            adapter = new FilterAdapter(this, currentItems, this);
            recyclerView.setAdapter(adapter);
        }


        // ColorStateList uses the first state set that matches, so the empty set, which matches
        // everything, must stay last as the fallback.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{} // default
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.secondaryTextColor)

        };

        ColorStateList myList = new ColorStateList(states, colors);

        CompoundButtonCompat.setButtonTintList(btSelectAll, myList);

    }

    /**
     * Each array is looked up under its own key, and keys that were not sent yield null, which is
     * how resolveItems tells which kind was requested. The intent must carry an extras bundle.
     */
    private void readExtras() {
        Bundle bundle = getIntent().getExtras();

        resTitle = bundle.getString("res");
        trackers = (TrackerItem[]) bundle.getSerializable("trackers");
        groups = (ReportGroup[]) bundle.getSerializable("groups");
        reportFields = (ReportFields[]) bundle.getSerializable("report_fields");
        events = (ReportEvent[]) bundle.getSerializable(FilterType.EVENTS.name());
        subUsers = (ReportUsers[]) bundle.getSerializable(FilterType.SUB_USERS.name());
        geofences = (ReportZone[]) bundle.getSerializable(FilterType.GEOFENCES.name());
        trailers = (ReportTailer[]) bundle.getSerializable(FilterType.TRAILER.name());
        drivers = (ReportDriver[]) bundle.getSerializable(FilterType.DRIVER.name());
        customers = (ReportCustomer[]) bundle.getSerializable(FilterType.CUSTOMERS.name());
        driverGroups = (ReportDriverGroup[]) bundle.getSerializable(FilterType.DRIVER_GROUP.name());
        customerTypes = (CustomerType[]) bundle.getSerializable(FilterType.CUSTOMER_TYPE.name());
        unitStatuses = (UnitStatus[]) bundle.getSerializable(FilterType.UNIT_STATUS.name());
        eventStatuses = (EventStatus[]) bundle.getSerializable(FilterType.EVENT_STATUS.name());
        sensors = (SensorsItem[]) bundle.getSerializable(FilterType.DIGITAL_SENSOR.name());
    }

    @Override
    public void onSelectionChanged() {
        updateSelectAll();
    }

    /**
     * Skipped for an empty list, where no adapter exists. Example: 5 items with 5 enabled checks
     * the box; with 4 enabled it is cleared.
     */
    private void updateSelectAll() {
        if (currentItems.length > 0) {
            allSelected = currentItems.length == adapter.countEnabled();
            if (allSelected) btSelectAll.setChecked(true);
            else btSelectAll.setChecked(false);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The count is forced to 0 for an empty list because adapter is null then.
     */
    @OnClick(R.id.bt_done)
    public void doneOnClick(View view) {
        FilterActivityResult filterResult;

        // On the normal path the filter array goes back inside the result. For trackers the array
        // goes out as a sticky event with send set to false, which onTrackersSent ignores, and the
        // result carries null in its place.
        if (!trackersSent) {
            filterResult = new FilterActivityResult(allSelected, currentItems.length > 0 ? adapter.countEnabled() : 0, currentItems);
        } else {
            //notify observer send trackers
            EventBus.getDefault().postSticky(new TrackersStickyReport((TrackerItem[]) currentItems, false));
            filterResult = new FilterActivityResult(allSelected, currentItems.length > 0 ? adapter.countEnabled() : 0, null);
        }


        Intent intent = new Intent();
        intent.putExtra("result", filterResult);

        setResult(RESULT_OK, intent);

        finish();

    }

    private void initToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_white_24dp);
        if (resTitle != null && !resTitle.isEmpty()) setToolbarTitle(resTitle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart makes EventBus deliver any tracker report that was posted sticky
        // before this screen started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Only reports with send true are taken, and
     * the sticky copy is removed afterwards so it is not delivered again at the next onStart.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTrackersSent(TrackersStickyReport trackersStickyReport) {
        if (trackersStickyReport.getSend()) {
            trackers = trackersStickyReport.getTrackerItems();
            currentItems = trackers;
            trackersSent = true;
            refreshList();
            updateSelectAll();
            //remove sticky
            EventBus.getDefault().removeStickyEvent(trackersStickyReport);
        }
    }

    /**
     * A CheckBox flips its checked state before its click handler runs, so isChecked already gives
     * the new value, which is copied to every item.
     */
    @OnClick(R.id.bt_select_all)
    public void selectAllOnClick(View view) {

        for (ReportFilter reportFilter : currentItems) {
            reportFilter.setEnable(btSelectAll.isChecked());
        }

        // no adapter exists while the list is empty
        if (adapter != null) {
            // Clearing the per-position cache makes the adapter take each row's checked state from
            // the item's enable flag again when rows are rebound.
            adapter.checkedStates.clear();
            adapter.updateItems(java.util.Arrays.asList(currentItems));
        }

        // allSelected is flipped here rather than recomputed from the item flags.
        allSelected = !allSelected;

    }
}
