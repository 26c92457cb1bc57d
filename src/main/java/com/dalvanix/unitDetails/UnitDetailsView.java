/*
 * Callbacks the unit details presenter reports into, with network results arriving on the main
 * thread. onConnectivityChanged, inherited from ConnectivityListener, marks a request starting or
 * ending.
 */
package com.dalvanix.unitDetails;

import app.base.ui.ConnectivityListener;

import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.UnitSignalsItem;
import com.dalvanix.unitDetails.model.HistoryResponse;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public interface UnitDetailsView extends ConnectivityListener {

    void showError();

    void showNoHistory();

    void showStopAddress(String address);

    void showHistoryEventAddress(String address);

    void showToast(String text);

    void showStartEndAddress(String address);

    void showCommandSuccess();

    void showRoutesLoaded();

    /**
     * type comes from onRoutePointsLoaded: 0 for the first of several routes, 1 for a middle one,
     * 2 for the last, 3 for a lone route.
     */
    void addRouteWithType(int type, BaseRoute baseRoute);

    void showAddress(String address);

    /**
     * Durations and distance arrive preformatted; eventCount is the AtomicInteger itself, while
     * the other counts are plain ints.
     */
    void showSummary(String duration, String distance, String stopDuration, AtomicInteger eventCount, int stopCount, int driveCount, ArrayList<BaseRoute> baseRoutes);

    void showHistory(String date, HistoryResponse historyResponse);

    void showSignals(ArrayList<UnitSignalsItem> items);

}
