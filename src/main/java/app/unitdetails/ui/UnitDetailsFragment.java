/*
 * Shows the details of one unit: relative time since its last server report, address or
 * coordinates, speed gauge, satellites, altitude, driver and engine state, plus an expandable list
 * of extra info entries. newInstance puts the models and visibility flags into the arguments.
 * onCreate reads them and starts a task that refreshes the time text every 500 ms until onStop,
 * and onViewReady binds the views and the list. Each public update method changes one shown value
 * and writes it back into the held unit. The buttons either open navigation to the unit's position
 * through an intent or forward a share request to a NavigationListener.
 */
package app.unitdetails.ui;

import unitres.IdRes;
import unitres.LayoutIds;
import unitres.StringIds;

import listeners.NavigationListener;

import model.UnitInfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.trip.ui.TripInfoExpandableAdapter;

import com.dalvanix.core.model.BaseUnit;
import com.dalvanix.core.utils.ContactUtils;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.StringUtils;
import com.dalvanix.module.unitdetails.ui.widgets.NonScrollExpandableListView;
import com.github.anastr.speedviewlib.PointerSpeedometer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import app.data.DrawableIds;

import base.BaseBindingFragment;
import androidx.viewbinding.ViewBinding;

public class UnitDetailsFragment extends BaseBindingFragment<ViewBinding> implements View.OnClickListener, ExpandableListView.OnChildClickListener, TripInfoExpandableAdapter.GroupClickListener {

    /**
     * The unit being shown. Every update method writes into it, so it must be non-null once the
     * arguments are read.
     */
    private BaseUnit unit;

    /**
     * Starts true, but readArguments overwrites it; Bundle.getBoolean yields false for a missing
     * key.
     */
    private boolean shareVisible = true;

    private boolean favoriteVisible = true;

    /**
     * Read from the arguments together with the other flags.
     */
    private boolean favorite;

    /**
     * Tree of info entries: its children are the list groups and their children are the rows.
     * updateInfo copies new values into these same objects.
     */
    private UnitInfo unitInfo;

    private ImageView engineIcon;

    TextView addressText;

    private PointerSpeedometer speedometer;

    private TextView speedText;

    TextView timeText;

    TextView satelliteText;

    TextView altitudeText;

    TextView driverText;

    /**
     * Found in onViewReady after bindViews, not in bindViews itself.
     */
    private NonScrollExpandableListView infoList;

    private TripInfoExpandableAdapter infoAdapter;

    private FloatingActionButton shareButton;

    private FloatingActionButton navigateButton;

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment; refreshTask
     * is posted on it.
     */
    private Handler handler = new Handler();
    private NavigationListener navigationListener;

    /**
     * Keys match those written by newInstance; unit is only taken when still null.
     */
    private void readArguments() {
        if (getArguments() != null) {
            unitInfo = getArguments().getParcelable("unit_info_model");
            favoriteVisible = getArguments().getBoolean("favorite_visibility");
            favorite = getArguments().getBoolean("is_favorite");
            shareVisible = getArguments().getBoolean("share_visibility");
            if (unit == null)
                unit = getArguments().getParcelable("base_unit_model");
        }
    }

    /**
     * Requires bindViews and a non-null unit. When there is no address the coordinates are shown
     * instead, so lat 12.5 and lng 45.1 give "12.5, 45.1".
     */
    private void bindUnit(BaseUnit unit) {
        timeText.setText(DateTimeUtils.formatTimeBetween(getActivity(), DateTimeUtils.currentDateTime(), unit.getServerTime()));

        if (unit.getAddress() != null)
            addressText.setText(unit.getAddress());
        else
            addressText.setText(unit.getLat() + ", " + unit.getLng());
        // The scale is raised only past 100; for example, 140 sets the max to 140.
        if (unit.getSpeed() > 100)
            speedometer.setMaxSpeed(unit.getSpeed());
        speedometer.setSpeedAt(unit.getSpeed());
        speedText.setText(unit.getSpeed() + " KM/H");
        speedometer.setWithTremble(false);
        // The satellite count is a double truncated to int, so 7.9 shows "7".
        satelliteText.setText(String.valueOf((int) unit.getSatellite()));

        // For example, altitude 120.5 shows "120.5 M".
        altitudeText.setText(String.format("%s M", unit.getAltitude()));
        driverText.setText(unit.getDriverName());

        // The engine image is loaded into an 18 dp square and center-cropped; the background is
        // chosen from the engine state and whether speed is 0 or less.
        Picasso.get().load(unit.getImgUrl()).resize(StringUtils.dpToPx(getContext(), 18), StringUtils.dpToPx(getContext(), 18)).centerCrop().into(engineIcon);
        setEngineBackground(engineIcon, unit.isEngineOn(), unit.getSpeed() <= 0);
    }

    private void bindViews() {
        engineIcon = findViewById(IdRes.iv_engine);
        timeText = findViewById(IdRes.tv_time);
        addressText = findViewById(IdRes.tv_address);
        shareButton = findViewById(IdRes.fab_share);
        navigateButton = findViewById(IdRes.fab_navigate);
        speedometer = findViewById(IdRes.speedometer);
        speedText = findViewById(IdRes.tv_speed);
        satelliteText = findViewById(IdRes.tv_satellite);
        altitudeText = findViewById(IdRes.tv_altitude);
        driverText = findViewById(IdRes.tv_driver);
    }

    /**
     * Recomputes the relative time and reposts itself every 500 ms, so the text keeps counting
     * between server updates; it is started in onCreate and removed in onStop.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            timeText.setText(DateTimeUtils.formatTimeBetween(getActivity(), DateTimeUtils.currentDateTime(), unit.getServerTime()));
            handler.postDelayed(this, 500L);
        }
    };

    /**
     * Tells the adapter that its entries changed in place; updateInfo runs it on the UI thread.
     */
    private void refreshList() {
        infoAdapter.notifyDataSetChanged();
    }

    /**
     * Packs everything into the arguments under the keys readArguments reads.
     */
    public static UnitDetailsFragment newInstance(UnitInfo unitInfo, BaseUnit unit, boolean shareVisible, boolean favoriteVisible, boolean isFavorite) {

        Bundle bundle = new Bundle();
        UnitDetailsFragment unitDetailsFragment = new UnitDetailsFragment();
        bundle.putInt("layout", LayoutIds.fragment_unit_details);
        bundle.putBoolean("share_visibility", shareVisible);
        bundle.putBoolean("favorite_visibility", favoriteVisible);
        bundle.putBoolean("is_favorite", isFavorite);
        bundle.putParcelable("unit_info_model", unitInfo);
        bundle.putParcelable("base_unit_model", unit);
        unitDetailsFragment.setArguments(bundle);
        return unitDetailsFragment;
    }

    /**
     * The adapter reads unitInfo's children directly, so unitInfo must be set and infoList found
     * before this runs; group clicks come back to onGroupSelected.
     */
    private void setupInfoList() {

        infoAdapter = new TripInfoExpandableAdapter(getContext(), unitInfo.getChildren());
        infoAdapter.setGroupClickListener(this);
        infoList.setAdapter(infoAdapter);
    }


    /**
     * A null icon is skipped, so engine updates before binding only change the unit. On and
     * stopped gives connecting, off and stopped gives disconnected, on and moving gives connected,
     * off and moving gives unknown.
     */
    private void setEngineBackground(ImageView ivEngine, boolean engineOn, boolean isStopped) {
        if (ivEngine != null) {
            if (engineOn && isStopped) {
                ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.connecting));
            } else if (!engineOn && isStopped) {
                ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.disconnected));
            } else if (engineOn) {
                ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.connected));
            } else {
                ivEngine.setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.unknown));
            }
        }
    }

    @Override
    public void onGroupSelected(int groupPosition) {
        if (infoList.isGroupExpanded(groupPosition)) {
            infoList.collapseGroup(groupPosition);
        } else {
            infoList.expandGroup(groupPosition, true);
        }
    }

    @Override
    protected void onViewReady(Bundle savedInstance) {
        // Order matters: views are bound before bindUnit writes to them, and infoList must exist
        // before its listener and adapter are set.
        bindViews();
        bindUnit(unit);
        infoList = findViewById(IdRes.details_info_list);
        // Only the share button can be hidden; the navigate button always stays.
        if (!shareVisible) {
            shareButton.setVisibility(View.GONE);
        }

        // Both buttons are wired by id, and onClick tells them apart.
        setClickListener(IdRes.fab_share);
        setClickListener(IdRes.fab_navigate);
        infoList.setOnChildClickListener(this);
        setupInfoList();
    }

    /**
     * Builds a navigation URI from the point, so 12.5, 45.1 gives
     * "google.navigation:q=12.5,45.1&mode=d", and opens it with ACTION_VIEW.
     */
    public void openNavigation(LatLng latLng) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latLng.latitude + "," + latLng.longitude + "&mode=d");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    /**
     * Only fills an empty address field, so it never replaces an address already shown; setAddress
     * always overwrites.
     */
    public void updateAddress(String address) {
        if (addressText.getText().toString().isEmpty()) {
            addressText.setText(address);
            this.unit.setAddress(address);
        }
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setAddress(String address) {
        addressText.setText(address);
        this.unit.setAddress(address);
    }

    public void setAltitude(double altitude) {
        altitudeText.setText(String.format("%s M", altitude));
        this.unit.setAltitude(altitude);
    }

    /**
     * movementStatus 1 means engine on and other values mean off; speed 0 or less counts as
     * stopped for the icon.
     */
    public void updateEngineState(int speed, int movementStatus) {
        boolean engineOn = movementStatus == 1;
        this.unit.setEngineOn(engineOn);
        setEngineBackground(engineIcon, engineOn, speed <= 0);
    }

    /**
     * Needs the views to be bound; refreshTask keeps recomputing the text from the stored time
     * afterwards.
     */
    public void updateServerTime(String time) {

        timeText.setText(DateTimeUtils.formatTimeBetween(getActivity(), DateTimeUtils.currentDateTime(), time));
        this.unit.setServerTime(time);

    }

    /**
     * The count is shown truncated to int but stored as given.
     */
    public void setSatellites(double satellites) {
        satelliteText.setText(String.valueOf((int) satellites));
        this.unit.setSatellite(satellites);
    }

    public void updateSpeed(int speed) {

        if (speed > 100)
            speedometer.setMaxSpeed(speed);
        speedometer.setSpeedAt(speed);
        speedText.setText(speed + " KM/H");
        this.unit.setSpeed(speed);
    }

    /**
     * Copies name, value, children and flags from the new tree's top-level entries into the
     * current ones by index, keeping the objects the adapter already holds. The new tree must have
     * at least as many top-level entries as the current one, and any extra new entries are
     * ignored.
     */
    public void updateInfo(UnitInfo unitInfo) {

        UnitInfo[] unitInfoModels = this.unitInfo.getChildren();
        UnitInfo[] newUnitInfoModels = unitInfo.getChildren();

        for (int i = 0; i < unitInfoModels.length; i++) {
            unitInfoModels[i].setName(newUnitInfoModels[i].getName());
            unitInfoModels[i].setValue(newUnitInfoModels[i].getValue());
            unitInfoModels[i].setChildren(newUnitInfoModels[i].getChildren());
            unitInfoModels[i].setFlags(newUnitInfoModels[i].getFlags());
        }

        // The refresh is posted to the UI thread, and it is skipped until setupInfoList has
        // created the adapter.
        if (infoAdapter != null) {
            getActivity().runOnUiThread(this::refreshList);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A row whose name equals the localized phone label is dialed, with its value used as the
        // number.
        String additionalKey = getString(StringIds.phone);
        UnitInfo unitInfo = this.unitInfo.getChildren()[groupPosition].getChildren()[childPosition];
        if (unitInfo.getName().equals(additionalKey))
            ContactUtils.dialNumber(getActivity(), unitInfo.getValue());
        // Returning false leaves the click not marked as handled.
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // A share click is forwarded only if a listener was set; navigation targets the unit's
        // current coordinates.
        if (vId == IdRes.fab_share) {
            if (navigationListener != null)
                navigationListener.onShareClick();
        } else if (vId == IdRes.fab_navigate) {
            openNavigation(new LatLng(unit.getLat(), unit.getLng()));
        }

    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        readArguments();
        // A delay of 0 posts the first time refresh straight away, and it then repeats every 500
        // ms.
        handler.postDelayed(refreshTask, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending refresh, ending the repeating time updates.
        handler.removeCallbacks(refreshTask);
    }
}
