/*
 * Draws a progress ring, its percentage and two captions on every draw pass. The setters only
 * store values, which take effect at the next onDraw, and one Paint is reconfigured for each
 * shape.
 */
package com.dalvanix.main.ui.dashboard.dashboardwidget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * A ring filled to progress percent with the percentage in its middle and two labels under it
 * (bottomText1 at the start, bottomText2 at the end). The widget draws it into a bitmap.
 */
class CircleProgressView(context: Context) : View(context) {
	var textSize = 40f
	var strokeWidth = 10
	var progress = 0f

	private var textColor = Color.BLACK
	private var finishedStrokeColor = Color.BLUE
	private var unfinishedStrokeColor = Color.LTGRAY
	private var bottomTextSize = 20f
	private var bottomPadding = 0
	private var bottomText1 = ""
	private var bottomText2 = ""
	private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

	fun setTextColor(color: Int) { textColor = color }
	fun setFinishedStrokeColor(color: Int) { finishedStrokeColor = color }
	fun setUnfinishedStrokeColor(color: Int) { unfinishedStrokeColor = color }
	fun setBottomTextSize(size: Float) { bottomTextSize = size }
	fun setBottomPadding(padding: Int) { bottomPadding = padding }
	fun setBottomText1(text: String) { bottomText1 = text }
	fun setBottomText2(text: String) { bottomText2 = text }

	override fun onDraw(canvas: Canvas) {
		// The ring has to end above the caption row, so its height is what remains after
		// bottomTextSize and bottomPadding.
		val ringBottom = height - bottomTextSize - bottomPadding
		// Example: width 200, height 240, caption size 20, padding 0 and stroke 10 give ringBottom
		// 220, size 190, left 5, and an oval from (5,5) to (195,195). The stroke is centered on
		// the oval edge, so the half-stroke inset keeps it inside the view.
		val size = minOf(width.toFloat(), ringBottom) - strokeWidth
		val left = (width - size) / 2
		val oval = RectF(left, strokeWidth / 2f, left + size, strokeWidth / 2f + size)

		paint.style = Paint.Style.STROKE
		paint.strokeWidth = strokeWidth.toFloat()
		paint.color = unfinishedStrokeColor
		canvas.drawArc(oval, 0f, 360f, false, paint)
		paint.color = finishedStrokeColor
		// Starts at 12 o'clock and sweeps clockwise 3.6 degrees per percent, so progress 25 sweeps
		// 90 degrees.
		canvas.drawArc(oval, -90f, progress * 3.6f, false, paint)

		paint.style = Paint.Style.FILL
		paint.color = textColor
		paint.textAlign = Paint.Align.CENTER
		paint.textSize = textSize
		// toInt truncates, so 99.9 shows as 99%. The textSize/3 offset lowers the baseline so the
		// digits sit roughly centered in the ring.
		canvas.drawText("${progress.toInt()}%", oval.centerX(), oval.centerY() + textSize / 3, paint)

		paint.textSize = bottomTextSize
		paint.textAlign = Paint.Align.LEFT
		canvas.drawText(bottomText1, 0f, height - bottomPadding.toFloat(), paint)
		paint.textAlign = Paint.Align.RIGHT
		canvas.drawText(bottomText2, width.toFloat(), height - bottomPadding.toFloat(), paint)
	}
}
