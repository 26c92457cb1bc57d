/*
 * Exposes reset code verification on the data source as a suspend extension.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.module.remote.base.BaseResponse

/**
 * Delegates to verifyResetCode and returns its Result unchanged.
 */
suspend fun LoginRemoteDataSourceImpl.verifyResetCodeSafeApiCall(
    verifyResetCodeBody: VerifyResetCodeBody
): Result<BaseResponse> {
    // Nothing here catches exceptions, so whatever verifyResetCode returns or throws passes
    // straight through.
    return verifyResetCode(verifyResetCodeBody)
}
