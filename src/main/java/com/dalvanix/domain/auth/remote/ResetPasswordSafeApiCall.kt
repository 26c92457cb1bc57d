package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.module.remote.base.BaseResponse

/**
 * Delegates to resetPassword and returns its Result unchanged.
 */
suspend fun LoginRemoteDataSourceImpl.resetPasswordSafeApiCall(
    resetPasswordBody: ResetPasswordBody
): Result<BaseResponse> {
    return resetPassword(resetPasswordBody)
}
