/*
 * Observes LiveData events and passes on the content only when consume() returns non-null; null
 * results are dropped.
 */
package com.dalvanix.core.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnconsumedContent: (T) -> Unit) :
    Observer<Event<T>> {

    override fun onChanged(event: Event<T>) {
        event.consume()?.let { onEventUnconsumedContent(it) }
    }
}
