/*
 * Mutable holder for a named user command with gateway, protocol and command text, all defaulted.
 */
package com.dalvanix.base.model

data class UserCommand(
    var id: Int = 0,
    var userId: Int = 0,
    var name: String? = null,
    var type: String? = null,
    var gateway: String? = null,
    var cmd: String? = null,
    var protocol: String? = null,
    var isSameProtocol: Boolean = false
)
