/*
 * Fills UnitDetailsActivity's resource fields at construction. The base toolbar binding runs
 * first, then this loads the two live-tracking icons and the info, error and play/pause labels
 * from the view's context. The one-argument constructor binds against the activity's window decor
 * view, so the window must already exist.
 */
package com.dalvanix.unitDetails;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvanix.R;
import com.dalvanix.base.BaseToolbarActivity_ViewBinding;

public final class UnitDetailsActivity_ViewBinding
        extends BaseToolbarActivity_ViewBinding {
    /**
     * Delegates with the window's decor view as the root that resources are resolved from.
     */
    public UnitDetailsActivity_ViewBinding(UnitDetailsActivity unitDetailsActivity) {
        this(unitDetailsActivity, unitDetailsActivity.getWindow().getDecorView());
    }

    public UnitDetailsActivity_ViewBinding(UnitDetailsActivity unitDetailsActivity, View view) {
        super(unitDetailsActivity, view);
        // Drawables and strings resolve through the view's context, so its configuration and theme
        // decide the values.
        Context context = view.getContext();
        Resources resources = context.getResources();
        // Both live-tracking icons are loaded up front, whichever state is current.
        unitDetailsActivity.liveTrackingOff = ContextCompat.getDrawable(context, R.drawable.ic_live_tracking_off);
        unitDetailsActivity.liveTrackingOn = ContextCompat.getDrawable(context, R.drawable.ic_live_tracking_on);
        unitDetailsActivity.infoHardware = resources.getString(R.string.info_hardware);
        unitDetailsActivity.infoCounters = resources.getString(R.string.info_counters);
        unitDetailsActivity.infoParameters = resources.getString(R.string.info_parameters);
        unitDetailsActivity.infoSensors = resources.getString(R.string.info_sensors);
        unitDetailsActivity.infoDeviceType = resources.getString(R.string.info_device_type);
        unitDetailsActivity.infoPhone = resources.getString(R.string.info_phone);
        unitDetailsActivity.infoId = resources.getString(R.string.info_id);
        unitDetailsActivity.infoCountersMileage = resources.getString(R.string.info_mileage);
        unitDetailsActivity.infoEngineHours = resources.getString(R.string.info_engine_hours);
        unitDetailsActivity.infoLastMessage = resources.getString(R.string.info_last_message);
        unitDetailsActivity.infoAddress = resources.getString(R.string.info_address);
        unitDetailsActivity.infoSatellites = resources.getString(R.string.info_satellites);
        unitDetailsActivity.infoAltitude = resources.getString(R.string.info_altitude);
        // General error and unknown-address texts follow; the last two fields hold both play and
        // pause button labels.
        unitDetailsActivity.error = resources.getString(R.string.error);
        unitDetailsActivity.addressUnknown = resources.getString(R.string.address_unknown);
        unitDetailsActivity.gpsError = resources.getString(R.string.gps_error);
        unitDetailsActivity.playTitle = resources.getString(R.string.play);
        unitDetailsActivity.pauseTitle = resources.getString(R.string.pause);
    }
}
