/*
 * Turns event-screen actions into service requests and routes the replies back to an
 * EventListView. Each request method posts to a service path through the inherited services
 * object. Later, onResponse receives the reply, picks a branch by that same path string and drives
 * the view: it shows a page, triggers a redraw, opens the selected event with its address, or
 * reports an error. loadEvents and loadAddress switch the loading indicator on, and every reply
 * switches it off.
 */
package com.dalvanix.events;

import android.util.Log;

import app.base.ui.BaseUnitDetailsPresenter;

import com.dalvanix.base.model.AddressPoint;
import com.dalvanix.base.model.AddressRequest;
import com.dalvanix.base.model.AddressResponse;
import com.dalvanix.base.model.Desc;
import com.dalvanix.base.model.Filter;
import com.dalvanix.base.model.NotificationRequest;
import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.events.model.EventDataItem;
import com.dalvanix.events.model.EventsResponse;
import com.dalvanix.events.model.read.EventReadResponse;
import com.dalvanix.events.model.read.EventReadingRequest;

import java.util.ArrayList;

public class EventsPresenter extends BaseUnitDetailsPresenter {
    /**
     * Receives every result; set once in the constructor.
     */
    private EventListView view;

    EventsPresenter(EventListView view) {
        this.view = view;
    }

    /**
     * offset and limit go into the request unchanged. searchText must be non-null, because it is
     * compared with equals.
     */
    public void loadEvents(int offset, int limit, String searchText) {
        view.setLoading(true);

        Log.d(EventsPresenter.class.getSimpleName(), "eventsRequest " + offset + " " + limit);

        NotificationRequest eventsRequest = new NotificationRequest();
        eventsRequest.setOffset(offset);
        eventsRequest.setLimit(limit);

        if (!searchText.equals("")) {
            Filter filter = new Filter();
            // A non-empty search is sent as a Desc condition with operator "like" and the text as
            // its value. An empty search sends no filter at all.
            filter.setDesc(new Desc("like", searchText));
            eventsRequest.setFilter(filter);
        }

        // Passes the search text back to the view, so later page loads from scrolling reuse the
        // same query.
        view.setSearchText(searchText);

        services.requestOptionalAuth("/events/data", eventsRequest, EventsResponse.class, true);
    }

    /**
     * Asks for the address of one point. The reply is attached to whichever event the view reports
     * as selected when it arrives.
     */
    public void loadAddress(double lat, double lng) {
        view.setLoading(true);

        ArrayList<AddressPoint> addressPoints = new ArrayList<>();
        addressPoints.add(new AddressPoint(lat, lng));

        AddressRequest addressRequest = new AddressRequest(addressPoints);

        services.requestOptionalAuth("/units/getMultipleAddresses", addressRequest, AddressResponse.class, true);
    }

    public void markRead(boolean isRead, String eventId, boolean readAll) {
        ArrayList<String> list = new ArrayList<>();

        // For readAll the id list stays empty; otherwise it holds only eventId.
        if (!readAll) {
            list.add(eventId);
        }

        EventReadingRequest request = new EventReadingRequest(list);

        // isRead picks the endpoint: true marks as read, false as unread. Both replies are handled
        // by one branch in onResponse.
        String url = isRead
                ? "/events/read"
                : "/events/unread";

        services.requestOptionalAuth(url, request, EventReadResponse.class, true);
    }

    @Override
    public void onResponse(boolean isSuccess, String url, Object result) {
        view.setLoading(false);

        // Dispatch is by request path, so these labels must match the request strings exactly. A
        // reply for any other path is ignored after loading is switched off.
        switch (url) {
            case "/events/data": {
                EventsResponse response = (EventsResponse) result;
                if (isSuccess && response != null) {
                    // Only message "success" counts; 401 goes to showNoEventFound, other messages to
                    // showServerError(false), and a failed call to showServerError(true).
                    if (response.getMessage().equals("success")) {
                        ArrayList<EventDataItem> list = (ArrayList<EventDataItem>) response.getData();

                        if (list != null) {
                            // if total provided, page by it, otherwise page by list length
                            int total = response.getPagination() != null && response.getPagination().getAllCount() != null
                                    ? response.getPagination().getAllCount().intValue()
                                    : list.size();
                            // Example: with allCount 37 and a 10-item page, total is 37; without
                            // pagination the total is just 10.
                            view.showPage(total, list);
                        }
                    } else if (response.getStatusCode() == 401) {
                        view.showNoEventFound();
                    } else {
                        view.showServerError(false);
                    }
                } else {
                    view.showServerError(true);
                }
                break;
            }
            case "/events/read":
            case "/events/unread": {
                EventReadResponse response = (EventReadResponse) result;
                if (isSuccess && response != null) {
                    if (response.getMessage().equals("success")) {
                        // On success the view only redraws; no event data is requested again here.
                        view.reload();
                    } else {
                        view.showServerError(false);
                    }
                } else {
                    view.showServerError(true);
                }
                break;
            }
            case "/units/getMultipleAddresses": {
                AddressResponse response = (AddressResponse) result;
                if (isSuccess && response != null) {
                    if (response.getMessage().equals("success")) {
                        AddressPoint[] addressPoints = response.getData();

                        // Relies on the view still holding the event that was selected before
                        // loadAddress was called.
                        BaseEvent eventItem = view.getSelectedEvent();

                        // If no address comes back, the event is shown with the address it already
                        // had.
                        if (addressPoints.length > 0) {

                            eventItem.setAddress(addressPoints[0].getAddress());

                        }

                        view.showEvent(eventItem);
                    } else {
                        view.showServerError(false);
                    }
                } else {
                    view.showServerError(true);
                }
                break;
            }
        }
    }
}
