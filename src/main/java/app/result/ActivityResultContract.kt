/*
 * Maps an input to an Intent, and a returned result code and Intent to an output.
 * getSynchronousResult can supply the output up front and returns null by default.
 */
package app.result

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {

    abstract fun createIntent(context: Context, input: I): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    open fun getSynchronousResult(context: Context, input: I): SynchronousResult<O>? = null

    class SynchronousResult<T> constructor(private val value: T) {
        fun getValue(): T {
            return value
        }
    }
}
