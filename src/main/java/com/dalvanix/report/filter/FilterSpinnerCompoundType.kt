/*
 * Names four compound filter spinner kinds, each with a fixed numeric code.
 */
package com.dalvanix.report.filter

enum class FilterSpinnerCompoundType(val code: Int) {
    EVENTS(10),
    USERS(20),
    ROUTES(30),
    ZONES(40)
}
