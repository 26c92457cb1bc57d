package com.dalvanix.report.model

class ReportTailer : ReportFilter()
