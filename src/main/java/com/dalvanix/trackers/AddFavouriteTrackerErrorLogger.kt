/*
 * Error callback that passes every Throwable straight to Logger.logError.
 */
package com.dalvanix.trackers

import app.logging.Logger

object AddFavouriteTrackerErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
