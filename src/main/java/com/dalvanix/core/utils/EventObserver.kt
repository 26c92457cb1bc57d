package com.dalvanix.core.utils

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnconsumedContent: (T) -> Unit) :
    Observer<Event2<T>> {

    override fun onChanged(event: Event2<T>) {
        // The callback runs only when consume() returns non-null content.
        event.consume()?.let { onEventUnconsumedContent(it) }
    }
}
