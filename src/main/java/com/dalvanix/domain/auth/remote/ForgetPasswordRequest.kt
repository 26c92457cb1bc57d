/*
 * Holds a ForgetPasswordBody and passes it to the data source's forgetPassword on every execute,
 * returning that call's Result.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.module.remote.base.BaseResponse

class ForgetPasswordRequest(
    private val impl: LoginRemoteDataSourceImpl,
    private val body: ForgetPasswordBody
) {
    suspend fun execute(): Result<BaseResponse> =
        impl.forgetPassword(body)
}
