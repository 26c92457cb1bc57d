/*
 * Holds the drawer's fixed twelve-item menu and reports taps by position. Titles are read from
 * resources once, at construction. Only rows 2 and 3 can be replaced later, each with a MenuItem
 * that may carry a count badge, and a replacement rebinds just that row.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.main.model.MenuItem

/**
 * The drawer's 12 items; selectIndexListener gets the tapped position, which MainActivity maps to
 * its destination. Units (2) and events (3) show a count once submitted.
 */
class SideMenuAdapter(context: Context, private val selectIndexListener: (Int) -> Unit) :
    RecyclerView.Adapter<SideMenuAdapter.ViewHolder>() {

    /**
     * This order fixes the positions the listener receives: 0 dashboard, 1 map, 2 trackers, 3
     * events, 4 zones, 5 reports, 6 settings, 7 help, 8 about us, 9 contact us, 10 language, 11
     * logout.
     */
    private val items = arrayListOf(
        MenuItem(context.getString(R.string.menu_dashboard), R.drawable.ic_dashboard_tab_icon),
        MenuItem(context.getString(R.string.menu_map), R.drawable.ic_map_tab_icon),
        MenuItem(context.getString(R.string.trackers), R.drawable.ic_tracker),
        MenuItem(context.getString(R.string.events), R.drawable.ic_more),
        MenuItem(context.getString(R.string.zones), R.drawable.ic_polygon_unselected),
        MenuItem(context.getString(R.string.reports), R.drawable.ic_reports_tab_icon),
        MenuItem(context.getString(R.string.menu_settings), R.drawable.ic_more),
        MenuItem(context.getString(R.string.menu_help), R.drawable.ic_info_red_24dp),
        MenuItem(context.getString(R.string.menu_about_us), R.drawable.ic_info_red_24dp),
        MenuItem(context.getString(R.string.menu_contact_us), R.drawable.ic_user),
        MenuItem(context.getString(R.string.menu_language), R.drawable.ic_more),
        MenuItem(context.getString(R.string.menu_logout), R.drawable.icon_lock)
    )

    fun submitTrackersItem(item: MenuItem) = replace(2, item)

    fun submitEventsItem(item: MenuItem) = replace(3, item)

    /**
     * The new item's title, icon and count all take over the row, and a position outside 0 to 11
     * throws.
     */
    private fun replace(position: Int, item: MenuItem) {
        items[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_side_menu, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.title.text = item.title
        holder.count.text = item.count.toString()
        // With a count of 5 the badge shows 5; a count of 0 or less hides it, though its text is
        // still set.
        holder.count.visibility = if (item.count > 0) View.VISIBLE else View.GONE
        // The position is read when tapped, not when bound, and it is -1 if the row has left the
        // adapter.
        holder.itemView.setOnClickListener { selectIndexListener(holder.bindingAdapterPosition) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.sideMenuIcon)
        val title: TextView = view.findViewById(R.id.sideMenuTitle)
        val count: TextView = view.findViewById(R.id.sideMenuCount)
    }
}
