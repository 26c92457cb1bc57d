/*
 * Turns a WebSocketData into a stream of the keys of its data map, taken as the second
 * destructured component.
 */
package com.dalvanix.trackers

import com.dalvanix.base.model.WebSocketData
import io.reactivex.Observable
import io.reactivex.ObservableSource

object WebSocketKeys : (WebSocketData) -> ObservableSource<out String> {
    override operator fun invoke(it: WebSocketData): ObservableSource<out String> {
        val (_, data) = it
        // data must not be null; each key is emitted once, in the map's iteration order.
        return Observable.fromIterable(data!!.keys)
    }
}
