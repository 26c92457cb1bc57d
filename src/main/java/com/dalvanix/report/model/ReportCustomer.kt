package com.dalvanix.report.model

class ReportCustomer : ReportFilter() {
    var id: String? = null
}
