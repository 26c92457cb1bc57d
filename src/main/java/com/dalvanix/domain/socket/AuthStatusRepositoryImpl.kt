/*
 * Keeps the latest AuthStatus in a BehaviorProcessor, which starts at LOGGED_IN.
 */
package com.dalvanix.domain.socket

import io.reactivex.processors.BehaviorProcessor

class AuthStatusRepositoryImpl {
  private val statusProcessor = BehaviorProcessor.createDefault(
      AuthStatus.LOGGED_IN
  )

  val authStatus: AuthStatus
    get() {
      // This is never null because the processor is created with a default value.
      return statusProcessor.value!!;
    }

  fun setAuthStatus(authStatus: AuthStatus) {
    statusProcessor.onNext(authStatus)
  }

}
