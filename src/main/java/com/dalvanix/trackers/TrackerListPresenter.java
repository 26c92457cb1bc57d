/*
 * Drives the tracker list and the unit details screen: it sorts trackers, groups them by group
 * name, loads their icons and refreshes addresses on a timer. A flat list is sorted at once and
 * passed to showSortedTrackers. With groups, each group's item list is sorted in place on the main
 * thread, and then onListsSorted is called. The visibility, sort, icon, grouping and timer
 * subscriptions go into apiRequests, which release disposes. Address refresh runs from
 * startAddressTimer through onAddressTimerTick, loadAddresses, sendAddressRequest and
 * requestAddresses to onResponse, and the static addressReady flag holds back each new timer
 * request.
 */
package com.dalvanix.trackers;

import app.base.ui.BaseUnitDetailsPresenter;
import app.logging.Logger;

import android.util.Log;

import cache.TrackerCache;

import com.dalvanix.base.model.Address;
import com.dalvanix.base.model.AddressPoint;
import com.dalvanix.base.model.AddressRequest;
import com.dalvanix.base.model.AddressResponse;
import com.dalvanix.base.network.NetworkCallback;
import com.dalvanix.core.model.BaseUnit;
import com.dalvanix.core.utils.BitmapUtils;
import com.dalvanix.core.utils.DateTimeUtils;
import com.dalvanix.core.utils.MessageUtils;
import com.dalvanix.trackers.expandable.Group;
import com.dalvanix.trackers.model.response.GroupItem;
import com.dalvanix.trackers.model.response.TrackerItem;
import com.dalvanix.unitDetails.UnitDetailsActivity;
import com.dalvanix.unitDetails.UnitDetailsView;
import com.google.gson.Gson;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class TrackerListPresenter extends BaseUnitDetailsPresenter implements NetworkCallback {

    /**
     * Decides how onResponse uses an address reply to a unit details presenter (a list
     * presenter's replies are the timer's). Callers set it before requesting.
     */
    public static UnitDetailsActivity.AddressRequestType addressRequestType;

    /**
     * Set only by the list constructor and null for a unit details presenter. onResponse checks
     * it, while the sort, visibility and icon methods use it directly and cast it to a Fragment
     * where they need an Activity.
     */
    TrackerListView view;
    /**
     * Set only by the details constructor; when null, onResponse treats every address reply as the
     * timer's and shows no error.
     */
    private UnitDetailsView unitDetailsView;
    private boolean filterActive;

    /**
     * Static, so one flag serves every instance: true means no timer address request is
     * outstanding. A tick clears it, and it is set again by a timer reply, by a reply without data
     * or by an empty point list.
     */
    private static boolean addressReady = true;

    /**
     * The list constructor's own copy; showTrackers displays it and timer replies look units up in
     * it by id.
     */
    private List<TrackerItem> trackers;

    TrackerCache trackerCache;

    private final int defaultMode = 0;

    /**
     * Ids of the units that toAddressPoint marked for the current request, rebuilt by each
     * loadAddresses; onResponse pairs the j-th returned address with the j-th id.
     */
    private ArrayList<String> unitIdsToUpdate;

    /**
     * Static like addressReady, so setPaused on any instance pauses the address ticks that every
     * instance checks.
     */
    private static boolean paused;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public TrackerListPresenter(UnitDetailsView unitDetailsView) {
        this.unitDetailsView = unitDetailsView;
    }

    /**
     * Copies the entries into a new list, so later additions to or removals from trackerList don't
     * change what this presenter shows; the TrackerItem objects themselves are shared.
     */
    public TrackerListPresenter(TrackerListView view, List<TrackerItem> trackerList) {

        this.view = view;

        trackers = new ArrayList<>();
        this.trackers.addAll(trackerList);
    }

    /**
     * Reads the saved visibility map inside the subscriber, which runs on the main thread, and
     * applies each unit's saved hidden flag. Units without an entry keep their flag: with saved
     * {a=true} and items a and b, only a is changed.
     */
    void loadVisibility(List<TrackerItem> trackerItems) {
        apiRequests.add(Observable.just(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
            TreeMap<String, Boolean> visibilityMap = TrackerItem.Utils.loadTrackersVisibility(((androidx.fragment.app.Fragment) view).getActivity());
            for (int i = 0; i < trackerItems.size(); i++) {
                String key = trackerItems.get(i).getUnitId();
                if (visibilityMap.get(key) != null) {
                    trackerItems.get(i).setHidden(visibilityMap.get(key));
                }
            }

        }, Logger::logError));

    }

    /**
     * Without groups, the list is sorted newest first by the server date of its last update and
     * then shown; dates 100, 300, 200 become 300, 200, 100. With groups, each group's item list is
     * collected and sorted in place by sortGroupsByServerTime on the main thread.
     */
    void sortByServerTime(List<TrackerItem> trackerItems, ArrayList<Group> groups) {

        if (groups == null) {
            Collections.sort(trackerItems, (t1, t2) -> {
                long t1ServerDate = t1.getLastUpdate().getServerDate();
                long t2ServerDate = t2.getLastUpdate().getServerDate();
                return Long.compare(t2ServerDate, t1ServerDate);

            });
            view.showSortedTrackers(trackerItems);

        } else

            apiRequests.add(Observable.fromIterable(groups)
                    .map(ExpandableGroup::getItems)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sortGroupsByServerTime, Logger::logError));
    }


    /**
     * Compares parsed server time strings, later first. If either string fails to parse, the stack
     * trace is printed and the pair compares as equal.
     */
    private void sortGroupsByServerTime(List<? extends List<BaseUnit>> groups) throws Exception {

        for (List<BaseUnit> units : groups) {
            Collections.sort(units, (t1, t2) -> {

                try {
                    return DateTimeUtils.parseDateTime(t2.getServerTime()).compareTo(DateTimeUtils.parseDateTime(t1.getServerTime()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            });

        }

        view.onListsSorted();
    }


    /**
     * Ascending by speed, so 40, 0, 15 become 0, 15, 40. The flat list reads the speed from each
     * item's last update, while the grouped path reads it straight from each BaseUnit.
     */
    void sortBySpeed(List<TrackerItem> trackerItems, ArrayList<Group> groups) {

        if (groups == null) {
            Collections.sort(trackerItems, (a, b) -> Integer.compare(a.getLastUpdate().getSpeed(), b.getLastUpdate().getSpeed()));
            view.showSortedTrackers(trackerItems);
        } else

            apiRequests.add(
                    Observable.fromIterable(groups)
                            .map(Group::getItems)
                            .toList()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::sortGroupsBySpeed, Logger::logError));
    }

    private void sortGroupsBySpeed(List<? extends List<BaseUnit>> groups) throws Exception {

        for (List<BaseUnit> units : groups) {
            Collections.sort(units, (a, b) -> Integer.compare(a.getSpeed(), b.getSpeed()));
        }

        view.onListsSorted();
    }

    /**
     * Same as sortBySpeed with the comparison reversed, so 40, 0, 15 become 40, 15, 0.
     */
    void sortBySpeedDesc(List<TrackerItem> trackerItems, ArrayList<Group> groups) {

        if (groups == null) {
            Collections.sort(trackerItems, (a, b) -> Integer.compare(b.getLastUpdate().getSpeed(), a.getLastUpdate().getSpeed()));
            view.showSortedTrackers(trackerItems);
        } else
            apiRequests.add(Observable.fromIterable(groups)
                    .map(
                            Group::getItems)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sortGroupsBySpeedDesc, Logger::logError));
    }

    private void sortGroupsBySpeedDesc(List<? extends List<BaseUnit>> groups) throws Exception {

        for (List<BaseUnit> units : groups) {
            Collections.sort(units, (a, b) -> Integer.compare(b.getSpeed(), a.getSpeed()));
        }

        view.onListsSorted();
    }


    /**
     * Orders by String.compareTo, which compares UTF-16 code units and is case-sensitive, so "Zed"
     * comes before "alpha".
     */
    void sortByName(List<TrackerItem> trackerItems, ArrayList<Group> groups) {

        if (groups == null) {
            Collections.sort(trackerItems, (a, b) -> a.getName().compareTo(b.getName()));
            view.showSortedTrackers(trackerItems);

        } else      // group by
            apiRequests.add((Observable.fromIterable(groups)
                    .map(Group::getItems)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sortGroupsByName, Logger::logError)));

    }

    private void sortGroupsByName(List<? extends List<BaseUnit>> groups) throws Exception {

        for (List<BaseUnit> units : groups) {
            Collections.sort(units, (a, b) -> a.getName().compareTo(b.getName()));
        }

        view.onListsSorted();
    }

    void sortByNameDesc(List<TrackerItem> trackerItems, ArrayList<Group> groupItems) {

        if (groupItems == null) {
            Collections.sort(trackerItems, (a, b) -> b.getName().compareTo(a.getName()));
            view.showSortedTrackers(trackerItems);
        } else// group by

            apiRequests.add((Observable.fromIterable(groupItems)
                    .map(Group::getItems)
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sortGroupsByNameDesc, Logger::logError)));

    }

    private void sortGroupsByNameDesc(List<? extends List<BaseUnit>> groups) throws Exception {

        for (List<BaseUnit> units : groups) {
            Collections.sort(units, (a, b) -> b.getName().compareTo(a.getName()));
        }

        view.onListsSorted();
    }


    public void onTrackersUpdated(List<TrackerItem> trackerItems) {
    }

    public void setFilterActive(boolean filterActive) {
        this.filterActive = filterActive;
    }

    /**
     * Reinserts every entry after a "Favourites" entry holding favouritesTrackers, so the
     * favourites come first when groupedList keeps insertion order. Null or empty favourites leave
     * the map untouched.
     */
    void addFavourites(ArrayList<TrackerItem> favouritesTrackers, Map<String, ArrayList<TrackerItem>> groupedList) {
        if (favouritesTrackers == null || favouritesTrackers.size() <= 0) {
            return;
        }

        Map<String, ArrayList<TrackerItem>> temp = new HashMap<>();
        temp.putAll(groupedList);
        groupedList.clear();
        groupedList.put("Favourites", favouritesTrackers);
        groupedList.putAll(temp);
    }



    /**
     * Drops the cache reference and disposes apiRequests, ending the subscriptions added to it,
     * including the address timer ticks.
     */
    public void release() {
        trackerCache = null;
        if (!apiRequests.isDisposed())
            apiRequests.dispose();
    }


    /**
     * Handles each item on the main thread and calls showTrackers once all have been handled.
     * Picasso loads started here finish later through IconTarget, so the list may be shown before
     * network icons arrive. showTrackers shows the trackers field, not trackerItems.
     */
    void loadIcons(List<TrackerItem> trackerItems) {

        apiRequests.add(
                Observable.fromIterable(trackerItems)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::loadIcon, Logger::logError, this::showTrackers));
    }


    /**
     * An empty URL sets the ic_placeholder drawable at once. Otherwise Picasso loads the URL
     * without looking in its memory cache, and IconTarget sets the bitmap or the pin fallback.
     */
    private void loadIcon(TrackerItem trackerItem) throws Exception {
        String url = trackerItem.getIconUrl();
        if (!url.isEmpty()) {
            IconTarget target = new IconTarget(this, trackerItem);
            Picasso.get().load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(target);
        } else {
            trackerItem.setDownloadedIcon(BitmapUtils.decodeResource(((androidx.fragment.app.Fragment) view).getActivity(), R.drawable.ic_placeholder));
        }
    }


    private void showTrackers() throws Exception {
        view.showTrackerList(trackers);
    }


    /**
     * groupItem sorts each tracker, on an io thread, into a synchronized map that keeps insertion
     * order. flatMap merges the per-group emissions, which are ignored, and on completion the
     * finished map is shown on the main thread.
     */
    public void groupTrackers(List<TrackerItem> trackerList) {

        Map<String, ArrayList<TrackerItem>> groupedList = Collections.synchronizedMap(new LinkedHashMap<>());
        AtomicReference<List<String>> groupTitleList = new AtomicReference<>();

        Disposable disposable = Observable.fromIterable(trackerList)
                .subscribeOn(Schedulers.io())
                .flatMap(t -> groupItem(groupedList, groupTitleList, t))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        TrackerListPresenter::onGroupsEmitted,
                        Logger::logError,
                        () -> showGroups(groupedList));

        apiRequests.add(disposable);
    }

    /**
     * A tracker with no groups is appended to "Ungrouped", and the map is rebuilt so that key sits
     * first. Each group name then yields one addToGroup call, so a tracker in "Fleet" and "Vans"
     * lands in both lists, while a tracker with no groups yields an empty stream.
     */
    private static ObservableSource<Observable> groupItem(Map<String, ArrayList<TrackerItem>> groupedList, AtomicReference<List<String>> groupTitleList, TrackerItem trackerItem) throws Exception {
        List<GroupItem> groupsItems = trackerItem.getGroups();
        if (groupsItems.size() == 0) {
            ArrayList<TrackerItem> items;
            if (!groupedList.containsKey("Ungrouped")) {
                items = new ArrayList<>();
            } else {
                items = groupedList.get("Ungrouped");
            }
            items.add(trackerItem);

            // Copying, clearing and re-adding moves "Ungrouped" to the front, because a
            // LinkedHashMap keeps insertion order and a put on an existing key would not move it.
            Map<String, ArrayList<TrackerItem>> temp = new LinkedHashMap<>(groupedList);
            groupedList.clear();
            groupedList.put("Ungrouped", items);
            groupedList.putAll(temp);
        }

        groupTitleList.set(Observable.fromIterable(groupsItems).map(GroupItem::getName).toList().blockingGet());
        return Observable.fromIterable(groupTitleList.get())
                .map(groupItemTitle -> addToGroup(groupedList, trackerItem, groupItemTitle));
    }

    /**
     * The first tracker under a title creates that title's list, and later ones append to it. The
     * returned Observable wraps the whole map; onGroupsEmitted ignores it.
     */
    private static Observable addToGroup(Map<String, ArrayList<TrackerItem>> groupedList, TrackerItem trackerItem, String groupItemTitle) throws Exception {
        ArrayList<TrackerItem> items;

        if (!groupedList.containsKey(groupItemTitle)) {
            items = new ArrayList<>();
        } else {
            items = groupedList.get(groupItemTitle);
        }
        items.add(trackerItem);
        groupedList.put(groupItemTitle, items);
        return Observable.just(groupedList);
    }

    private static void onGroupsEmitted(Observable observable) throws Exception {
    }

    private void showGroups(Map<String, ArrayList<TrackerItem>> groupedList) throws Exception {
        view.showGroupedTrackers(groupedList);
    }



    /**
     * Logs the request as JSON and sends all points in one request to the getMultipleAddresses
     * endpoint; an empty list sends nothing. onResponse handles replies tagged with this same
     * path.
     */
    public void requestAddresses(ArrayList<AddressPoint> latLonList, String requestTag) {

        if (latLonList.size() > 0) {

            final AddressRequest request = new AddressRequest(latLonList);
            MessageUtils.logMessage("Address : " + new Gson().toJson(request));

            services.requestOptionalAuth("/units/getMultipleAddresses", request, AddressResponse.class, true);
        }

    }




    /**
     * Detail screens get only addresses[0]. A timer reply writes address j to the tracker whose id
     * is unitIdsToUpdate[j]: ids [7, 9] with addresses [X, Y] give unit 7 X and unit 9 Y. It then
     * refreshes TrackerCache and sets addressReady again.
     */
    @Override
    public void onResponse(boolean success, String requestTag, Object response) {
        if (view != null)
            view.onConnectivityChanged(false);
        switch (requestTag) {
            case "/units/getMultipleAddresses":
                // A list presenter only sends the timer's request; the shared type may have been
                // set by a details screen since.
                UnitDetailsActivity.AddressRequestType requestType = unitDetailsView == null
                        ? UnitDetailsActivity.AddressRequestType.UNIT_TIMER : addressRequestType;

                // Only the unit details view shows an error.
                if (unitDetailsView != null) {
                    unitDetailsView.onConnectivityChanged(false);
                    if (!success) {
                        unitDetailsView.showError();
                        break;
                    }
                }
                AddressResponse addressResponse = (AddressResponse) response;
                // A failed request (the server's error answers carry no data) ends here; a failed
                // timer request lets the next tick send a new one.
                if (response == null || addressResponse.getData() == null) {
                    if (requestType == UnitDetailsActivity.AddressRequestType.UNIT_TIMER)
                        addressReady = true;
                    return;
                }

                AddressPoint[] addresses = addressResponse.getData();
                if (requestType == UnitDetailsActivity.AddressRequestType.EVENTS) {
                    unitDetailsView.showToast(addresses[0].getAddress());

                } else if (requestType == UnitDetailsActivity.AddressRequestType.UNIT_TIMER) {
                    for (int j = 0; j < addresses.length; j++) {
                        final String unitId = unitIdsToUpdate.get(j);
                        final String address = addresses[j].getAddress();
                        // The filter runs synchronously, so the address is applied before
                        // addressReady is set below; every tracker with a matching id is updated.
                        Observable.fromIterable(trackers).filter(t -> t.getUnitId().equals(unitId))
                                .subscribe(t -> {
                                    t.getLastUpdate().setAddress(new Address(address, address));

                                    TrackerCache.getInstance().update(t);

                                }, e -> Log.e("init timer", e.getMessage()));

                    }
                    addressReady = true;
                } else if (requestType == UnitDetailsActivity.AddressRequestType.HISTORY_STOP) {
                    unitDetailsView.showStopAddress(addresses[0].getAddress());

                } else if (requestType == UnitDetailsActivity.AddressRequestType.HISTORY_START_END) {
                    unitDetailsView.showStartEndAddress(addresses[0].getAddress());
                } else if (requestType == UnitDetailsActivity.AddressRequestType.HISTORY_EVENT ||
                        requestType == UnitDetailsActivity.AddressRequestType.NOTIFICATION_EVENT) {
                    unitDetailsView.showHistoryEventAddress(addresses[0].getAddress());

                }
                break;
        }
    }

    /**
     * Emits a tick every 5 seconds, the first after 5 seconds, and handles it on the main thread.
     * Each call adds a further timer to apiRequests.
     */
    void startAddressTimer(List<TrackerItem> trackerItems, String language) {
        Disposable disposable = Observable.interval(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> onAddressTimerTick(trackerItems, language, i),
                        Logger::logError);
        apiRequests.add(disposable);
    }

    /**
     * A tick sends a request only when not paused and no earlier timer request is pending;
     * otherwise the view is told the update was skipped.
     */
    private void onAddressTimerTick(List<TrackerItem> trackerItems, String language, Long tick) throws Exception {

        if (!paused && addressReady) {
            addressReady = false;
            loadAddresses(trackerItems, language);

        } else view.onAddressUpdateSkipped();
    }

    /**
     * Rebuilds the id list, turns each tracker into a point, keeps points with both coordinates
     * non-zero and sends them as one list. With trackers A, B and C where only B moved, the
     * request holds B's point and the id list holds B's id.
     */
    private void loadAddresses(List<TrackerItem> trackerItems, String language) {
        unitIdsToUpdate = new ArrayList<>();
        Disposable disposable = Observable.fromIterable(trackerItems)
                .subscribeOn(Schedulers.io())
                .map(this::toAddressPoint)
                .filter(TrackerListPresenter::hasLocation)
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(latLonModels -> sendAddressRequest(language, latLonModels), TrackerListPresenter::logAddressError);

        apiRequests.add(disposable);
    }

    /**
     * A zero in either coordinate drops the point, e.g. (0, 30.5) or (51.2, 0).
     */
    private static boolean hasLocation(AddressPoint p) throws Exception {
        return !(p.getLat() == 0 || p.getLng() == 0);
    }

    /**
     * Only units flagged as moved get coordinates and an entry in unitIdsToUpdate. Clearing the
     * flag means an unchanged unit is not sent again on the next tick.
     */
    private AddressPoint toAddressPoint(TrackerItem t) throws Exception {
        AddressPoint p = new AddressPoint();
        // only units whose location was updated
        if (t.getLastUpdate().isUnitUpdatedLocation()) {
            p.setLat(t.getLastUpdate().getLat());
            p.setLng(t.getLastUpdate().getLng());

            t.getLastUpdate().setUnitUpdatedLocation(false);
            unitIdsToUpdate.add(t.getUnitId());
        }
        return p;
    }

    /**
     * The language goes in as requestAddresses' requestTag argument; for an empty list that call
     * sends nothing.
     */
    private void sendAddressRequest(String language, List<AddressPoint> latLonModels) throws Exception {
        // no request is sent, so the next tick may try again
        if (latLonModels.isEmpty()) {
            addressReady = true;
        }
        requestAddresses((ArrayList<AddressPoint>) latLonModels, language);
    }

    private static void logAddressError(Throwable e) throws Exception {
        Log.e("get unit address", e.getMessage());
    }

}
