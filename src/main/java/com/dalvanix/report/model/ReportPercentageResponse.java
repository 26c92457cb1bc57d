package com.dalvanix.report.model;

import com.dalvanix.base.model.ResponsePacket;

import g3.JsonKey;

public class ReportPercentageResponse extends ResponsePacket {

    /**
     * Stays null until set, so check it before iterating the entries.
     */
    @JsonKey("data")
    private ReportPercentageData[] data;

    public ReportPercentageData[] getData() {
        return data;
    }

    public void setData(ReportPercentageData[] data) {
        this.data = data;
    }
}
