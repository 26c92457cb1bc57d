/*
 * Drives the report-creation screen. Its public request methods send requests to four endpoints
 * through the inherited services object. onResponse, which overrides the base presenter's
 * callback, routes each reply by its endpoint string to a ReportListener callback. A null reply
 * reports failure, and list data is passed on only when the reply's message is "success". Group
 * handling uses only local data: fetchGroupsForItems gathers the distinct group names of the given
 * trackers off the main thread, and applyGroupFilter enables or disables each tracker by the
 * checked groups. Both group flows report to the same view.
 */
package com.dalvanix.report.reportCreate;

import app.base.ui.BaseUnitDetailsPresenter;
import app.report.listener.ReportListener;

import com.dalvanix.module.remote.base.BaseResponse;
import com.dalvanix.report.model.GenerateReportRequest;
import com.dalvanix.report.model.ReportGroup;
import com.dalvanix.report.model.ReportListResponse;
import com.dalvanix.report.model.ReportOptions;
import com.dalvanix.report.model.ReportOptionsResponse;
import com.dalvanix.report.model.ReportZoneResponse;
import com.dalvanix.trackers.model.response.GroupItem;
import com.dalvanix.trackers.model.response.TrackerItem;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReportCreatePresenter extends BaseUnitDetailsPresenter {
    /**
     * Receives every result, failure and loading change this presenter produces.
     */
    private ReportListener view;
    /**
     * Set only in the report-list branch after its first null reply. From then on, null replies on
     * the three list endpoints no longer call onReportFailed. Nothing in this class resets it.
     */
    private boolean errorShown;

    ReportCreatePresenter(ReportListener v) {
        view = v;
        errorShown = false;
    }

    /**
     * Disposing the composite cancels pending group work. A disposed CompositeDisposable also
     * disposes anything added to it afterwards, so fetchGroupsForItems does nothing visible once
     * this has run.
     */
    public void disposeAll() {
        apiRequests.dispose();
    }

    /**
     * Sends an empty Object body. The reply comes back through onResponse under this same path, so
     * the path string must match the case label there exactly.
     */
    public void requestReportList() {
        services.requestOptionalAuth("/reports/lists", new Object(), ReportListResponse.class, true);
    }

    public void requestReportOptions() {
        services.requestOptionalAuth("/report_options/lists", new Object(), ReportOptionsResponse.class, true);
    }

    /**
     * Zones arrive in onResponse and reach the view through onZonesLoaded.
     */
    public void requestZones() {
        services.requestOptionalAuth("/zones/lists", new Object(), ReportZoneResponse.class, true);
    }

    /**
     * Shows loading before the request goes out. The outcome reaches the view through the
     * "/user_reports/add" case in onResponse.
     */
    public void generateReport(GenerateReportRequest generateReportRequest) {
        view.setLoading(true);
        services.requestOptionalAuth("/user_reports/add", generateReportRequest, BaseResponse.class, true);

    }

    @Override
    public void onResponse(boolean fromApi, String endpoint, Object response) {
        // Base handling runs first, before any view callback below.
        super.onResponse(fromApi, endpoint, response);
        // Endpoints not listed here fall through with no action.
        switch (endpoint) {
            case "/reports/lists":
                ReportListResponse rl = (ReportListResponse) response;
                // A non-null reply whose message is not "success" is dropped without any callback.
                if (rl == null && !errorShown) {
                    view.onReportFailed();
                    errorShown = true;
                } else if (rl != null && rl.getMessage().equals("success")) {
                    view.onListsLoaded(rl.getData());
                }
                break;
            case "/report_options/lists":
                ReportOptionsResponse ror = (ReportOptionsResponse) response;
                if (ror == null && !errorShown) {
                    view.onReportFailed();
                } else if (ror != null && ror.getMessage().equals("success")) {
                    ReportOptions options = ror.getData();
                    // The ten option lists are passed in this fixed order, which must match the
                    // parameter order of onReportDataLoaded.
                    view.onReportDataLoaded(
                            options.getCustomers(),
                            options.getEvents(),
                            options.getUsers(),
                            options.getTailers(),
                            options.getDrivers(),
                            options.getDriverGroups(),
                            options.getUnitsStatus(),
                            options.getCustomerTypes(),
                            options.getEventsStatus(),
                            options.getCustomFields()
                    );
                }
                break;
            case "/zones/lists":
                ReportZoneResponse z = (ReportZoneResponse) response;
                if (z == null && !errorShown) {
                    view.onReportFailed();
                } else if (z != null && z.getMessage().equals("success")) {
                    view.onZonesLoaded(z.getData());
                }
                break;
            case "/user_reports/add":
                BaseResponse br = (BaseResponse) response;
                // Unlike the list endpoints, a null reply here always reports failure, whatever
                // errorShown holds.
                if (br == null) {
                    view.onReportFailed();
                } else if (br.getMessage().equals("success")) {
                    view.onReportCompleted();
                } else {
                    // A non-success reply hands the keys of its errors map to the view.
                    view.onMissingFields(br.getErrors().keySet());
                }
                break;
        }
    }

    /**
     * The first checked group enables the tracker and ends the loop; a tracker none of whose groups
     * is checked ends disabled. For example, groups [A, B] with only A checked ends enabled. A
     * tracker with no groups keeps its existing flag.
     */
    private static TrackerItem markGroupEnabled(List<String> groupNames, TrackerItem tracker) throws Exception {
        for (GroupItem item : tracker.getGroups()) {
            if (groupNames.contains(item.getName())) {
                tracker.setEnable(true);
                break;
            } else {
                tracker.setEnable(false);
            }
        }
        // The same tracker object is changed in place and returned, so the caller's array elements
        // carry the new flag.
        return tracker;
    }

    /**
     * Adapts the list to an Iterable for flatMapIterable. Each iterator call walks the same list.
     */
    private static Iterable<GroupItem> asIterable(List<GroupItem> list) throws Exception {
        return list::iterator;
    }

    /**
     * Only the name is copied; the other ReportGroup fields keep their defaults.
     */
    private static ObservableSource<ReportGroup> groupToReportObservable(GroupItem g) throws Exception {
        ReportGroup group = new ReportGroup();
        group.setName(g.getName());
        return Observable.just(group);
    }

    /**
     * Runs on the main thread because observeOn precedes subscribe in fetchGroupsForItems.
     */
    private void saveGroups(List<ReportGroup> groups) throws Exception {
        view.onGroupsLoaded(groups.toArray(new ReportGroup[0]));
    }

    /**
     * Flattens every tracker's groups and keeps the first group seen for each name. For example,
     * trackers with groups [A, B] and [B, C] yield ReportGroups A, B, C in that order. toList then
     * delivers them as one list.
     */
    void fetchGroupsForItems(TrackerItem[] filteredItems) {
        view.setLoading(true);
        Disposable disposable = Observable.fromArray(filteredItems)
                .map(TrackerItem::getGroups)
                .flatMapIterable(ReportCreatePresenter::asIterable)
                .distinct(GroupItem::getName)
                .flatMap(ReportCreatePresenter::groupToReportObservable)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveGroups);
        // Tracked so that disposeAll cancels it if the screen closes first.
        apiRequests.add(disposable);
    }

    void applyGroupFilter(ReportGroup[] groups, TrackerItem[] trackers) {
        // If either array is null, the view is not called at all.
        if (trackers != null && groups != null) {
            // No scheduler is set, so blockingGet runs synchronously on the caller's thread. For
            // example, groups A (enabled) and B (disabled) give ["A"].
            List<String> checkedNames = Observable.fromArray(groups)
                    .filter(ReportGroup::isEnable)
                    .map(ReportGroup::getName)
                    .toList()
                    .blockingGet();
            List<TrackerItem> markedTrackers = Observable.fromArray(trackers)
                    .map(t -> markGroupEnabled(checkedNames, t))
                    .toList()
                    .blockingGet();
            // Passes the same tracker objects, now carrying their updated enable flags.
            view.onTrackersLoaded(markedTrackers.toArray(new TrackerItem[0]));
        }
    }
}
