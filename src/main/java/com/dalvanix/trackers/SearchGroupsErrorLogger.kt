/*
 * Error callback that forwards each Throwable it gets to Logger.logError.
 */
package com.dalvanix.trackers

import app.logging.Logger

object SearchGroupsErrorLogger : (Throwable) -> Unit {
    override operator fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
