/*
 * Login-by-token answer: the shared base fields plus data, which is null when none comes back.
 */
package com.dalvanix.domain.auth.model

import com.dalvanix.module.remote.base.BaseResponse

class LoginBySessionResponse(val data: LoginData? = null) : BaseResponse()
