/*
 * Success carries data; Error carries an ErrorEntity and fits any Result type.
 */
package com.dalvanix.core

sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()
    data class Error(val error: ErrorEntity) : Result<Nothing>()
}
