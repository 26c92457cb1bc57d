/*
 * Lists the kinds of single-choice dialog, each with a fixed code; the filter adapter keys its
 * stored picks on these.
 */
package com.dalvanix.report.filter

enum class DialogMultipleSelectionType(val code: Int) {
    DRIVERS(100),
    REPORTS(101),
    SUMMARY_BY(102),
    INCOMPLETE_INTERVAL(103),
    DIGITAL_SENSOR_STATUS(104),
    GEOFENCE_BETWEEN_1(105),
    GEOFENCE_BETWEEN_2(106),
    TRIP_DETAILS(107),
    SERVICE_STATUS(108),
    SENSOR_STATUS(109),
    ZONE_GROUP(300)
}
