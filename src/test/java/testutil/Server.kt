/*
 * Makes one request through the app's Services and waits for its callback while turning the main
 * looper, so the test reads the answer synchronously.
 */
package testutil

import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import io.reactivex.disposables.CompositeDisposable

/** One call to stubs/server through the app's Services (with the stored token); returns the parsed answer (null on failure). */
fun callServer(path: String, body: Any, cls: Class<*>): Any? {
    var answer: Any? = null
    var done = false
    Services(CompositeDisposable(), object : NetworkCallback {
        override fun onResponse(success: Boolean, apiName: String, data: Any?) { answer = data; done = true }
    }).requestOptionalAuth(path, body, cls, true)
    // The result of waitUntil is ignored, so a callback that has not come after ten seconds also
    // gives null.
    waitUntil { done }
    return answer
}
