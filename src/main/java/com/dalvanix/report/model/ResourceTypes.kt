/*
 * Constant names are lowercase so ReportList's case-sensitive valueOf matches them.
 */
package com.dalvanix.report.model

enum class ResourceTypes {
    units,
    drivers,
    users,
    customers
}
