/*
 * Talks to the report endpoints for a ReportsView. Each public action sends a request through
 * services with a path, and onResponse dispatches the answer to the view by that same path. The
 * last loaded list is kept in reports. startPolling ticks every five seconds, collects the ids of
 * reports below 100 percent and asks for their percentages, which come back through onResponse to
 * view.onPercentagesLoaded. The interval subscription is added to the inherited apiRequests, which
 * dispose disposes.
 */
package com.dalvanix.report;

import app.base.ui.BaseUnitDetailsPresenter;

import com.dalvanix.base.model.ResponsePacket;
import com.dalvanix.report.model.ReportPercentageResponse;
import com.dalvanix.report.model.SendMailRequest;
import com.dalvanix.report.model.SendMailResponse;
import com.dalvanix.report.model.UserReportList;
import com.dalvanix.report.model.UserReportListResponse;
import com.dalvanix.settings.model.ReportDeleteRequest;
import com.dalvanix.settings.model.ReportsStatusRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReportsPresenter extends BaseUnitDetailsPresenter {

    private final ReportsView view;

    private Disposable subscription;

    /**
     * Null until a successful list answer, and startPolling does nothing before then.
     */
    private ArrayList<UserReportList> reports;

    ReportsPresenter(ReportsView view) {
        this.view = view;
    }

    /**
     * The answer arrives in onResponse under the delete path, where success reloads the list.
     */
    public void deleteReport(String id) {
        view.showLoading(true);
        ReportDeleteRequest request = new ReportDeleteRequest();
        request.setId(id);
        services.requestOptionalAuth("/user_reports/delete", request, ResponsePacket.class, true);
    }

    public void dispose() {
        if (!apiRequests.isDisposed()) {
            apiRequests.dispose();
        }
    }

    /**
     * A report counts as in progress when its first ReportInfo is below 100: 40 gives true and 100
     * gives false. Rows without info are excluded, so getReportId never sees an empty list.
     */
    private static boolean isInProgress(UserReportList userReport) throws Exception {
        return userReport.getReportInfo() != null
                && userReport.getReportInfo().size() != 0
                && userReport.getReportInfo().get(0).getPercentage() < 100;
    }

    private static String getReportId(UserReportList userReport) throws Exception {
        return userReport.getReportInfo().get(0).getId();
    }

    /**
     * Drops an empty id list, so no request is sent when every report is finished.
     */
    private static boolean isNotEmpty(List<String> list) throws Exception {
        return !list.isEmpty();
    }

    private void fetchPercentages(List<String> list) throws Exception {
        String[] ids = list.toArray(new String[list.size()]);
        requestPercentages(ids);
    }

    // Requests the progress of the reports that are still being generated
    private void pollPercentages(Long aLong) throws Exception {
        // The tick value is not used. The scan runs on the io scheduler, and the request is made
        // on the main thread; for example, reports at 40, at 100 and one without info lead to a
        // request for the first id only.
        Observable.fromIterable(reports)
                .filter(ReportsPresenter::isInProgress)
                .map(ReportsPresenter::getReportId)
                .toList()
                .filter(ReportsPresenter::isNotEmpty)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::fetchPercentages);
    }

    @Override
    public void onResponse(boolean success, String path, Object response) {
        super.onResponse(success, path, response);
        // Loading is hidden on every answer, before the null check, so a null response still stops
        // the spinner.
        view.showLoading(false);

        if (response == null) return;

        // Paths not listed here are ignored.
        switch (path) {
            case "/user_reports/delete":
                // A deleted report leaves the reloaded list. Any other answer shows the failure.
                if (ResponsePacket.MESSAGE_SUCCESS.equals(((ResponsePacket) response).getMessage())) {
                    loadReports();
                } else {
                    view.onSendFailure();
                }
                break;
            case "/user_reports/lists":
                UserReportListResponse reportsResponse = (UserReportListResponse) response;
                // Any message other than "success" reaches the view as a generic error.
                if (reportsResponse.getMessage().equals("success")) {
                    reports = reportsResponse.getData();
                    view.onReportsLoaded(reports);
                } else {
                    view.showError();
                }
                break;
            case "/user_reports/send":
                SendMailResponse mailResponse = (SendMailResponse) response;
                // Only a success message reaches the view. Other answers leave the view unchanged.
                if (mailResponse.getMessage().equals("success")) {
                    view.onSendSuccess();
                }
                break;
            case "/user_reports/percentage":
                ReportPercentageResponse percentageResponse = (ReportPercentageResponse) response;
                if (percentageResponse.getMessage().equals("success")) {
                    view.onPercentagesLoaded(percentageResponse.getData());
                }
                break;
        }
    }

    public void loadReports() {
        view.showLoading(true);
        // The list request sends an empty object as its body.
        services.requestOptionalAuth("/user_reports/lists", new Object(), UserReportListResponse.class, true);
    }

    public void requestPercentages(String[] ids) {
        ReportsStatusRequest request = new ReportsStatusRequest();
        request.setIds(ids);
        services.requestOptionalAuth("/user_reports/percentage", request, ReportPercentageResponse.class, true);
    }

    /**
     * Sends one recipient and asks for the report in pdf, excel and html formats.
     */
    public void sendReport(String id, String email) {
        ArrayList<String> recipient = new ArrayList<>();
        recipient.add(email);

        List<String> formats = new ArrayList<>();
        formats.add("pdf");
        formats.add("excel");
        formats.add("html");

        SendMailRequest sendMail = new SendMailRequest(id, recipient, formats);
        services.requestOptionalAuth("/user_reports/send", sendMail, SendMailResponse.class, true);
    }

    void startPolling() {
        if (reports != null) {
            // The first tick is immediate and the next ones come every 5 seconds. Ticks are moved
            // to the main thread before pollPercentages runs.
            subscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::pollPercentages);
            apiRequests.add(subscription);
        }
    }
}
