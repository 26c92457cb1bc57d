/*
 * Lazily creates one CacheGateway with the default preferences and shares it with every caller.
 */
package com.dalvanix.domain.home

import caching.CacheGateway

private val lazyCacheGateway = lazy { CacheGateway() }

fun getCacheGateway() = lazyCacheGateway.value
