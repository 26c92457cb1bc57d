/*
 * Three plain exception types; each passes its optional message to Exception and adds nothing
 * else.
 */
package com.dalvanix.module.remote.base

class ServerErrorException(message: String? = null) : Exception(message)

class UnAuthorizedException(message: String? = null) : Exception(message)

class ValidationException(message: String? = null) : Exception(message)
