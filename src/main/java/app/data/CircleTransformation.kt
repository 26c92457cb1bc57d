/*
 * Crops a bitmap to its centred square and paints it as an anti-aliased circle for Picasso,
 * recycling the intermediate bitmaps.
 */
package app.data

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation
import kotlin.math.min

class CircleTransformation : Transformation {

    override fun transform(source: Bitmap): Bitmap {

        val size = min(source.width, source.height)

        // The offsets centre the square: a 300x200 source gives size 200, x 50, y 0 and radius
        // 100.
        val x = (source.width - size) / 2

        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)

        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a new bitmap was made.
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)

        val paint = Paint()

        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        paint.shader = shader

        paint.isAntiAlias = true

        val r = size / 2f

        canvas.drawCircle(r, r, r, paint)

        squaredBitmap.recycle()

        return bitmap
    }

    override fun key(): String {
        // Picasso uses this key to tell transformed results apart in its cache.
        return "circle"
    }

}
