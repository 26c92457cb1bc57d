/*
 * Holds two nullable strings, en and ar; data-class equality compares both.
 */
package com.dalvanix.report.model

import java.io.Serializable

data class ReportTitle(var en: String? = null, var ar: String? = null) : Serializable
