/*
 * Turns an error response body into a message to show, preferring the server's JSON message over
 * the raw text.
 */
package parsing

import com.dalvanix.module.remote.base.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonParseException
import okhttp3.ResponseBody

/** The server's message from an error body, else the body text ("" without a body). */
fun ResponseBody?.parseErrorBody(): String {
    val text = this?.string().orEmpty()
    return try {
        // Text that is not JSON makes Gson throw and is returned unchanged; an empty body parses
        // to null and yields the empty text.
        Gson().fromJson(text, BaseResponse::class.java)?.message ?: text
    } catch (e: JsonParseException) {
        text
    }
}
