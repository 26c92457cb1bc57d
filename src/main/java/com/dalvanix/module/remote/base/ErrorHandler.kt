package com.dalvanix.module.remote.base

import errorhandler.ErrorHandlerImpl

/**
 * Built on first access and shared afterwards; Kotlin's default lazy mode synchronizes that first
 * creation.
 */
val errorHandlerImp: ErrorHandlerImpl by lazy { ErrorHandlerImpl() }

/** Maps a failure to the app's error entity. */
interface ErrorHandler {
    fun handle(throwable: Throwable): com.dalvanix.core.ErrorEntity
}
