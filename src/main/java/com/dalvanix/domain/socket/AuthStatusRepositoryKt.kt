/*
 * Exposes one lazily built AuthStatusRepositoryImpl, created on first read and shared afterward.
 */
@file:JvmName("AuthStatusRepositoryKt")

package com.dalvanix.domain.socket

private val authStatusRepositoryImplLazy = lazy { AuthStatusRepositoryImpl() }

val authStatusRepositoryImpl: AuthStatusRepositoryImpl
  get() = authStatusRepositoryImplLazy.value
