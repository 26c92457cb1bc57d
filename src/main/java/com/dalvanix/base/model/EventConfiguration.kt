/*
 * Stores a last-date string and a map from Long keys to Int values.
 */
package com.dalvanix.base.model

import java.util.HashMap

data class EventConfiguration(
    var lastDate: String? = null,
    var readUnreadMap: HashMap<Long, Int>? = null
)
