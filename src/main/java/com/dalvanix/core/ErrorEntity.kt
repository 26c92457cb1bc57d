/*
 * Closed set of failure kinds, so a when over them can be exhaustive. Every kind keeps its cause,
 * which MainRepositoryImpl reads back through originalException to map it again.
 */
package com.dalvanix.core

/**
 * Kind of failure, with the exception that caused it.
 */
sealed class ErrorEntity(val originalException: Throwable) {
    data class Network(val exception: Throwable) : ErrorEntity(exception)
    data class Unknown(val exception: Throwable) : ErrorEntity(exception)
    data class UnAuthorized(val exception: Throwable) : ErrorEntity(exception)
    data class AccessDenied(val exception: Throwable) : ErrorEntity(exception)
    data class ServiceUnavailable(val exception: Throwable) : ErrorEntity(exception)
    data class ValidationError(val exception: Throwable) : ErrorEntity(exception)
}
