/*
 * One method per item kind; DatesDialog calls exactly one of them for a tapped row, then dismisses
 * itself.
 */
package listeners;

import com.dalvanix.core.model.BaseEvent;
import com.dalvanix.core.model.BaseRoute;
import com.dalvanix.core.model.BaseStop;

/**
 * A tap on a stop, drive or event of the history list.
 */
public interface HistoryItemClickListener {
    void onStopClicked(BaseStop baseStop);

    void onDriveClicked(BaseRoute baseDrive);

    void onEventClicked(BaseEvent baseEvent);
}
