/*
 * Typed websocket payload mapping string keys to WebSocketsMessage entries.
 */
package com.dalvanix.base.model

data class WebSocketData(
    var type: String? = null,
    var data: Map<String, WebSocketsMessage>? = null
) {
    companion object {
        var TYPE_UPDATES = "updates"
    }
}
