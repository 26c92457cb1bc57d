/*
 * Exposes one lazily created SocketRepositoryImpl, built with default arguments and shared by
 * every caller.
 */
@file:JvmName("SocketRepositoryImplKt")

package com.dalvanix.domain.socket

private val socketRepositoryImplLazy = lazy { SocketRepositoryImpl() }

val socketRepositoryImpl: SocketRepositoryImpl
  get() = socketRepositoryImplLazy.value
