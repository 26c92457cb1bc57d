/*
 * Holds one lazily created StompClientHandler, built on first access.
 */
@file:JvmName("StompClientHandlerKt")

package com.dalvanix.domain.socket

private val stompClientHandlerLazy = lazy { StompClientHandler() }

val stompClientHandler: StompClientHandler
  get() = stompClientHandlerLazy.value
