/*
 * Pairs each validation category with a fixed numeric code, spaced by tens.
 */
package com.dalvanix.report.reportCreate

enum class ValidationError(val errorCode: Int) {
    UNITS(10), CUSTOM_FIELDS(20), REPORT_FIELD(30), ZONES(40), USERS(50),
    ROUTES(60), EVENTS(70), EMAILS(80), SENSORS(90)
}
