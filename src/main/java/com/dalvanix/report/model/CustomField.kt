/*
 * Holds a custom field as a report filter and turns it into a ReportFields entry, using the
 * inherited name for both title languages.
 */
package com.dalvanix.report.model

data class CustomField(

    val code: String = "",
    val format: String = "customfield",
    val selected: Boolean = false,
    val order: Int = 0

): ReportFilter()
{
    fun convertToReportField():ReportFields
    {
        // The inherited name must be non-null here, or !! throws.
        return ReportFields(ReportTitle(name!!,name!!),code,order = order,selected = selected).apply {
            this.name = this@CustomField.name
        }
    }
}
