/*
 * Customer type value identified by a code string that defaults to empty.
 */
package com.dalvanix.report.model

data class CustomerType(
    val code:String="",
): SharedCustomerTypeAndUnitStatus()
