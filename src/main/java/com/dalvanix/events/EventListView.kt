/*
 * Declares what an event list screen must support, on top of ConnectivityListener: search text,
 * paging, loading state, errors and picking an event.
 */
package com.dalvanix.events

import app.base.ui.ConnectivityListener
import com.dalvanix.core.model.BaseEvent
import com.dalvanix.events.model.EventDataItem
import java.util.ArrayList

interface EventListView : ConnectivityListener {

    fun setSearchText(text: String)
    fun showEvent(event: BaseEvent)
    fun showServerError(asToast: Boolean)
    /**
     * The entries list may be null, and a total count still comes with it.
     */
    fun showPage(totalCount: Int, entries: ArrayList<EventDataItem>?)
    fun setLoading(isLoading: Boolean)
    fun reload()
    fun getSelectedEvent(): BaseEvent
    fun showNoEventFound()
    
}
