/*
 * Keeps one map for the whole process, holding the latest item per unit id; each update replaces
 * any earlier entry with the same id.
 */
package cache;

import com.dalvanix.trackers.model.response.TrackerItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Latest state of each tracker by unit id, as the address timer last updated it.
 */
public class TrackerCache {
    private static final TrackerCache INSTANCE = new TrackerCache();

    private final Map<String, TrackerItem> trackers = new HashMap<>();

    public static TrackerCache getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so concurrent updates never interleave inside the HashMap. A null unit id is
     * stored as its own key.
     */
    public synchronized void update(TrackerItem tracker) {
        trackers.put(tracker.getUnitId(), tracker);
    }
}
