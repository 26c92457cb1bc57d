package com.dalvanix.report.model

class ReportEvent : ReportFilter()
