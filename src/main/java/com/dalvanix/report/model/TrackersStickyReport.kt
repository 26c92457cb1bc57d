package com.dalvanix.report.model

import com.dalvanix.trackers.model.response.TrackerItem

/**
 * Trackers passed between the report form and the filter screen as a sticky event; send = true
 * marks the form's hand-over to the filter.
 */
class TrackersStickyReport(val trackerItems: Array<TrackerItem>?, val send: Boolean)
