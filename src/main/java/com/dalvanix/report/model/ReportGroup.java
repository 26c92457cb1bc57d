/*
 * Holds one report group's id, parent id and description as Gson reads them from JSON, on top of
 * what it inherits from ReportFilter.
 */
package com.dalvanix.report.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportGroup extends ReportFilter implements Serializable {

    /**
     * There is no setter, so this is filled from the parent_id key on deserialization and
     * otherwise stays 0.
     */
    @SerializedName("parent_id")
    private int parentId;

    private int id;

    private String desc;

    /**
     * Each new group calls the inherited setEnable with false before any field is set.
     */
    public ReportGroup() {
        setEnable(false);
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }


}
