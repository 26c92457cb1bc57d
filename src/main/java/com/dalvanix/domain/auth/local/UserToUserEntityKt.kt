/*
 * Provides one lazily created UserToUserEntityMapper shared by every caller.
 */
package com.dalvanix.domain.auth.local

import userdata.UserToUserEntityMapper

private val lazyUserToUserEntityMapper = lazy { UserToUserEntityMapper() }

fun getUserToUserEntityMapper() = lazyUserToUserEntityMapper.value
