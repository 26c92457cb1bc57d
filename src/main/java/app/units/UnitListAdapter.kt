/*
 * Shows a list of units as cards and diffs new lists with UnitDiffCallback so only changed cards
 * rebind. Creating the first holder calls initStyles, which fills the shared sizes and backgrounds
 * in UnitCardStyle. Each holder's bind then reads those values to size the image, place it, and
 * pick one of four backgrounds from speed and engine state. A card tap passes the unit's id to the
 * listener given to the adapter.
 */
package app.units

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.data.DrawableIds
import app.data.StringIds
import app.databinding.ItemUnitBinding
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.squareup.picasso.Picasso
import com.jakewharton.rxbinding4.view.clicks
import java.util.concurrent.TimeUnit

class UnitListAdapter(private val listener: ((String) -> Unit)) :
    ListAdapter<BaseUnit, UnitListAdapter.UnitViewHolder>(UnitDiffCallback()) {

    /**
     * Also serves as the run-once flag for initStyles: once it is set, later holder creations skip
     * reloading the shared values.
     */
    private lateinit var context: Context

    override fun onBindViewHolder(holder: UnitViewHolder, position: Int) {
        holder.apply {
            bind(
                getItem(position)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UnitViewHolder {
        // Must run before any bind, because bind reads imageSize, bottomMargin and the four
        // backgrounds from UnitCardStyle; a holder is always created before it is bound.
        initStyles(parent)
        val layoutInflater = LayoutInflater.from(parent.context)
        return UnitViewHolder.create(
            parent,
            layoutInflater,
            listener
        )
    }

    private fun initStyles(viewGroup: ViewGroup) {
        if (!::context.isInitialized) {
            context = viewGroup.context

            // 18 dp and 8 dp are converted to pixels for this context's density; they go into
            // top-level vars, so every adapter instance shares them and the latest one to
            // initialize overwrites them.
            imageSize =
                StringUtils.dpToPx(context, 18)
            bottomMargin =
                StringUtils.dpToPx(context, 8)
            backgroundIdleEngineOn = ContextCompat.getDrawable(
                context,
                DrawableIds.idleEngineOn
            )
            backgroundIdleEngineOff = ContextCompat.getDrawable(
                context,
                DrawableIds.idleEngineOff
            )
            backgroundEngineOnMoving = ContextCompat.getDrawable(
                context,
                DrawableIds.movingEngineOn
            )
            backgroundEngineOffMoving = ContextCompat.getDrawable(
                context,
                DrawableIds.movingEngineOff
            )
        }
    }

    class UnitViewHolder(
        private val binding: ItemUnitBinding,
        val listener: ((String) -> Unit)
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click subscription is made at bind time with the current item, so the listener gets
         * this item's unitId; throttleFirst lets the first click through and drops further clicks
         * within the next second.
         */
        fun bind(item: BaseUnit) {
            //prevent double clicking
            binding.unitCardView.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // A unit with a null id is not reported to the listener.
                item.unitId?.let { listener.invoke(it) }
            }
            binding.apply {
                unitName.text = item.name
                statusLayout.speedText.text =
                    itemView.context.getString(StringIds.speedFormat, item.speed)
                unitTime.text = DateTimeUtils.formatShortDate(
                    item.serverTime,
                    LocaleManager.isArabic()
                )

                // Loads the image into a square of imageSize pixels, cropping the centre of the
                // source to fill it.
                Picasso.get()
                    .load(item.imgUrl)
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .into(unitImage)
            }


            //if unit is stopped
            if (item.speed <= 0) {
                //move unit image to the bottom
                val params = binding.unitImage.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = bottomMargin
                binding.unitImage.layoutParams = params

                // INVISIBLE keeps the status row's space in the layout while hiding the speed; a
                // zero or negative speed both count as stopped.
                binding.statusLayout.root.visibility = View.INVISIBLE
                updateCardBackground(item.isEngineOn, true)

            } else {
                // A recycled holder may still carry a stopped unit's margin.
                val params = binding.unitImage.layoutParams as ConstraintLayout.LayoutParams
                params.bottomMargin = 0
                binding.unitImage.layoutParams = params

                // Shown again for the same reason as the margin reset: a reused holder may still
                // have it hidden.
                binding.statusLayout.root.visibility = View.VISIBLE
                updateCardBackground(item.isEngineOn, false)
            }
        }

        /**
         * Picks one of four backgrounds from the two flags; e.g. engine on at speed 0 gives
         * backgroundIdleEngineOn, and engine off at speed 12 gives backgroundEngineOffMoving.
         */
        private fun updateCardBackground(isEngineOn:Boolean, isIdle:Boolean){
            if (isEngineOn && isIdle) {
                binding.unitImage.background = backgroundIdleEngineOn
            } else if (isEngineOn.not() && isIdle) {
                binding.unitImage.background = backgroundIdleEngineOff
            } else if (isEngineOn) {
                binding.unitImage.background = backgroundEngineOnMoving
            } else {
                binding.unitImage.background = backgroundEngineOffMoving
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                layoutInflater: LayoutInflater,
                listener: ((String) -> Unit)
            ): UnitViewHolder {
                // attachToParent is false because the RecyclerView attaches the item view itself.
                val binding = ItemUnitBinding.inflate(layoutInflater, parent, false)

                return UnitViewHolder(
                    binding, listener
                )
            }

        }
    }
}
