/*
 * Screen contract the tracker list presenter drives: flat, grouped and sorted lists, notice of
 * group sorts and skipped address ticks. Messages and connectivity changes default to doing
 * nothing.
 */
package com.dalvanix.trackers;

import app.base.ui.ConnectivityListener;

import com.dalvanix.trackers.model.response.TrackerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TrackerListView extends ConnectivityListener {

    void showTrackerList(List<TrackerItem> tracker);

    void showGroupedTrackers(Map<String, ArrayList<TrackerItem>> groupedTrackers);

    void showSortedTrackers(List<TrackerItem> trackers);

    /**
     * Carries no data, because the group lists were already sorted in place.
     */
    void onListsSorted();

    void onAddressUpdateSkipped();

    void showLoading(boolean show);

    default void showMessage(String message, boolean error) {
    }

    /**
     * The lists show no offline state.
     */
    @Override
    default void onConnectivityChanged(boolean isConnected) {
    }
}
