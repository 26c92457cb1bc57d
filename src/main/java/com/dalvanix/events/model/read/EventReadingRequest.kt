/*
 * Request body listing the ids to mark read; empty by default.
 */
package com.dalvanix.events.model.read

data class EventReadingRequest(
    var ids: List<String> = emptyList()
) {
}
