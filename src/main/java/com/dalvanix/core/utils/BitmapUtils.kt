/*
 * Turns drawable resources into bitmaps. getBitmap renders any drawable onto a canvas and its two
 * aliases just call it, while decodeResource decodes raster files directly.
 */
package com.dalvanix.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import androidx.core.content.ContextCompat

object BitmapUtils {

    /** Draws the drawable (bitmap or vector) at its intrinsic size; null when the id has none. */
    @JvmStatic
    fun getBitmap(context: Context?, id: Int): Bitmap? {
        // A null context throws here instead of returning null.
        val drawable = ContextCompat.getDrawable(context!!, id) ?: return null
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // rejecting the size and yields a 1x1 bitmap.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth.coerceAtLeast(1), drawable.intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    @JvmStatic
    fun getBitmapFromDrawable(context: Context?, id: Int): Bitmap? = getBitmap(context, id)

    @JvmStatic
    fun loadBitmap(context: Context?, id: Int): Bitmap? = getBitmap(context, id)

    /**
     * BitmapFactory decodes only raster images, so a vector resource gives null here; getBitmap
     * handles those.
     */
    @JvmStatic
    fun decodeResource(context: Context?, id: Int): Bitmap? = BitmapFactory.decodeResource(context!!.resources, id)
}
