/*
 * Requests fine and coarse location through RxPermissions and can show an info dialog when they
 * are refused.
 */
package com.dalvanix.core.utils;

import android.Manifest;
import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;
import app.data.StringIds;

public class PermissionUtils {

    /**
     * granted is the single combined result RxPermissions emits for both permissions. With
     * showSetUp false, no dialog appears either way.
     */
    private static void onLocationPermissionResult(boolean showSetUp, Activity context,Boolean granted) throws Exception {
        if(showSetUp && (!granted))
            AppDialogs.showInfoDialog(context,context.getString(StringIds.locationPermissionMessage));
    }

    public static void requestLocationPermission(Activity context, boolean showSetUp) {
        new RxPermissions(context).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .subscribe(granted -> onLocationPermissionResult(showSetUp,context,granted));
    }

}
