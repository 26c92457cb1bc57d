package com.dalvanix.unitDetails;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dalvanix.base.BaseToolbarActivity_ViewBinding;

/**
 * When bound, fills the activity's drawable and string fields from resources. Each field name says
 * which text its id supplies.
 */
public final class UnitDetailsActivity_ViewBinding
        extends BaseToolbarActivity_ViewBinding {
    public UnitDetailsActivity_ViewBinding(UnitDetailsActivity unitDetailsActivity) {
        // The one-argument form binds against the window's decor view.
        this(unitDetailsActivity, unitDetailsActivity.getWindow().getDecorView());
    }

    public UnitDetailsActivity_ViewBinding(UnitDetailsActivity unitDetailsActivity, View view) {
        super(unitDetailsActivity, view);
        Context context = view.getContext();
        Resources resources = context.getResources();
        unitDetailsActivity.liveTrackingOff = ContextCompat.getDrawable(context, 2131230975);
        unitDetailsActivity.liveTrackingOn = ContextCompat.getDrawable(context, 2131230976);
        unitDetailsActivity.infoHardware = resources.getString(2131821026);
        unitDetailsActivity.infoCounters = resources.getString(2131821023);
        unitDetailsActivity.infoParameters = resources.getString(2131821030);
        unitDetailsActivity.infoSensors = resources.getString(2131821033);
        unitDetailsActivity.infoDeviceType = resources.getString(2131821024);
        unitDetailsActivity.infoPhone = resources.getString(2131821031);
        unitDetailsActivity.infoId = resources.getString(2131821027);
        unitDetailsActivity.infoCountersMileage = resources.getString(2131821029);
        unitDetailsActivity.infoEngineHours = resources.getString(2131821025);
        unitDetailsActivity.infoLastMessage = resources.getString(2131821028);
        unitDetailsActivity.infoAddress = resources.getString(2131821021);
        unitDetailsActivity.infoSatellites = resources.getString(2131821032);
        unitDetailsActivity.infoAltitude = resources.getString(2131821022);
        unitDetailsActivity.error = resources.getString(2131820707);
        unitDetailsActivity.addressUnknown = resources.getString(2131820575);
        unitDetailsActivity.gpsError = resources.getString(2131820754);
        unitDetailsActivity.playTitle = resources.getString(2131820759);
        unitDetailsActivity.pauseTitle = resources.getString(2131820758);
    }
}
