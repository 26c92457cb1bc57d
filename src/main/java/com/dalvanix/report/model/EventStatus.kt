/*
 * Event status value identified by a code string, with the same base type as CustomerType.
 */
package com.dalvanix.report.model

data class EventStatus(
    val code:String = "",
): SharedCustomerTypeAndUnitStatus()
