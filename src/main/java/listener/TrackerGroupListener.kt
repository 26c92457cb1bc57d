package listener

import android.graphics.Bitmap

interface TrackerGroupListener {
    fun onRecyclerViewTrackerGroupedClicked(unitId: String, icon: Bitmap)

    fun onUnitFavouriteToggled(unitId: String)
}
