/*
 * Binds a list of TrackerItem objects to RecyclerView rows built from ItemTrackerFavoriteBinding.
 * onCreateViewHolder wraps each inflated binding in a TrackerViewHolder. bindItem then fills in
 * the name, a localized address or a no-data message, the speed, the last server time as a date
 * and as an elapsed span, the status background and the icons, and the constructor's mode decides
 * which row actions appear. Taps on the row, the address and the favorite icon go to the
 * ItemClickListener, while the badge toggles the item's hidden flag and reports it to the
 * VisibilityListener.
 */
package com.dalvanix.trackers

import adapter.BaseRecyclerAdapter
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.trackers.model.response.TrackerItem
import com.squareup.picasso.Picasso
import display.DisplayMode
import app.ui.binding.ItemTrackerFavoriteBinding
import listeners.ItemClickListener
import listeners.VisibilityListener
import java.util.Date

/**
 * The context must be an Activity, because the cast to Activity? throws for any other non-null
 * context. The base class gets the map_overlay layout id and a new array built from trackers,
 * while the rows themselves are inflated from ItemTrackerFavoriteBinding in onCreateViewHolder.
 */
class TrackerAdapter(private val mode: Int, context: Context, private var trackers: List<TrackerItem>): BaseRecyclerAdapter<TrackerItem>(R.layout.map_overlay, context as Activity?, trackers.toTypedArray()) {
	/**
	 * Pixel size for 24 dp, used for both the width and the height when Picasso resizes the status
	 * icon.
	 */
	private val iconSizePx = StringUtils.dpToPx(context, 24)

	/**
	 * Read once at construction and used only for date formatting, while the address language is
	 * checked again on every bind.
	 */
	private val isRtl = LocaleManager.isArabic()

	/**
	 * These icons and the backgrounds below are resolved once and then reused by every bound row
	 * instead of being loaded on each bind.
	 */
	private val favoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite)
	private val unfavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_unfavorite)

	private val hideIcon = ContextCompat.getDrawable(context, R.drawable.ic_hide)
	private val showIcon = ContextCompat.getDrawable(context, R.drawable.ic_show)

	private val accOnMovingBackground = ContextCompat.getDrawable(context, R.drawable.illustration_big_car_down_light)
	private val accOnIdleBackground = ContextCompat.getDrawable(context, R.drawable.illustration_big_car_front_light)
	private val movingBackground = ContextCompat.getDrawable(context, R.drawable.illustration_big_car_down)
	private val stoppedBackground = ContextCompat.getDrawable(context, R.drawable.illustration_big_car_front)

	/**
	 * Both listeners are lateinit, so a tap before setItemClickListener or setVisibilityListener
	 * has run throws UninitializedPropertyAccessException.
	 */
	private lateinit var itemClickedWithPositionListener: ItemClickListener
	private lateinit var visibilityListener: VisibilityListener

	class TrackerViewHolder(val binding: ItemTrackerFavoriteBinding) : BaseRecyclerAdapter.BaseHolder(binding.root)

	/**
	 * Returns a holder without a binding, yet bindItem casts every holder to TrackerViewHolder, so
	 * only holders made by onCreateViewHolder can be bound.
	 */
	override fun createHolder(itemView: View): BaseRecyclerAdapter.BaseHolder {
		return BaseRecyclerAdapter.BaseHolder(itemView)
	}

	override fun onBindConvertView(convertView: View, baseHolder: BaseRecyclerAdapter.BaseHolder) {
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerAdapter.BaseHolder {
		val binding = ItemTrackerFavoriteBinding.inflate(LayoutInflater.from(parent.context), parent, false)

		return TrackerViewHolder(binding)
	}

	override fun bindItem(model: TrackerItem, holder: BaseRecyclerAdapter.BaseHolder, position: Int) {
		// READ_ONLY hides both icons, FAVORITES hides the badge and always shows the filled
		// favorite icon, and any other mode picks the start icon from isFavorite.
		val binding = (holder as TrackerViewHolder).binding

		// The display mode decides which row actions are shown
		if (mode == DisplayMode.READ_ONLY) {
			binding.badgeIcon.visibility = View.INVISIBLE
			binding.startIcon.visibility = View.INVISIBLE
		} else if (mode == DisplayMode.FAVORITES) {
			binding.badgeIcon.visibility = View.INVISIBLE
			binding.startIcon.setImageDrawable(favoriteIcon)
		} else {
			if (model.isFavorite) {
				binding.startIcon.setImageDrawable(favoriteIcon)
			} else {
				binding.startIcon.setImageDrawable(unfavoriteIcon)
			}
		}

		// The position is captured at bind time and passed unchanged to onFavouriteClick.
		binding.startIcon.setOnClickListener {
			itemClickedWithPositionListener.onFavouriteClick(position)
		}

		binding.valueText.text = model.name

		// Load the tracker icon
		val target = Picasso.get().load(model.iconUrl)
		// The image is scaled to an iconSizePx square and center-cropped so it fills statusIcon.
		target.resize(iconSizePx, iconSizePx).centerCrop().into(binding.statusIcon)

		model.run {
			if (lastUpdate.address != null) {
				// The Arabic or English address text is picked by the current locale, and a null
				// text for that language leaves titleText empty.
				val location = if (LocaleManager.isArabic()) {
					lastUpdate.address?.addressAr
				} else {
					lastUpdate.address?.addressEn
				}

				binding.titleText.text = location
			} else {
				// A coordinate of exactly 0.0 in either axis counts as no data. When both are
				// non-zero and there is no address, titleText stays empty until one arrives.
				if (lastUpdate.lng == 0.0 || lastUpdate.lat == 0.0) {
					binding.titleText.setText(R.string.no_data_received_yet)
				} else {
					binding.titleText.text = ""
				}
			}

			val velocityText =
				binding.root.context.getString(R.string.speed_km_h, model.lastUpdate.speed)

			binding.toolbar.speedText.text = velocityText

			// serverDate becomes a Date in milliseconds since the epoch, is formatted, and is then
			// shortened using the RTL flag for detailText.
			val date = DateTimeUtils.formatShortDate(
				DateTimeUtils.formatDateTime(
					Date(lastUpdate.serverDate)
				), isRtl
			)

			binding.detailText.text = date

			// subtitleText shows the span between the current time and the same server timestamp.
			val time = DateTimeUtils.formatTimeBetween(
				binding.root.context,
				DateTimeUtils.currentDateTime(),
				DateTimeUtils.formatDateTime(
					Date(
						lastUpdate.serverDate
					)
				)
			)
			binding.subtitleText.text = time

			// A speed of zero or below hides the speed toolbar and passes true to
			// applyStatusBackground, while any positive speed shows it and passes false.
			if (lastUpdate.speed <= 0) {
				binding.toolbar.root.visibility = View.INVISIBLE

				applyStatusBackground(binding, model.lastUpdate.accOn, true)
			} else {
				binding.toolbar.root.visibility = View.VISIBLE

				applyStatusBackground(binding, model.lastUpdate.accOn, false)
			}
		}

		if (model.isHidden) {
			binding.badgeIcon.setImageDrawable(hideIcon)
		} else {
			binding.badgeIcon.setImageDrawable(showIcon)
		}

		binding.badgeIcon.setOnClickListener {
			onVisibilityClick(model, binding, position, it)
		}

		binding.root.setOnClickListener {
			onRowClick(position, binding, model, it)
		}

		binding.titleText.setOnClickListener {
			onAddressClick(position, binding, model, it)
		}
	}

	/**
	 * Flips isHidden on the TrackerItem itself, so a later rebind reads the new state. It then
	 * swaps the badge at once, requests a rebind of the position and reports unitId with the new
	 * flag.
	 */
	private fun onVisibilityClick(
		item: TrackerItem,
		binding: ItemTrackerFavoriteBinding,
		position: Int,
		v: View?
	) {
		item.isHidden = !item.isHidden
		if (item.isHidden) {
			binding.badgeIcon.setImageDrawable(hideIcon)
		} else {
			binding.badgeIcon.setImageDrawable(showIcon)
		}

		notifyItemChanged(position)

		visibilityListener.onVisibilityChanged(
			item.unitId,
			item.isHidden
		)
	}

	/**
	 * Does the same as onRowClick, forwarding the position, the row root id and downloadedIcon.
	 */
	private fun onAddressClick(
		position: Int,
		binding: ItemTrackerFavoriteBinding,
		model: TrackerItem,
		v: View?
	) = itemClickedWithPositionListener.onItemClicked(
		position,
		binding.root.id,
		model.downloadedIcon
	)

	private fun onRowClick(position: Int, binding: ItemTrackerFavoriteBinding, model: TrackerItem, v: View?) =
		itemClickedWithPositionListener.onItemClicked(
			position,
			binding.root.id,
			model.downloadedIcon
		)

	fun setItemClickListener(itemClickedWithPositionListener: ItemClickListener) {
		this.itemClickedWithPositionListener = itemClickedWithPositionListener
	}

	fun setVisibilityListener(visibilityListener: VisibilityListener) {
		this.visibilityListener = visibilityListener
	}

	/**
	 * move is true when bindItem saw a speed of zero or below. Traced: accOn 1 at speed 0 gives
	 * accOnMovingBackground, accOn 0 at speed 0 gives accOnIdleBackground, and accOn 1 at speed 40
	 * gives movingBackground. Anything else, such as accOn 0 at speed 40 or accOn 2 at any speed,
	 * gives stoppedBackground.
	 */
	private fun applyStatusBackground(binding: ItemTrackerFavoriteBinding, accOnStatus: Int, move: Boolean) {
		binding.statusIcon.background = when {
			accOnStatus == 1 && move -> accOnMovingBackground
			accOnStatus == 0 && move -> accOnIdleBackground
			accOnStatus == 1 -> movingBackground
			else -> stoppedBackground
		}
	}
}
