/*
 * Shows zone groups as one flat list in which each header row is followed by its zones. The flat
 * list is built once at construction, so a change of groups needs a new adapter. getItemViewType
 * marks header rows 0 and zone rows 1. Binding writes either the header text or the zone's name
 * and type and wires its two taps.
 */
package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.geofences.R
import com.dalvanix.geofences.adapter.ZoneGroupHeader
import com.dalvanix.report.model.ReportZone

/**
 * The zones under their group headers. A row's tap reports the zone id to onSelect; its edit icon
 * goes to the ZoneClickListener.
 */
class ZoneGroupAdapter(
    context: Context,
    headers: List<ZoneGroupHeader>,
    private val onSelect: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ZoneClickListener {
        fun onEditZone(zone: ReportZone)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)
    /** Each header followed by its zones. */
    private val rows: List<Any> = headers.flatMap { listOf<Any>(it) + it.childItems }
    private var zoneClickListener: ZoneClickListener? = null

    fun setZoneClickListener(listener: ZoneClickListener) {
        zoneClickListener = listener
    }

    override fun getItemCount() = rows.size

    /**
     * For headers A with zones z1 and z2, and B with z3, rows are A, z1, z2, B, z3, so position 3
     * is type 0.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is ZoneGroupHeader) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        Holder(inflater.inflate(if (viewType == 0) R.layout.item_zone_group_header else R.layout.item_zone, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // The header layout's root must be a TextView, since the cast below throws otherwise.
        if (row is ZoneGroupHeader) {
            (holder.itemView as TextView).text = row.sectionText
            return
        }
        // Any row that is not a header must be a ReportZone, or this cast throws.
        val zone = row as ReportZone
        holder.itemView.findViewById<TextView>(R.id.zone_name).text = zone.name
        holder.itemView.findViewById<TextView>(R.id.zone_type).text = zone.type
        // A zone whose id is null ignores the tap.
        holder.itemView.setOnClickListener { zone.id?.let(onSelect) }
        // The listener is read when tapped, so one set after binding still applies; with none set,
        // the edit tap does nothing.
        holder.itemView.findViewById<View>(R.id.zone_edit).setOnClickListener { zoneClickListener?.onEditZone(zone) }
    }
}
