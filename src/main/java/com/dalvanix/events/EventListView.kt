package com.dalvanix.events

import app.base.ui.ConnectivityListener
import com.dalvanix.core.model.BaseEvent
import com.dalvanix.events.model.EventDataItem
import java.util.ArrayList

/**
 * Contract for the event list screen; it also receives connectivity changes.
 */
interface EventListView : ConnectivityListener {

    fun showError(message: String)
    fun showEvent(event: BaseEvent)
    fun setRefreshing(isRefreshing: Boolean)
    /**
     * Entries may be null for a page.
     */
    fun showPage(page: Int, entries: ArrayList<EventDataItem>?)
    fun setLoading(b: Boolean)
    fun reload()
    fun getEvent(): BaseEvent
    fun clearFilters()
    
}
