/*
 * Provides one lazily created LoginRepositoryImpl shared by every caller.
 */
package com.dalvanix.domain.auth

private val lazyLoginRepository = lazy { LoginRepositoryImpl() }

fun loginRepositoryImpl() = lazyLoginRepository.value
