/*
 * Error callback that forwards each Throwable to Logger.logError for logging.
 */
package com.dalvanix.trackers

import app.logging.Logger

object LoadFavouriteErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
