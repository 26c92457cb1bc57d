package com.dalvanix.report.model

class ReportDriverGroup : ReportFilter()
