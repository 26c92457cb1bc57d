/*
 * Mail request for one report; Gson writes reportId under key id, and types defaults to pdf, excel
 * and html.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class SendMailRequest(
    @SerializedName("id")
    private val reportId: String,
    emails: List<String>,
    types: List<String> = listOf("pdf", "excel", "html")
) : SendMailParentRequest(emails, types)
