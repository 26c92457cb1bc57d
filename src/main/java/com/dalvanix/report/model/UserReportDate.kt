/*
 * Holds nullable from and to strings; data-class equality compares both.
 */
package com.dalvanix.report.model

data class UserReportDate(var from: String? = null, var to: String? = null)
