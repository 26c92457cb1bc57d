/*
 * Holds a UnitDetailsActivity reference while acting as a TimelineListener, and adds no behavior
 * of its own.
 */
package com.dalvanix.unitDetails;

import listeners.TimelineListener;

public final class UnitDetailsActivityHolder implements TimelineListener {
    public final UnitDetailsActivity activity;

    public UnitDetailsActivityHolder(UnitDetailsActivity activityRef) {
        this.activity = activityRef;
    }

}
