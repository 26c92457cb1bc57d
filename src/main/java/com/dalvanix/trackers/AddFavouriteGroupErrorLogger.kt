/*
 * Error callback that hands each Throwable it receives to Logger.logError.
 */
package com.dalvanix.trackers

import app.logging.Logger

object AddFavouriteGroupErrorLogger : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
