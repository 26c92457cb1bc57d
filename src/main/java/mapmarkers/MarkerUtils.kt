/*
 * Builds marker bitmaps and marker options for the map screen, and slides a marker that is already
 * on the map to a new position. createMarkerOptions draws the bitmap through createUnitBitmap,
 * choosing the rotation by icon type, and wraps it in options centred on the position.
 * animateMarker works apart from the other two and needs only a marker and a target.
 */
package mapmarkers

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Marker bitmaps, options and movement for the map screen.
 */
object MarkerUtils {

    /**
     * The unit's icon turned by its angle, with its name written under it when showNames is on.
     */
    @JvmStatic
    fun createUnitBitmap(activity: Activity?, showNames: Boolean, icon: Bitmap?, name: String?, angle: Float, speed: Int): Bitmap {
        // A missing icon becomes an empty 48 by 48 ARGB bitmap, so rotating and captioning still
        // work and a name can still be drawn.
        val source = icon ?: Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)
        val matrix = Matrix().apply { postRotate(angle) }
        // Rotating through a matrix grows the bitmap to the rotated bounds, so a 48 by 48 icon
        // turned 45 degrees comes out about 68 pixels square; filtering smooths the edges.
        val turned = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        // The caption is skipped when names are off or the name is null or empty, and the rotated
        // icon is returned alone.
        if (!showNames || name.isNullOrEmpty()) return turned
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            // The text size is 14 scaled by screen density, so it is 28 pixels at density 2, and
            // 14 raw pixels when no activity is given.
            textSize = 14f * (activity?.resources?.displayMetrics?.density ?: 1f)
        }
        val textWidth = paint.measureText(name).toInt()
        val width = maxOf(turned.width, textWidth)
        // The bitmap is as wide as the wider of icon and text, and tall enough for the icon, one
        // text size and a 4 pixel gap; a 48 pixel icon with 28 pixel text gives a height of 80.
        val result = Bitmap.createBitmap(width, turned.height + paint.textSize.toInt() + 4, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(turned, (width - turned.width) / 2f, 0f, null)
        // Icon and text are both centred horizontally, and the text baseline sits one text size
        // below the bottom of the icon, so descenders fall into the 4 pixel margin.
        canvas.drawText(name, (width - textWidth) / 2f, turned.height + paint.textSize, paint)
        return result
    }

    @JvmStatic
    fun createMarkerOptions(
        activity: Activity?, iconType: String?, name: String?, latLng: LatLng, icon: Bitmap?,
        angle: Float, flat: Boolean, showNames: Boolean, speed: Int, draggable: Boolean
    ): MarkerOptions {
        // Only arrows turn with the unit's angle; other icons stay upright.
        val bitmap = createUnitBitmap(activity, showNames, icon, name, if (iconType == "arrow") angle else 0f, speed)
        // The anchor is the centre of the whole bitmap, so with a caption the map point lies below
        // the icon's own centre.
        return MarkerOptions()
            .position(latLng)
            .title(name)
            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
            .anchor(0.5f, 0.5f)
            .flat(flat)
    }

    /**
     * Moves the marker to target over one second.
     */
    @JvmStatic
    fun animateMarker(marker: Marker, target: LatLng) {
        // The start is read once, so the marker moves in a straight line in latitude and longitude
        // from where it stood when the call began.
        val start = marker.position
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        animator.addUpdateListener {
            // animatedFraction runs from 0 to 1 through the animator's default easing; at 0.5 the
            // marker sits at the midpoint of start and target.
            val fraction = it.animatedFraction
            marker.position = LatLng(
                start.latitude + (target.latitude - start.latitude) * fraction,
                start.longitude + (target.longitude - start.longitude) * fraction
            )
        }
        animator.start()
    }
}
