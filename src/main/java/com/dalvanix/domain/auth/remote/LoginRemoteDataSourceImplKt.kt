package com.dalvanix.domain.auth.remote

/**
 * Provides access to a single shared instance of [LoginRemoteDataSourceImpl].
 *
 * This property uses a lazy delegate, meaning the instance is created only when first accessed.
 * Ensures that subsequent accesses return the same instance, avoiding multiple initializations.
 */
val loginDataSourceImpl: LoginRemoteDataSourceImpl by lazy { LoginRemoteDataSourceImpl() }
