/*
 * Parcelable tree node for unit info, so a whole tree can be passed between screens.
 */
package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A node of the unit's info tree: a titled value (with the time it last changed) or a titled group
 * of child nodes.
 */
@Parcelize
class UnitInfo @JvmOverloads constructor(
    var name: String? = null,
    var value: String? = null,
    var timestamp: String? = null,
    var children: Array<UnitInfo>? = null,
    var flags: Int = 0
) : Parcelable {
    /**
     * Builds a group node: name and children are set, value and timestamp are null, and flags is
     * 0.
     */
    constructor(name: String?, children: Array<UnitInfo>?) : this(name, null, null, children)
}
