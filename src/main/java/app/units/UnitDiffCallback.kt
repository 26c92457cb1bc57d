/*
 * Matches units by unitId and treats them as unchanged only when id, name, speed, server time,
 * image URL and engine state all match, so a change in any other field never triggers a rebind.
 */
package app.units

import androidx.recyclerview.widget.DiffUtil
import com.dalvanix.core.model.BaseUnit

class UnitDiffCallback : DiffUtil.ItemCallback<BaseUnit>() {

    override fun areItemsTheSame(oldItem: BaseUnit, newItem: BaseUnit): Boolean {
        return oldItem.unitId == newItem.unitId
    }

    override fun areContentsTheSame(oldItem: BaseUnit, newItem: BaseUnit): Boolean {
        return oldItem.unitId == newItem.unitId &&
            oldItem.name == newItem.name &&
            oldItem.speed == newItem.speed &&
            oldItem.serverTime == newItem.serverTime &&
            oldItem.imgUrl == newItem.imgUrl &&
            oldItem.isEngineOn == newItem.isEngineOn
    }

}
