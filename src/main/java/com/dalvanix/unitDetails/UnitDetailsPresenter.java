/*
 * Drives the unit details screen. It builds display models from a tracker item, requests history,
 * signals, addresses and commands through unitDetailsHandler, and turns history previews and
 * signals into routes for the map. Each network call runs on the io scheduler and delivers on the
 * Android main thread, reporting through UnitDetailsView callbacks. onConnectivityChanged(true) is
 * called before a request and false once its result or error is handled. Disposables go into the
 * inherited apiRequests, which cancelRequests clears. PreviewItemMapper folds preview items into
 * shared atomic counters and a route list, which showTripSummary reads after every item is mapped.
 */
package com.dalvanix.unitDetails;

import model.UnitInfo;
import model.UnitModel;

import app.base.ui.BaseUnitDetailsPresenter;

import android.content.Context;
import android.util.Log;

import com.dalvanix.R;
import com.dalvanix.base.model.AddressPoint;
import com.dalvanix.base.model.AddressRequest;
import com.dalvanix.base.model.AddressResponse;
import com.dalvanix.base.model.Sensor;
import com.dalvanix.base.network.RetrofitClient;
import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.PreviewItem;
import com.dalvanix.core.model.UnitSignalsItem;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.MessageUtils;
import com.dalvanix.trackers.model.response.LastUpdate;
import com.dalvanix.trackers.model.response.SensorDateTime;
import com.dalvanix.trackers.model.response.SensorsItem;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.dalvanix.unitDetails.model.CommandRequest;
import com.dalvanix.unitDetails.model.CommandResponse;
import com.dalvanix.unitDetails.model.GetSignalsRequest;
import com.dalvanix.unitDetails.model.GetSignalsResponse;
import com.dalvanix.unitDetails.model.HistoryData;
import com.dalvanix.unitDetails.model.HistoryResponse;
import com.dalvanix.unitDetails.model.TrackerHistoryRequest;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class UnitDetailsPresenter extends BaseUnitDetailsPresenter {

    /**
     * Set by loadPreview to the preview list of its HistoryData, and replaced on each call.
     */
    private List<PreviewItem> previewItems;
    /**
     * Target of every callback; several methods also cast it to Context, so the implementation
     * must be a Context.
     */
    private UnitDetailsView view;

    UnitDetailsPresenter(UnitDetailsView v) {

        view = v;
    }

    /**
     * Returns the date-time stored under key, or 0 when the lookup fails for any reason. For
     * example, a missing key gives null, getDateTime() then throws, and the exception is only
     * printed.
     */
    private long getSensorDateTime(HashMap<String, SensorDateTime> map, String key) {
        long val = 0;
        try {

            val = map.get(key).getDateTime();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return val;
    }

    /**
     * Requests one whole day of history: date gets 00:00:00 and 23:59:59 appended, so it must hold
     * only the date part.
     */
    public void loadHistory(final String date, final String unitId) {
        view.onConnectivityChanged(true);
        TrackerHistoryRequest request = new TrackerHistoryRequest();
        request.setUnitId(unitId);
        request.getDate().setFrom(date + " 00:00:00");
        request.getDate().setTo(date + " 23:59:59");
        // On failure, doOnError first calls onHistoryError (flag off, showError). The BiConsumer
        // then receives a null response, so onHistoryResult also shows no history.
        apiRequests.add(
                unitDetailsHandler
                        .useHistory(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> onHistoryError(throwable))
                        .subscribe((historyResponse, throwable) -> onHistoryResult(date, historyResponse, throwable))
        );
    }

    /**
     * Uses the same whole-day window as loadHistory, but for raw signals. On failure,
     * onSignalsError reports the error, and onSignalsResult then sees a null response and only
     * clears the flag.
     */
    public void loadSignals(final String date, final String unitId) {
        view.onConnectivityChanged(true);
        GetSignalsRequest request = new GetSignalsRequest();
        request.setUnitId(unitId);
        request.getDate().setFrom(date + " 00:00:00");
        request.getDate().setTo(date + " 23:59:59");
        apiRequests.add(
                unitDetailsHandler
                        .unitSignals(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> onSignalsError(throwable))
                        .subscribe((getSignalsResponse, throwable) -> onSignalsResult(getSignalsResponse, throwable))
        );
    }

    public void loadAddress(ArrayList<AddressPoint> points) {
        // An empty list sends nothing and leaves the connectivity flag untouched.
        if (points.size() > 0) {
            AddressRequest request = new AddressRequest(points);
            apiRequests.add(
                    unitDetailsHandler
                            .unitAddress(request)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(throwable -> onAddressError(throwable))
                            .subscribe((addressResponse, throwable) -> onAddressResult(addressResponse, throwable))
            );
        }

    }

    /**
     * Builds the unit info tree: a root whose children are counters (odometer, engine hours),
     * sensors, parameters and the last server date. The sensors node is left out when no sensor
     * yields a value. resources must hold at least ten labels, since indices 4 to 9 are read.
     */
    public UnitInfo buildInfoTree(TrackerItem item, String[] resources) {
        String serverDate = "";
        // serverDate stays empty when the last update or its date can't be formatted.
        try {

            serverDate = DateTimeUtils.formatDateTime(new Date(item.getLastUpdate().getServerDate()));
        } catch (Exception e) {
            MessageUtils.logException(e);
        }

        // Missing counters display as 0.0, because the Double is appended to an empty string.
        Double odometer = item.getCounters() != null ? item.getCounters().getOdometer() : Double.valueOf(0.0);
        Double engineHours = item.getCounters() != null ? item.getCounters().getEngineHours() : Double.valueOf(0.0);
        UnitInfo odometerInfo = new UnitInfo(resources[4], odometer + "", "");
        UnitInfo engineHoursInfo = new UnitInfo(resources[5], engineHours + "", "");

        UnitInfo countersLeaf = new UnitInfo(resources[6], new UnitInfo[]{odometerInfo, engineHoursInfo});

        LastUpdate lastUpdate = item.getLastUpdate();

        HashMap<String, Object> parameters = lastUpdate.getParameters();

        ArrayList<UnitInfo> paramsInfo = new ArrayList<>();
        // toArray(temp) fills temp only when it is large enough; otherwise it allocates a new
        // array. With 5 parameters including protocol, temp has length 4 and the 4 kept entries
        // fill it exactly. Without protocol, the 5 entries make toArray allocate. With no
        // parameters, the empty temp yields an empty array.
        UnitInfo[] temp = new UnitInfo[0];
        if (parameters != null && parameters.size() > 0) {
            temp = new UnitInfo[parameters.size() - 1];

            int c = parameters.size();
            String[] keys = new String[c];
            parameters.keySet().toArray(keys);
            for (int i = 0; i < c; i++) {
                // The protocol parameter is left out; every other key is shown with its value as a
                // string.
                if (!keys[i].equals("protocol")) {
                    paramsInfo.add(new UnitInfo(keys[i], String.valueOf(parameters.get(keys[i])), ""));
                }
            }
        }

        // get sensors
        ArrayList<UnitInfo> sensorsInfoList = new ArrayList<>();
        // Sensor values are derived from the same parameters map, so without parameters no sensor
        // entries are built.
        if (parameters != null && item.getSensors() != null) {

            List<SensorsItem> items = item.getSensors();
            Map<String, Object> sensorValue;
            UnitInfo sensorInfo;
            for (int i = 0; i < items.size(); i++) {
                sensorValue = Sensor.getSensorValue(parameters, items.get(i));
                // Sensors for which getSensorValue returns an empty map are skipped. Otherwise its
                // str entry is the displayed text, and the third field is the sensor's time from
                // getChPrams, or 0 when absent.
                if (!sensorValue.isEmpty()) {
                    String strValue = sensorValue.get("str").toString();

                    sensorInfo = new UnitInfo(items.get(i).getName(), strValue,
                            String.valueOf(getSensorDateTime(lastUpdate.getChPrams(), items.get(i).getParam())));
                    sensorsInfoList.add(sensorInfo);
                }
            }
        }

        UnitInfo sensorsLeaf;
        sensorsLeaf = new UnitInfo(resources[7], sensorsInfoList.toArray(new UnitInfo[0]));

        UnitInfo parametersLeaf = new UnitInfo(resources[8], paramsInfo.toArray(temp));
        UnitInfo lastUpdateLeaf = new UnitInfo(resources[9], serverDate, "");

        UnitInfo result = new UnitInfo();
        // Child order is fixed: counters, optional sensors, parameters, last update.
        if (sensorsInfoList.size() > 0)
            result.setChildren(new UnitInfo[]{countersLeaf, sensorsLeaf, parametersLeaf, lastUpdateLeaf});
        else
            result.setChildren(new UnitInfo[]{countersLeaf, parametersLeaf, lastUpdateLeaf});

        return result;
    }

    /**
     * Folds the history preview into routes and totals off the main thread. Each item passes
     * through PreviewItemMapper, which appends to routes, bumps the shared counters and returns 1.
     * toList waits for every item, and flatMap then swaps the list of 1s for the filled routes
     * list. Since showTripSummary runs only after that, it reads final totals, and routes keep the
     * preview order.
     */
    void loadPreview(HistoryData historyData, TrackerItem item) {

        previewItems = historyData.getPreview();
        AtomicInteger eventCount = new AtomicInteger();
        AtomicInteger stopCount = new AtomicInteger();
        AtomicInteger driveCount = new AtomicInteger();
        // Distance is in kilometres. The atomics serve as mutable holders because locals captured
        // by lambdas must be effectively final.
        AtomicReference<Double> distance = new AtomicReference<>((double) 0);
        AtomicLong driveDuration = new AtomicLong();
        AtomicLong stopDuration = new AtomicLong();
        ArrayList<BaseRoute> routes = new ArrayList<>();
        Disposable d =
                Observable.fromIterable(previewItems)
                        .map(
                                new PreviewItemMapper(this, distance, driveDuration, driveCount, routes, stopDuration, stopCount, eventCount)
                        )
                        .toList()
                        .flatMap(integers -> toRouteSource(routes, (List<Integer>) (List<?>) integers))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(previewItems -> showTripSummary(driveDuration, distance, stopDuration, eventCount, stopCount, driveCount, previewItems));
        // Added to apiRequests like the network calls, so cancelRequests clears it as well.
        apiRequests.add(d);
    }

    public void cancelRequests() {
        // Does nothing when the inherited apiRequests is null.
        if (apiRequests != null)
            apiRequests.clear();
    }

    /**
     * Sends command cmdId to unit unitId. The reply counts as success only when its message is
     * exactly success.
     */
    public void sendCommand(String cmdId, String unitId) {

        view.onConnectivityChanged(true);
        CommandRequest request = new CommandRequest();
        request.setCommandId(cmdId);
        request.setUnitId(unitId);

        apiRequests.add(
                unitDetailsHandler
                        .sendCommand(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(throwable -> onCommandError(throwable))
                        .subscribe((commandResponse, throwable) -> onCommandResult(commandResponse, throwable))
        );
    }

    /**
     * Starts one independent pipeline per route. Each keeps the signals with non-zero coordinates
     * inside that route's start and end time, then hands their points and the route's index to
     * onRoutePointsLoaded. The pipelines run in parallel on io, so routes can be drawn in any
     * order.
     */
    void processRoutes(final ArrayList<BaseRoute> routes, UnitSignalsItem[] signalsArray) {
        view.onConnectivityChanged(true);

        for (int i = 0; i < routes.size(); i++) {
            // Any exception while setting up one route is swallowed, so the remaining routes still
            // get their pipelines.
            try {

                final BaseRoute route = routes.get(i);
                // route and index are final copies, so the subscribe lambda captures this
                // iteration's values.
                final int index = i;
                Date minDate = null;
                Date maxDate = null;

                // If either time fails to parse, that bound stays null and isSignalInRange rejects
                // every signal, giving the route an empty point list.
                try {
                    minDate = DateTimeUtils.parseDateTime(route.getTime());
                    maxDate = DateTimeUtils.parseDateTime(route.getEndTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("min date", route.getTime());
                Log.e("max date", route.getEndTime());
                Date minD = minDate;
                Date maxD = maxDate;
                Observable
                        .fromArray(signalsArray)
                        .filter(
                                unitSignalsItem -> isSignalInRange(minD, maxD, unitSignalsItem)
                        )
                        .flatMap(
                                unitSignalsItem -> toLatLngSource(unitSignalsItem)
                        )
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(latLngs -> onRoutePointsLoaded(route, index, routes, latLngs));

            } catch (Exception e) {

            }
        }

    }

    /**
     * Filters signals to the route's time window, without the coordinate check used by
     * processRoutes, then subscribes twice. One pipeline stores the matching signals on the route;
     * the other stores its points and calls showRoutesLoaded. Each subscription reruns the filter
     * and its logging, and the two finish in no fixed order.
     */
    void loadRouteSignals(BaseRoute baseRoute, UnitSignalsItem[] signalsArray) {
        view.onConnectivityChanged(true);
        Date minDate = null;
        Date maxDate = null;
        try {
            minDate = DateTimeUtils.parseDateTime(baseRoute.getTime());
            maxDate = DateTimeUtils.parseDateTime(baseRoute.getEndTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("min date", baseRoute.getTime());
        Log.e("max date", baseRoute.getEndTime());

        Date minD = minDate;
        Date maxD = maxDate;
        Observable<UnitSignalsItem> routeSignals = Observable.fromArray(signalsArray)
                .filter(
                        unitSignalsItem -> isSignalInTimeRange(minD, maxD, unitSignalsItem)
                );

        routeSignals.flatMap(
                (Function<UnitSignalsItem, ObservableSource<UnitSignalsItem>>) unitSignalsItem -> toSignalSource(unitSignalsItem)
        ).toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(unitSignalsItems -> attachSignals(baseRoute, unitSignalsItems));

        routeSignals.flatMap(
                (Function<UnitSignalsItem, ObservableSource<LatLng>>) unitSignalsItem -> toLatLngPoint(unitSignalsItem)
        ).toList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(latLngs -> onRouteSignalPoints(baseRoute, latLngs));

    }

    /**
     * Builds the marker popup model from the last update; speed and the connection flag are turned
     * into strings.
     */
    public UnitModel buildMarkerInfo(TrackerItem trackerItem) {
        UnitModel result = new UnitModel();

        result.setName(trackerItem.getName());
        // The icon URL is RetrofitClient.markerImageUrl followed by the item's icon value.
        result.setIconUrl(RetrofitClient.INSTANCE.getMarkerImageUrl() + trackerItem.getIcon());

        LastUpdate lastUpdate = trackerItem.getLastUpdate();

        result.setSpeed(String.valueOf(lastUpdate.getSpeed()));
        result.setConnected(String.valueOf(lastUpdate.isValidConnection()));

        try {
            result.setServerDate(
                    DateTimeUtils.formatDateTime(
                            new Date(lastUpdate.getServerDate()))
            );
        } catch (Exception e) {
            MessageUtils.logException(e);
        }

        // Unlike setServerDate, this step sits outside the try, so any exception from it reaches
        // the caller; the view is passed as the Context.
        result.setTimeAgo(
                DateTimeUtils.formatTimeBetween(
                        (Context) view,
                        DateTimeUtils.currentDateTime(),
                        DateTimeUtils.formatDateTime(
                                new Date(lastUpdate.getServerDate())
                        )
                )
        );

        result.setAccOn(lastUpdate.getAccOn());
        result.setAddress(trackerItem.getAddress());
        return result;
    }

    /**
     * Static bridge called by PreviewItemMapper.apply. rethrow lets any exception from
     * accumulatePreviewItem escape unchanged without a throws clause.
     */
    public static Integer applyPreviewItem(
            UnitDetailsPresenter presenter,
            AtomicReference<Double> distance,
            AtomicLong driveDuration,
            AtomicInteger driveCount,
            ArrayList<BaseRoute> pathRoutes,
            AtomicLong stopDuration, AtomicInteger stopCount, AtomicInteger eventCount,
            PreviewItem item) {
        try {
            return presenter.accumulatePreviewItem(distance, driveDuration, driveCount, pathRoutes, stopDuration, stopCount, eventCount, item);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Adds one preview item to the totals by its type, compared ignoring case. drive adds its
     * length in km, its duration and a drive route. stop and parking each add a stop route
     * (parking passes true), plus duration and a stop count. event adds an event route and a
     * count. Other types change nothing, and the result is always 1.
     */
    private Integer accumulatePreviewItem(
            AtomicReference<Double> distance,
            AtomicLong driveDuration,
            AtomicInteger driveCount,
            ArrayList<BaseRoute> pathRoutes,
            AtomicLong stopDuration, AtomicInteger stopCount, AtomicInteger eventCount,
            PreviewItem item) throws Exception {

        if (item.getType().equalsIgnoreCase("drive")) {

            BaseRoute route = item.getBaseDrive((Context) view);

            // routeLength is divided by 1000, so 2500 adds 2.5 km. The mapper handles items one
            // after another, so this get-then-set sees every earlier addition.
            distance.set(distance.get() + (item.getRouteLength() / 1000.0));
            // A null duration leaves the total unchanged, but the item is still counted.
            if (item.getDuration() != null)
                driveDuration.addAndGet(item.getDuration());
            driveCount.getAndIncrement();
            pathRoutes.add(route);

        } else if (item.getType().equalsIgnoreCase("stop")) {
            ((List) pathRoutes).add(item.getBaseStop((Context) view, false));
            if (item.getDuration() != null)
                stopDuration.addAndGet(item.getDuration());
            stopCount.getAndIncrement();

        } else if (item.getType().equalsIgnoreCase("parking")) {
            ((List) pathRoutes).add(item.getBaseStop((Context) view, true));
            if (item.getDuration() != null)
                stopDuration.addAndGet(item.getDuration());
            stopCount.getAndIncrement();
        } else if (item.getType().equalsIgnoreCase("event")) {
            ((List) pathRoutes).add(item.getBaseEvent((Context) view));
            eventCount.getAndIncrement();
        }
        return 1;
    }

    /**
     * Durations go through formatElapsedTime. Distance uses pattern #.#, so 12.34 becomes 12.3 and
     * 5.0 becomes 5, followed by a space and the km string. eventCount is passed as the
     * AtomicInteger itself.
     */
    private void showTripSummary(AtomicLong driveDuration, AtomicReference<Double> distance, AtomicLong stopDuration, AtomicInteger eventCount, AtomicInteger stopCount, AtomicInteger driveCount, ArrayList<BaseRoute> baseRoutes) throws Exception {

        view.showSummary(
                DateTimeUtils.formatElapsedTime(((Context) view), driveDuration.get()),
                new DecimalFormat("#.#").format(distance.get()) + " " + ((Context) view).getString(R.string.km),
                DateTimeUtils.formatElapsedTime(((Context) view), stopDuration.get()),
                eventCount,
                stopCount.intValue(),
                driveCount.intValue(),
                baseRoutes
        );
    }

    /**
     * Ignores the list of 1s, which only signals that every item has been mapped and the shared
     * routes list is complete.
     */
    private static SingleSource<ArrayList<BaseRoute>> toRouteSource(ArrayList<BaseRoute> pathRoutes, List<Integer> integers) throws Exception {
        return Single.just(pathRoutes);
    }

    private void onCommandError(Throwable throwable) throws Exception {

        view.onConnectivityChanged(false);

        view.showError();
    }

    /**
     * A null response, which follows onCommandError, only clears the connectivity flag.
     */
    private void onCommandResult(CommandResponse commandResponse, Throwable throwable) throws Exception {

        view.onConnectivityChanged(false);
        if (commandResponse != null) {

            if (commandResponse.getMessage().equals("success")) {

                view.showCommandSuccess();

            } else {
                view.showError();
            }
        }
    }

    /**
     * Passes only signals with non-zero lat and lng whose start time falls within [min,
     * max] inclusive, in ms. Null bounds reject everything.
     */
    private static boolean isSignalInRange(Date minDate, Date maxDate, UnitSignalsItem unitSignalsItem) throws Exception {

        if (minDate != null && maxDate != null && unitSignalsItem.getLat() != 0.0 && unitSignalsItem.getLng() != 0.0 && minDate.getTime() <= unitSignalsItem.getStartDate() && maxDate.getTime() >= unitSignalsItem.getStartDate()) {
            return true;
        }
        return false;
    }

    /**
     * Each signal becomes a one-point source that emits synchronously, so flatMap keeps the
     * signals' order.
     */
    private static ObservableSource<LatLng> toLatLngSource(UnitSignalsItem unitSignalsItem) throws Exception {
        return Observable.just(
                new LatLng(unitSignalsItem.getLat(), unitSignalsItem.getLng())
        );
    }

    private void onRoutePointsLoaded(BaseRoute route, int index, ArrayList<BaseRoute> routes, List<LatLng> latLngs) throws Exception {

        view.onConnectivityChanged(false);

        // The cast relies on toList delivering an ArrayList.
        route.setPoints((ArrayList<LatLng>) latLngs);

        // A lone route gets type 3; with several routes, the first gets 0, the last 2 and the
        // others 1. With three routes, indices 0, 1 and 2 give 0, 1 and 2.
        int type = (index == 0 && routes.size() > 1 ? 0 : ((index == 0 && routes.size() == 1) ? 3 : (index == routes.size() - 1 ? 2 : 1)));
        view.addRouteWithType(
                type,
                route
        );

    }

    /**
     * Same inclusive time-window test as isSignalInRange, with null bounds rejecting all, but it
     * keeps signals at zero coordinates. Every call logs the signal's start date.
     */
    private static boolean isSignalInTimeRange(Date minDate, Date maxDate, UnitSignalsItem unitSignalsItem) throws Exception {
        Log.e("start date signal", DateTimeUtils.formatDateTime(new Date(unitSignalsItem.getStartDate())));

        if (minDate != null && maxDate != null && minDate.getTime() <= unitSignalsItem.getStartDate() && maxDate.getTime() >= unitSignalsItem.getStartDate()) {
            return true;

        }
        return false;
    }

    private static ObservableSource<UnitSignalsItem> toSignalSource(UnitSignalsItem unitSignalsItem) throws Exception {
        return Observable.just(unitSignalsItem);
    }

    private static void attachSignals(BaseRoute baseRoute, List<UnitSignalsItem> unitSignalsItems) throws Exception {
        // Replaces the route's signals with the filtered list, which toList delivers as an
        // ArrayList.
        baseRoute.setUnitSignalsItems((ArrayList<UnitSignalsItem>) unitSignalsItems);


    }

    private static ObservableSource<LatLng> toLatLngPoint(UnitSignalsItem unitSignalsItem) throws Exception {
        return Observable.just(
                new LatLng(unitSignalsItem.getLat(), unitSignalsItem.getLng())
        );
    }

    private void onRouteSignalPoints(BaseRoute baseRoute, List<LatLng> latLngs) throws Exception {
        view.onConnectivityChanged(false);
        baseRoute.setPoints((ArrayList<LatLng>) latLngs);
        view.showRoutesLoaded();

    }

    private void onHistoryError(Throwable throwable) throws Exception {

        view.onConnectivityChanged(false);
        view.showError();
    }

    /**
     * History is shown only for a success message with a non-empty preview list, and that branch
     * leaves the connectivity flag to the view; every other branch clears it. A null response,
     * which follows any request error, counts as no history.
     */
    private void onHistoryResult(String date, HistoryResponse historyResponse, Throwable throwable) throws Exception {

        if (historyResponse != null) {

            if (historyResponse.getMessage().equals("success")) {

                if (historyResponse.getData() != null
                        &&
                        historyResponse.getData().getPreview() != null
                        &&
                        historyResponse.getData().getPreview().size() > 0
                        ) {
                    view.showHistory(date, historyResponse);

                } else {

                    view.showNoHistory();
                    view.onConnectivityChanged(false);
                }
            } else {
                view.showError();
                view.onConnectivityChanged(false);
            }
        } else {
            view.onConnectivityChanged(false);
            view.showNoHistory();
        }
    }

    private void onSignalsError(Throwable throwable) throws Exception {

        view.onConnectivityChanged(false);
        view.showError();
    }

    /**
     * Signals with longitude exactly 0.0 are dropped before showSignals; latitude isn't checked. A
     * null response only clears the flag.
     */
    private void onSignalsResult(GetSignalsResponse getSignalsResponse, Throwable throwable) throws Exception {

        view.onConnectivityChanged(false);
        if (getSignalsResponse != null) {

            if (getSignalsResponse.getMessage().equals("success")) {
                ArrayList<UnitSignalsItem> items = new ArrayList<>();
                for (int i = 0; i < getSignalsResponse.getData().size(); i++) {
                    if (getSignalsResponse.getData().get(i).getLng() != 0.0)
                        items.add(getSignalsResponse.getData().get(i));
                }
                view.showSignals(items);

            } else {
                view.showError();
            }
        }
    }

    /**
     * Shows an error without touching the connectivity flag, which loadAddress never sets.
     */
    private void onAddressError(Throwable throwable) throws Exception {
        view.showError();
    }

    private void onAddressResult(AddressResponse addressResponse, Throwable throwable) throws Exception {

        if (addressResponse != null) {

            if (addressResponse.getMessage().equals("success")) {

                // Only the first point of the reply is shown, so data must hold at least one
                // element on success.
                AddressPoint p = addressResponse.getData()[0];
                view.showAddress(p.getAddress());

            } else {
                view.showError();
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original throwable, checked or not, is thrown unchanged. The return type only lets
        // callers write throw rethrow(...).
        throw (T) thrown;
    }

}
