/*
 * Implemented by the screen. The interface only declares callbacks, so when each one is called,
 * and on which thread, rests with the caller.
 */
package com.dalvanix.report;

import com.dalvanix.report.model.ReportPercentageData;
import com.dalvanix.report.model.UserReportList;

import java.util.ArrayList;

/**
 * What ReportsPresenter reports back to the reports list screen.
 */
public interface ReportsView {
    void showLoading(boolean show);

    void showError();

    void onReportsLoaded(ArrayList<UserReportList> response);

    void onPercentagesLoaded(ReportPercentageData[] data);

    void onSendSuccess();

    void onSendFailure();
}
