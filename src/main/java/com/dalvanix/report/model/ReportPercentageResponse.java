/*
 * Wraps the ReportPercentageData entries sent under the JSON key data, alongside whatever
 * ResponsePacket carries.
 */
package com.dalvanix.report.model;

import com.dalvanix.base.model.ResponsePacket;

import com.google.gson.annotations.SerializedName;

public class ReportPercentageResponse extends ResponsePacket {

    /**
     * If the data key is absent, this stays null.
     */
    @SerializedName("data")
    private ReportPercentageData[] data;

    public ReportPercentageData[] getData() {
        return data;
    }

    public void setData(ReportPercentageData[] data) {
        this.data = data;
    }
}
