/*
 * Base mail request carrying recipient emails and output types, both empty by default.
 */
package com.dalvanix.report.model

open class SendMailParentRequest(
    var emails: List<String> = emptyList(),
    val types: List<String> = emptyList()
)
