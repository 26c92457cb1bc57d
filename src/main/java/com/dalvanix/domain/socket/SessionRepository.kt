package com.dalvanix.domain.socket

/** Taken (unused) by SocketRepositoryImpl's constructor. */
interface SessionRepository
