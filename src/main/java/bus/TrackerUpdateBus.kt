/*
 * Keeps one shared instance that pushes each published tracker item into a hot subject, which
 * reaches only subscribers already attached.
 */
package bus

import com.dalvanix.trackers.model.response.TrackerItem
import io.reactivex.subjects.PublishSubject

/**
 * In-process bus of units updated from the socket.
 */
class TrackerUpdateBus private constructor() {
    private val updates = PublishSubject.create<TrackerItem>()

    fun publish(item: TrackerItem) = updates.onNext(item)

    companion object {
        val instance = TrackerUpdateBus()
    }
}
