/*
 * An immutable carrier for a filter screen's result. Being Serializable lets it travel as an
 * Intent extra, which needs ReportFilter to be serializable as well.
 */
package com.dalvanix.report.filter;

import com.dalvanix.report.model.ReportFilter;

import java.io.Serializable;

/**
 * What FilterActivity returns under "result": whether all items are selected, how many are, and
 * the items with their selection.
 */
public class FilterActivityResult implements Serializable {
    private final boolean allSelected;
    private final int selectedCount;
    private final ReportFilter[] items;

    public FilterActivityResult(boolean allSelected, int selectedCount, ReportFilter[] items) {
        this.allSelected = allSelected;
        this.selectedCount = selectedCount;
        // The array is kept as passed, not copied. The count and the all-selected flag are stored
        // as given rather than derived from the array.
        this.items = items;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public ReportFilter[] getItems() {
        return items;
    }
}
