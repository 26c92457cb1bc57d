/*
 * Stateless error callback for the unit socket; each failure becomes one log line prefixed
 * SOCKET_ERROR.
 */
package com.dalvanix.unitDetails

import app.logging.Logger
import kotlin.jvm.internal.Lambda

internal object UnitSocketErrorLogger : Lambda<Unit>(1), (Throwable) -> Unit {
  override fun invoke(e: Throwable) {
    // Only the localized message is logged, with no stack trace, and it may print as "null".
    Logger.delegate.log("SOCKET_ERROR " + e.localizedMessage)
  }
}
