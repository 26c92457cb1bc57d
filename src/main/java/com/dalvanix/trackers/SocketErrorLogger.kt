/*
 * Error callback that sends each Throwable it receives to Logger.logError.
 */
package com.dalvanix.trackers

import app.logging.Logger

object SocketErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Logger.logError(it)
    }
}
