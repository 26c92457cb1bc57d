/*
 * Removes one favourite tracker by index, stores the shortened list under the current user's
 * username, saves the whole favourites record, and redraws one adapter row.
 */
package com.dalvanix.trackers

import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.favourite.model.FavoriteUser
import com.dalvanix.trackers.model.response.TrackerItem

class RemoveFavouriteTracker(
        private val favTrackers: ArrayList<TrackerItem>?,
        private val trackersFavMap: HashMap<String, ArrayList<TrackerItem>>,
        private val favoriteUser: FavoriteUser,
        private val fragment: UnitsFragment,
        private val position: Int
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        removeFavouriteAt(it)
    }

    fun removeFavouriteAt(index: Int) {
        // The index to remove comes from invoke's argument, while position is only the adapter row
        // redrawn afterwards; the two can differ.
        favTrackers!!.removeAt(index)
        val user = UserUtils.getUser(fragment.requireContext())
        // The same list reference is put back in the map, keyed by the signed-in username.
        trackersFavMap[user!!.username] = favTrackers
        favoriteUser.userFavorites = trackersFavMap
        FavoriteUser.saveFavoriteUsers(fragment.activity, favoriteUser)
        fragment.unitsAdapter.notifyItemChanged(position)
    }
}
