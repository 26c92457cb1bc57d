/*
 * Holds one map marker for the clustering library. The position is fixed at construction and the
 * title comes from the unit name. The remaining fields are mutable values set after construction,
 * and each is null or zero until set.
 */
package com.dalvanix.module.map.models;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * One unit on the clustered map.
 */
public class MapClusterItem implements ClusterItem {
    /**
     * Final and built once from the constructor's lat and lng, so moving a unit needs a new item.
     */
    private final LatLng position;
    private String unitId;
    private float angle;
    private String name;
    private Bitmap downloadedIcon;
    private int speed;
    private String iconType;
    private BitmapDescriptor icon;

    public MapClusterItem(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    @NonNull
    @Override
    public LatLng getPosition() {
        return position;
    }

    @Nullable
    @Override
    public String getTitle() {
        // Returns the unit name, so the title stays null until setName is called.
        return name;
    }

    @Nullable
    @Override
    public String getSnippet() {
        // No snippet and no z-index; null leaves both to the clustering library's defaults.
        return null;
    }

    @Nullable
    @Override
    public Float getZIndex() {
        return null;
    }

    public String getUnitId() { return unitId; }
    public void setUnitId(String unitId) { this.unitId = unitId; }
    public float getAngle() { return angle; }
    public void setAngle(float angle) { this.angle = angle; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Bitmap getDownloadedIcon() { return downloadedIcon; }
    public void setDownloadedIcon(Bitmap downloadedIcon) { this.downloadedIcon = downloadedIcon; }
    public int getSpeed() { return speed; }
    public void setSpeed(int speed) { this.speed = speed; }
    public String getIconType() { return iconType; }
    public void setIconType(String iconType) { this.iconType = iconType; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
}
