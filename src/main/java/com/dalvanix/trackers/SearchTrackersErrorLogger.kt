/*
 * Error callback passing every received Throwable on to Logger.logError.
 */
package com.dalvanix.trackers

import app.logging.Logger

object SearchTrackersErrorLogger : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
