/*
 * Mutable holder for a node IP, a port and an id, all defaulted.
 */
package com.dalvanix.base.model

data class ServerConfig(
    var id: Int = 0,
    var nodeIP: String? = null,
    var nodePort: Int = 0
)
