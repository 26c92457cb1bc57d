/*
 * Holds the lookup lists Gson fills from a report options payload, one array per kind of
 * selectable filter value. Each array is nullable and stays null when its key is missing, so
 * callers must check before use.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class ReportOptions {
    @SerializedName("events")
    var events: Array<ReportEvent>? = null

    /**
     * The JSON key here is camelCase, while driver_groups below uses snake_case.
     */
    @SerializedName("eventStatus")
    var eventsStatus: Array<EventStatus>? = null

    @SerializedName("tailers")
    var tailers: Array<ReportTailer>? = null

    @SerializedName("drivers")
    var drivers: Array<ReportDriver>? = null

    @SerializedName("driver_groups")
    var driverGroups: Array<ReportDriverGroup>? = null

    @SerializedName("customFields")
    var customFields: Array<CustomField>? = null

    /**
     * Filled from the subusers key, not users.
     */
    @SerializedName("subusers")
    var users: Array<ReportUsers>? = null

    @SerializedName("customers")
    var customers: Array<ReportCustomer>? = null

    @SerializedName("customerType")
    var customerTypes: Array<CustomerType>? = null

    @SerializedName("unitStatus")
    var unitsStatus: Array<UnitStatus>? = null
}
