/*
 * Unit status entry adding a code; data class equality compares code only, not inherited fields.
 */
package com.dalvanix.report.model

data class UnitStatus(val code: String = "") : SharedCustomerTypeAndUnitStatus()
