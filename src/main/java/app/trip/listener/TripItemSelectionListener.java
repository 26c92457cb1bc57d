/*
 * Receives the tapped trip row, with one callback for each kind of row: route, event or stop.
 */
package app.trip.listener;

import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.BaseStop;

/**
 * A tapped row of TripTimelineAdapter.
 */
public interface TripItemSelectionListener {
    void onRouteSelected(BaseRoute route);

    void onEventSelected(BaseEvent event);

    void onStopSelected(BaseStop stop);
}
