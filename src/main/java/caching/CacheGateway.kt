/*
 * Removes a cached entry by passing its key to the preferences store, which is the shared store by
 * default.
 */
package caching

import app.data.PreferencesStore
import com.dalvanix.core.getPreferencesGateway

/** Cached data (units, statistics) kept under keys in the app's preferences. */
class CacheGateway(private val preferences: PreferencesStore = getPreferencesGateway()) {
    fun remove(key: String) = preferences.removeKey(key)
}
