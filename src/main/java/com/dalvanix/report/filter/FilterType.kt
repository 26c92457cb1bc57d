/*
 * Enumerates the report filter kinds with explicit codes from 1 to 15, in declaration order.
 */
package com.dalvanix.report.filter

enum class FilterType(val code: Int) {
    TRACKER(1),
    GROUP(2),
    CUSTOM_FIELD(3),
    REPORT_FIELD(4),
    TRAILER(5),
    EVENTS(6),
    GEOFENCES(7),
    DRIVER(8),
    DRIVER_GROUP(9),
    CUSTOMER_TYPE(10),
    UNIT_STATUS(11),
    EVENT_STATUS(12),
    SUB_USERS(13),
    CUSTOMERS(14),
    DIGITAL_SENSOR(15);
}
