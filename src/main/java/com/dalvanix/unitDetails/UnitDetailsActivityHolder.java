package com.dalvanix.unitDetails;

import Q0.TimelineListener;

/**
 * Holds the activity as a TimelineListener. It declares no methods of its own.
 */
public final class UnitDetailsActivityHolder implements TimelineListener {
    public final UnitDetailsActivity activity;

    public UnitDetailsActivityHolder(UnitDetailsActivity activityRef) {
        this.activity = activityRef;
    }

}
