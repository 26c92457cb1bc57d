/*
 * Builds one shared LoginApiHandler from ApiClient when the file is first loaded.
 */
package com.dalvanix.domain.auth.remote

import app.data.ApiClient

val loginApi: LoginApiHandler =
    ApiClient.createApi(LoginApiHandler::class.java) as LoginApiHandler
