// Small replacement for speedviewlib's PointerSpeedometer (com.github.anastr.speedviewlib), which no
// registry serves here: a plain View that draws a 270-degree gauge arc, a pointer at the speed it is
// given and the speed as text.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PointerSpeedometer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private float maxSpeed = 100f;
    private float speed;
    private boolean withTremble = true;

    public PointerSpeedometer(Context context) { this(context, null); }

    public PointerSpeedometer(Context context, AttributeSet attrs) { this(context, attrs, 0); }

    public PointerSpeedometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    /** Shows the speed at once (kept within 0..max). */
    public void setSpeedAt(float speed) {
        this.speed = Math.max(0f, Math.min(speed, maxSpeed));
        invalidate();
    }

    /** The library moves the pointer there over time; here it goes at once. */
    public void speedTo(float speed) { setSpeedAt(speed); }

    /**
     * Only stored: onDraw never reads it, while the library's tremble makes the pointer shake
     * around the speed.
     */
    public void setWithTremble(boolean withTremble) { this.withTremble = withTremble; }

    public boolean getWithTremble() { return withTremble; }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12f;
        arc.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(arc, 135f, 270f, false, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        float sweep = maxSpeed > 0 ? 270f * speed / maxSpeed : 0f;
        canvas.drawArc(arc, 135f, sweep, false, paint);
        double angle = Math.toRadians(135f + sweep);
        float c = size / 2f, r = c - stroke * 2;
        canvas.drawLine(c, c, c + (float) (r * Math.cos(angle)), c + (float) (r * Math.sin(angle)), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size / 6f);
        canvas.drawText(String.valueOf(Math.round(speed)), c, size * 0.8f, paint);
    }
}
