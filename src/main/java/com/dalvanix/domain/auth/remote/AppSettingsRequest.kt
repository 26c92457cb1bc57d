/*
 * Wraps the data source's appSettings call so that execute suspends and returns its Result
 * unchanged.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.AppSettingsResponse

class AppSettingsRequest(private val impl: LoginRemoteDataSourceImpl) {
    suspend fun execute(): Result<AppSettingsResponse> =
        impl.appSettings()
}
