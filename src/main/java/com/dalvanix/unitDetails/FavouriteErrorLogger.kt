/*
 * Stateless singleton error callback that hands each Throwable to Logger.delegate.
 */
package com.dalvanix.unitDetails

import app.logging.Logger
import kotlin.jvm.internal.Lambda

internal object FavouriteErrorLogger : Lambda<Unit>(1),
    (Throwable) -> Unit {
  override fun invoke(it: Throwable) {
    // Failures are logged as warnings and not rethrown, so the caller carries on.
    Logger.delegate.logWarning(it)
  }
}
