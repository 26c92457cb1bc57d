/*
 * Renders TrackerItem rows in a RecyclerView, diffing submitted lists with TrackerDiffCallback,
 * and reports a tapped row by passing its unit id to the listener given at construction.
 * onCreateViewHolder first loads shared icon sizes and status drawables from the first parent's
 * context, then builds a ViewHolder through its Factory. bind fills the name, speed, server date
 * and a Picasso-loaded icon, then picks one of four icon backgrounds from the ignition flag and
 * from whether the unit is stopped.
 */
package com.dalvanix.main.ui.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.trackers.model.response.TrackerItem
import com.squareup.picasso.Picasso
import itembinding.TrackerItemBinding
import com.jakewharton.rxbinding4.view.clicks
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The listener receives only TrackerItem.unitId, not the item, so callers must look the item up
 * again.
 */
class TrackerAdapter(private val listener: (String) -> Unit) :
    ListAdapter<TrackerItem, TrackerAdapter.ViewHolder>(TrackerDiffCallback()) {

    /**
     * Set once and never replaced; contexts of later parents are not used for resources.
     */
    private var context: Context? = null

    // Shared sizes and drawables are loaded once, from the first parent's context
    private fun initResources(parent: ViewGroup) {
        if (context == null) {
            context = parent.context
            // Sizes are converted from dp: 18 for the icon and 8 for the bottom margin used when a
            // unit is stopped.
            setIconSize(StringUtils.dpToPx(context!!, 18))
            setIconBottomMargin(StringUtils.dpToPx(context!!, 8))
            setOnIcon(ContextCompat.getDrawable(context!!, R.drawable.ic_on_white))
            setOffIcon(ContextCompat.getDrawable(context!!, R.drawable.ic_off_white))
            setStoppedIcon(ContextCompat.getDrawable(context!!, R.drawable.ic_stopped_white))
            setMovingIcon(ContextCompat.getDrawable(context!!, R.drawable.ic_moving_white))
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        initResources(parent)
        val layoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder.create(parent, layoutInflater, listener)
    }

    class ViewHolder(
        private val binding: TrackerItemBinding,
        val listener: (String) -> Unit
    ) :
        RecyclerView.ViewHolder(binding.root) {


        fun bind(item: TrackerItem) {

            // throttleFirst passes the first click in each one-second window and drops the rest,
            // so a quick double tap reaches the listener once.
            binding.unitCardView.clicks().throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { listener.invoke(item.unitId) }

            binding.unitName.text = item.name



            binding.statusLayout.speedText.text =
                itemView.context.getString(R.string.unit_speed, item.lastUpdate.speed)
            // serverDate is taken as milliseconds since the epoch, as the java.util.Date
            // constructor expects.
            val date: Date = Date(item.lastUpdate.serverDate)
            binding.dateText.text = DateTimeUtils.formatShortDate(
                DateTimeUtils.formatDateTime(date),
                LocaleManager.isArabic()
            )
            // The icon is resized to the square size set in initResources and centre-cropped to
            // fill it.
            Picasso.get().load(item.iconUrl).resize(iconSize(), iconSize()).centerCrop()
                .into(binding.unitIcon)
            // A speed of zero or below counts as stopped: the speed row is hidden with INVISIBLE,
            // which keeps its space, and the icon gets the extra bottom margin.
            if (item.lastUpdate.speed <= 0) {
                val params =
                    binding.unitIcon.getLayoutParams() as ConstraintLayout.LayoutParams
                params.bottomMargin = bottomMargin()
                binding.unitIcon.layoutParams = params
                binding.statusLayout.root.visibility = View.INVISIBLE
                // Only accOn equal to 1 counts as ignition on; any other value is treated as off.
                updateBackground(item.lastUpdate.accOn == 1, true)
            } else {
                binding.statusLayout.root.visibility = View.VISIBLE
                updateBackground(item.lastUpdate.accOn == 1, false)
            }
        }


        private fun updateBackground(
            accOn: Boolean,
            stopped: Boolean
        ) {
            // Two flags give four backgrounds, e.g. accOn true with stopped false picks the
            // moving-on background.
            binding.unitIcon.background = if (accOn) {
                if (stopped) {
                    stoppedOnBackground()
                } else {
                    movingOnBackground()
                }
            } else {
                if (stopped) {
                    stoppedOffBackground()
                } else {
                    movingOffBackground()
                }
            }
        }

        companion object Factory {
            fun create(
                parent: ViewGroup,
                layoutInflater: LayoutInflater,
                listener: (String) -> Unit
            ): ViewHolder {
                // attachToRoot is false because RecyclerView adds the item view to the list
                // itself.
                val binding = TrackerItemBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding, listener)
            }
        }
    }

}
