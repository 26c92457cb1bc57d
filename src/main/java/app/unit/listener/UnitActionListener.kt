/*
 * Lets a unit row report a favorite change or a chosen icon.
 */
package app.unit.listener

import android.graphics.Bitmap

/**
 * Actions on a unit row of the grouped list.
 */
interface UnitActionListener {
    fun onFavoriteChanged(unitId: String?)

    fun onIconSelected(unitId: String?, icon: Bitmap?)
}
