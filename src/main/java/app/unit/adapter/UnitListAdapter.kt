/*
 * Expandable list adapter that shows unit groups as headers and units as child rows with a status
 * icon, name, address, speed, last time, favorite star and visibility eye. Drawables are loaded
 * once in init and shared by every holder. Star and eye clicks flip the flag on the BaseUnit
 * itself and report through unitActionListener or visibilityListener when those are set; a row
 * click reports the unit's icon. Group headers show the item count and an arrow matching their
 * expanded state, and each expand or collapse sends a change notice.
 */
package app.unit.adapter

import app.unit.listener.UnitActionListener
import listeners.VisibilityListener
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder
import app.ui.binding.GroupItemBinding
import app.ui.binding.ItemTrackerFavoriteBinding
import com.dalvanix.R
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.TypefaceUtils
import com.dalvanix.trackers.expandable.Group
import com.squareup.picasso.Picasso
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

class UnitListAdapter(context: Context, groups: List<Group>) : ExpandableRecyclerViewAdapter<UnitListAdapter.GroupViewHolder, UnitListAdapter.UnitViewHolder>(groups) {
    var unitActionListener: UnitActionListener? = null
    var visibilityListener: VisibilityListener? =null
    /**
     * 24-hour times are used only when LocaleManager.isArabic() is true; this is read once at
     * construction, so a later locale change does not reach this adapter.
     */
    private val use24HourFormat: Boolean = LocaleManager.isArabic()
    /**
     * 24 dp in pixels, the target size Picasso resizes unit images to.
     */
    private val iconSize: Int = StringUtils.dpToPx(context, 24)

    private val favoriteIcon: Drawable?
    private val notFavoriteIcon: Drawable?
    private val groupExpandedIcon: Drawable?
    private val groupCollapsedIcon: Drawable?
    private val hiddenIcon: Drawable?
    private val visibleIcon: Drawable?

    private val bgOnlineEngineOn: Drawable?
    private val bgOnlineEngineOff: Drawable?
    private val bgEngineOn: Drawable?
    private val bgEngineOff: Drawable?

    init {
        // Each lookup may return null, which the holders pass on as-is.
        favoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_star_24)
        notFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_star_border_24)
        groupExpandedIcon = ContextCompat.getDrawable(context, R.drawable.ic_group_expanded_16)
        groupCollapsedIcon = ContextCompat.getDrawable(context, R.drawable.ic_group_collapsed_16)
        hiddenIcon = ContextCompat.getDrawable(context, R.drawable.ic_eye_off_16)
        visibleIcon = ContextCompat.getDrawable(context, R.drawable.ic_eye_16)

        // bg
        bgOnlineEngineOn = ContextCompat.getDrawable(context, R.drawable.bg_status_unit_online_engine_on_circle_24)
        // The online variants are used for stopped units and the plain ones for moving units; see
        // applyBackground.
        bgOnlineEngineOff = ContextCompat.getDrawable(context, R.drawable.bg_status_unit_online_engine_off_circle_24)
        bgEngineOn = ContextCompat.getDrawable(context, R.drawable.bg_status_unit_engine_on_circle_24)
        bgEngineOff = ContextCompat.getDrawable(context, R.drawable.bg_status_unit_engine_off_circle_24)

    }

    /**
     * The !! throws if the parent is null, since let is then skipped.
     */
    override fun onCreateChildViewHolder(parentViewGroup: ViewGroup?, childViewType: Int): UnitViewHolder {
        return parentViewGroup?.let {
            val inflater = LayoutInflater.from(it.context)
            val binding: ItemTrackerFavoriteBinding = ItemTrackerFavoriteBinding.inflate(inflater, it, false)
            UnitViewHolder(binding)
        }!!
    }

    override fun onCreateGroupViewHolder(parentViewGroup: ViewGroup?, groupViewType: Int): GroupViewHolder {
        return parentViewGroup?.let {
            val inflater = LayoutInflater.from(it.context)
            val binding = GroupItemBinding.inflate(inflater, it, false)
            GroupViewHolder(binding, parentViewGroup.context)
        }!!
    }

    override fun onBindChildViewHolder(unitViewHolder: UnitViewHolder?, gPos: Int, group: ExpandableGroup<*>?, cPos: Int) {
        // Items are cast to ArrayList<BaseUnit>; a group with another list type throws
        // ClassCastException, and a null group fails the cast as well.
        unitViewHolder?.bind((group?.items as ArrayList<BaseUnit>).get(cPos))
    }

    override fun onBindGroupViewHolder(groupViewHolder: GroupViewHolder?, gPos: Int, group: ExpandableGroup<*>?) {
        // Unchecked cast; the items are taken to be BaseUnit.
        groupViewHolder?.bind(group as ExpandableGroup<BaseUnit>)
    }

    private fun applyBackground(binding: ItemTrackerFavoriteBinding, isEngineOn: Boolean, isSpeedZero: Boolean) {
        // Picks one of four backgrounds: engine on and stopped gives bgOnlineEngineOn, engine off
        // and stopped gives bgOnlineEngineOff, engine on and moving gives bgEngineOn, and anything
        // else gives bgEngineOff.
        if (isEngineOn && isSpeedZero) binding.statusIcon.background = bgOnlineEngineOn
        else if (!isEngineOn && isSpeedZero) binding.statusIcon.background = bgOnlineEngineOff
        else if (isEngineOn) binding.statusIcon.background = bgEngineOn
        else binding.statusIcon.background = bgEngineOff
    }

    /**
     * Row for one BaseUnit; bind sets every view and click listener, so it runs again on every
     * rebind.
     */
    inner class UnitViewHolder(itemViewBinding: ItemTrackerFavoriteBinding) : ChildViewHolder(itemViewBinding.getRoot()) {
        private val binding: ItemTrackerFavoriteBinding

        init {
            this.binding = itemViewBinding
        }

        private fun updateHiddenIcon(view: View, hidden: Boolean) {
            if (hidden) {
                binding.badgeIcon.setImageDrawable(hiddenIcon)
            } else {
                binding.badgeIcon.setImageDrawable(visibleIcon)
            }
        }

        fun bind(unit: BaseUnit) {
            val imageView = binding.statusIcon
            // Draws the unit's own icon first; the Picasso load below targets the same view, so
            // its result replaces that icon when it arrives. The context cast throws if the row is
            // not inside an Activity.
            imageView.setImageBitmap(unit.getUnitIcon(binding.getRoot().context as Activity))
            Picasso.get()
                    .load(unit.imgUrl)
                    .resize(iconSize, iconSize)
                    .centerCrop()
                    .into(binding.statusIcon)

            binding.valueText.setText(unit.name)
            binding.titleText.setText(unit.address)
            // Either coordinate equal to 0.0 replaces the address with the not-supported text,
            // e.g. lat 0.0 with lng 46.7.
            if (unit.lng == 0.0 || unit.lat == 0.0) binding.titleText.setText(R.string.txt_not_supported)
            // For example, a speed of 60 gives "60 km/h".
            binding.toolbar.speedText.setText(String.format("%d km/h", unit.speed))

            if (unit.isFavorite) binding.startIcon.setImageDrawable(favoriteIcon)
            else binding.startIcon.setImageDrawable(notFavoriteIcon)

            // Flips isFavorite on the unit object and swaps the star at once, without a rebind,
            // then reports the unit's id.
            binding.startIcon.setOnClickListener {
                unit.isFavorite = !unit.isFavorite
                if (unit.isFavorite) {
                    binding.startIcon.setImageDrawable(favoriteIcon)
                } else {
                    binding.startIcon.setImageDrawable(notFavoriteIcon)
                }
                if (unitActionListener != null) {
                    unitActionListener?.onFavoriteChanged(unit.unitId)
                }
            }

            // Shows the server time in short form and, below it, the span from now back to that
            // time.
            binding.detailText.setText(DateTimeUtils.formatShortDate(unit.serverTime, use24HourFormat))
            binding.subtitleText.setText(DateTimeUtils.formatTimeBetween(binding.getRoot().context, DateTimeUtils.currentDateTime(), unit.serverTime))

            // A speed at or below zero counts as stopped: the speed toolbar is hidden but keeps
            // its space, and the stopped backgrounds apply.
            if (unit.speed <= 0) {
                binding.toolbar.getRoot().setVisibility(View.INVISIBLE)
                applyBackground(binding, unit.isEngineOn, true)
            } else {
                binding.toolbar.getRoot().setVisibility(View.VISIBLE)
                applyBackground(binding, unit.isEngineOn, false)
            }

            updateHiddenIcon(binding.getRoot(), unit.isHidden)
            // Toggles hidden on the unit, redraws the eye, refreshes the adapter, then reports
            // the new state. getUnitId() must be non-null, or the !! throws.
            binding.badgeIcon.setOnClickListener {
                unit.isHidden = !(unit.isHidden)
                updateHiddenIcon(binding.getRoot(), unit.isHidden)
                // Rebinds every visible row, so all rows pick up the new state.
                this@UnitListAdapter.notifyDataSetChanged()
                if (visibilityListener != null) {
                    visibilityListener!!.onVisibilityChanged(unit.unitId!!, unit.isHidden)
                }

            }

            // A tap on the row reports the unit's id and icon when unitActionListener is set.
            binding.root.setOnClickListener {
                if (unitActionListener != null) {
                    unitActionListener?.onIconSelected(unit.unitId, unit.icon)
                }
            }
        }
    }

    /**
     * Header for one group; bind runs on each rebind to refresh the title, count and arrow.
     */
    inner class GroupViewHolder(private val binding: GroupItemBinding, context: Context) : com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder(
            binding.getRoot()) {
        init {
            // The cast throws unless the context is an Activity.
            TypefaceUtils.applyTypefaceToTextView(context as Activity, binding.titleText)
        }

        fun bind(group: ExpandableGroup<BaseUnit>) {
            binding.titleText.setText(group.title)
            // The count is the number of units in the group, e.g. 12 is shown as "12".
            binding.countText.setText(group.itemCount.toString())
            // The arrow follows the adapter's stored expanded state for this group.
            if (isGroupExpanded(group)) {
                binding.arrowIcon.setImageDrawable(groupExpandedIcon)
            } else {
                binding.arrowIcon.setImageDrawable(groupCollapsedIcon)
            }

            // A new listener replaces the old one on each bind. Expand and collapse both look up
            // the group's index in groups and pass it to notifyItemChanged(); indexOf gives -1 if the group is
            // absent.
            setOnGroupExpandCollapseListener(object : GroupExpandCollapseListener {
                override fun onGroupExpanded(group: ExpandableGroup<*>?) {
                    val index = groups.indexOf(group)
                    this@UnitListAdapter.notifyItemChanged(index)
                }

                override fun onGroupCollapsed(group: ExpandableGroup<*>?) {
                    val index = groups.indexOf(group)
                    this@UnitListAdapter.notifyItemChanged(index)
                }
            })
        }
    }
}
