/*
 * The two states a session can be in: logged in or out.
 */
package com.dalvanix.domain.socket

enum class AuthStatus {
  LOGGED_IN,
  LOGGED_OUT
}
