/*
 * One entry of a percentage result, an integer percentage keyed by a report id string, read by
 * Gson.
 */
package com.dalvanix.report.model;

import com.google.gson.annotations.SerializedName;

public class ReportPercentageData {

    /**
     * If the key is absent, this stays 0.
     */
    @SerializedName("percentage")
    private int percentage;
    @SerializedName("reportId")
    private String reportId;

    public int getPercentage() {
        return percentage;
    }

    public String getReportId() {
        return reportId;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }
}
