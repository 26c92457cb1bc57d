/*
 * Password login answer: the shared base fields plus optional login data.
 */
package com.dalvanix.domain.auth.model

import com.dalvanix.module.remote.base.BaseResponse

class LoginResponse(val data: LoginData? = null) : BaseResponse()
