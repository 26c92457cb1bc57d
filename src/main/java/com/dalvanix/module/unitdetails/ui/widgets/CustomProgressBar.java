/*
 * Draws a one-day timeline over a seek bar: coloured strips for the non-event segments, each sized
 * by its width percentage, plus small markers and, for the selected segment or signal, a large
 * ringed marker under an HH:mm label box. Callers pass data through setSegments or
 * setSegmentsWithSignals, and the second one sets hasUnitSignals so that onDraw takes the
 * drawUnitSignals path instead of drawSegments. Both paths paint first and then pass the same
 * canvas to the seek bar's own onDraw, so the stock track and thumb are drawn on top. The label
 * box position is held in labelLeft and labelRight, which a draw path sets and drawLabelBox
 * clamps, and selectedIndex keeps its value from one frame to the next.
 */
package com.dalvanix.module.unitdetails.ui.widgets;

import theme.ColorRes;

import timeline.SignalSegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.dalvanix.core.model.UnitSignalsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class CustomProgressBar extends AppCompatSeekBar {

    /**
     * Corner radius of the label box in dp. drawLabelBox converts it to pixels on every draw.
     */
    int cornerRadius = 8;
    /**
     * Index into segments of the selected item. It is written during drawing and read back at the
     * end of drawSegments, so a value from an earlier frame is used when no segment claims the
     * selection.
     */
    int selectedIndex = 0;
    /**
     * Horizontal bounds of the label box in pixels. Field initializers run after the super
     * constructor, so getContext() is already available here; the default box is 90dp wide.
     */
    int labelLeft = 0, labelRight = (int) dpToPx(90, getContext());
    /**
     * markerRadius is used for unselected markers; eventRadius and driveRadius are the outer
     * coloured disc and the inner white disc of the selected marker.
     */
    float markerRadius = dpToPx(4, getContext()), eventRadius = dpToPx(10, getContext()), driveRadius = dpToPx(8, getContext());
    boolean showDrive, showParking, showStops;
    Paint labelBackgroundPaint;
    Paint labelTextPaint;
    /**
     * Chooses the draw path in onDraw. setSegmentsWithSignals sets it to true and setSegments sets
     * it to false.
     */
    boolean hasUnitSignals = false;
    /**
     * Day reference for drawUnitSignals. It is set only when the signal list is non-empty and its
     * first item is non-null, which is the same condition drawUnitSignals checks before it reads
     * this field.
     */
    Calendar startCalendar;
    /**
     * Index into unitSignals of the signal to highlight. Out-of-range values fall back to the
     * first signal while drawing.
     */
    int selectedItem = 0;

    private ArrayList<SignalSegment> segments = new ArrayList<>();
    private ArrayList<UnitSignalsItem> unitSignals;

    /**
     * Fill paints for the marker discs, coloured from theme resources in the constructor.
     */
    private Paint stopPaint = new Paint(), drivePaint, eventPaint, whitePaint;


    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        stopPaint.setStyle(Paint.Style.FILL);
        stopPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.PARKING));
        stopPaint.setAntiAlias(true);

        drivePaint = new Paint();
        drivePaint.setStyle(Paint.Style.FILL);
        drivePaint.setColor(ContextCompat.getColor(getContext(), ColorRes.DRIVE_MARKER));
        drivePaint.setAntiAlias(true);

        eventPaint = new Paint();
        eventPaint.setStyle(Paint.Style.FILL);
        eventPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.EVENT));
        eventPaint.setAntiAlias(true);

        whitePaint = new Paint();
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setAntiAlias(true);

        labelBackgroundPaint = new Paint();
        labelBackgroundPaint.setStyle(Paint.Style.FILL);
        labelBackgroundPaint.setAntiAlias(true);
        labelBackgroundPaint.setTextAlign(Paint.Align.CENTER);

        labelTextPaint = new Paint();
        labelTextPaint.setColor(Color.WHITE);
        labelTextPaint.setAntiAlias(true);
        labelTextPaint.setTextAlign(Paint.Align.CENTER);
        // Label text is 16sp and centre-aligned, so drawText places it by its horizontal middle.
        labelTextPaint.setTextSize(spToPx(16, context));

    }

    /**
     * Converts using densityDpi relative to the 160 dpi baseline. For example, at 480 dpi a factor
     * of 3 turns 10dp into 30px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font-size setting as well as screen
     * density.
     */
    public static float spToPx(float sp, Context context) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws in three passes: bar strips with unselected drive and parking markers, then unselected
     * event dots, then the selected item with its label. It returns the same canvas so onDraw can
     * pass it to super.
     */
    private Canvas drawSegments(Canvas canvas) {

        if (segments.size() > 0) {

            int height = getHeight();
            int width = getWidth();

            int oldRight = 0;
            int left = 0, right;
            int selectedLeft = 0;

            for (int i = 0; i < segments.size(); i++) {
                SignalSegment segment = segments.get(i);
                // Only types other than event, start and end become strips; a null type is
                // skipped.
                if (segment.type != null && !segment.type.equals("event")) {
                    if (!segment.type.equals("start")) {
                        if (!segment.type.equals("end")) {

                            Paint paint = new Paint();
                            paint.setColor(getResources().getColor(segment.colorRes));

                            // Strips are laid end to end, each starting where the previous one
                            // ended. For example, at width 1000 with widthPercent 25 and then 40,
                            // the strips end at 250 and 650.
                            right = (int) (segment.widthPercent * width / 100) + oldRight;
                            // The last segment is stretched or trimmed to the full width, which
                            // absorbs any rounding loss from the int casts.
                            if (i == segments.size() - 1)
                                if (right != width)
                                    right = width;


                            left = oldRight;
                            // A strip that starts at x 0 is inset by 10dp so that its marker is
                            // not cut off at the edge.
                            if (left == 0) {
                                left = (int) dpToPx(10, getContext());
                            }

                            Rect rect = new Rect();
                            // Each strip is a 6dp band running from 26dp to 20dp above the bottom;
                            // markers are centred at 23dp, which is the middle of that band.
                            rect.set(left, height - (int) dpToPx(26, getContext()),
                                    right, height - (int) dpToPx(20, getContext()));

                            canvas.drawRect(rect, paint);

                            // Because the else binds to the inner if, a selected drive segment
                            // only records its left edge and index, and unselected drive segments
                            // get a circle of radius 0.
                            if (showDrive)
                                if (segment.type.equals("drive") && segment.selected) {
                                    selectedLeft = left;
                                    selectedIndex = i;
                                } else if (segment.type.equals("drive")) {
                                    canvas.drawCircle(left, height - dpToPx(23, getContext()), 0, drivePaint);
                                }

                            // Parking and stop markers are drawn only when showParking is set. A
                            // selected one records selectedLeft for the later highlight pass
                            // instead of being drawn here.
                            if (showParking)
                                if (segment.type.equals("parking") || segment.type.equals("stop"))
                                    if (segment.selected) {
                                        selectedLeft = left;
                                        selectedIndex = i;
                                    } else
                                        canvas.drawCircle(left, height - dpToPx(23, getContext()), markerRadius, stopPaint);
                            oldRight = right;
                        }
                    }
                }
            }


            // Events are drawn after all strips so their dots stay on top. An event is placed by
            // positionPercent of the full width, not by the strip layout.
            for (int i = 0; i < segments.size(); i++) {
                if (segments.get(i).type != null)
                    if (segments.get(i).type.equals("event")) {
                        SignalSegment segment = segments.get(i);
                        if (segment.selected) {
                            selectedIndex = i;
                            continue;
                        }
                        // At the 100 and 0 percent ends the dot is moved inward by its radius so
                        // that it stays fully inside the view.
                        if (segment.positionPercent == 100) {
                            canvas.drawCircle(width * segment.positionPercent / 100 - markerRadius, height - dpToPx(23, getContext()), markerRadius, eventPaint);

                        } else if (segment.positionPercent == 0) {
                            canvas.drawCircle(width * segment.positionPercent / 100 + markerRadius, height - dpToPx(23, getContext()), markerRadius, eventPaint);
                        } else {
                            canvas.drawCircle(width * segment.positionPercent / 100, height - dpToPx(23, getContext()), markerRadius, eventPaint);

                        }

                    }


            }


            SignalSegment segment;
            // If selectedIndex is out of range for the current list, the first segment is used and
            // the index is reset to 0.
            try {
                segment = segments.get(selectedIndex);
            } catch (Exception ex) {
                segment = segments.get(0);
                selectedIndex = 0;

            }

            // The highlight is drawn only if the segment at selectedIndex is marked selected, so
            // nothing is highlighted when no segment is selected.
            if (segment.selected && segment.type != null) {
                if (segment.type.equals("event")) {

                    if (segment.positionPercent == 100) {
                        canvas.drawCircle(width * segment.positionPercent / 100 - eventRadius, height - dpToPx(23, getContext()), eventRadius, eventPaint);
                        canvas.drawCircle(width * segment.positionPercent / 100 - eventRadius, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                    } else if (segment.positionPercent == 0) {
                        canvas.drawCircle(width * segment.positionPercent / 100 + eventRadius, height - dpToPx(23, getContext()), eventRadius, eventPaint);
                        canvas.drawCircle(width * segment.positionPercent / 100 + eventRadius, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                    } else {
                        canvas.drawCircle(width * segment.positionPercent / 100, height - dpToPx(23, getContext()), eventRadius, eventPaint);

                    }
                    // A white inner disc is always drawn at the unshifted event position, in
                    // addition to any shifted disc drawn above.
                    canvas.drawCircle(width * segment.positionPercent / 100, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                    labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.EVENT));
                    // The label box spans 45dp on each side of the marker, and drawLabelBox clamps
                    // it to the view.
                    labelLeft = (int) (width * segment.positionPercent / 100 - dpToPx(45, getContext()));
                    labelRight = (int) (width * segment.positionPercent / 100 + dpToPx(45, getContext()));
                    drawLabelBox(canvas);
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                    String formattedTime = formatter.format(segment.time);
                    float xPos = (labelLeft + labelRight) / 2;
                    // Subtracting half of ascent plus descent centres the text on the middle
                    // (15dp) of the 30dp label box.
                    float yPos = dpToPx(30, getContext()) / 2 - ((labelTextPaint.descent() + labelTextPaint.ascent()) / 2);
                    canvas.drawText(formattedTime, xPos, yPos, labelTextPaint);
                } else {
                    // Drive and parking highlights use selectedLeft, the left edge of the strip
                    // recorded in the first pass.
                    if (segment.type.equals("drive")) {
                        canvas.drawCircle(selectedLeft, height - dpToPx(23, getContext()), eventRadius, drivePaint);
                        canvas.drawCircle(selectedLeft, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                        labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.DRIVE));
                        labelLeft = (int) (selectedLeft - dpToPx(45, getContext()));
                        labelRight = (int) (selectedLeft + dpToPx(45, getContext()));
                        drawLabelBox(canvas);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        String formattedTime = formatter.format(segment.time);
                        float xPos = (labelLeft + labelRight) / 2;
                        float yPos = dpToPx(30, getContext()) / 2 - ((labelTextPaint.descent() + labelTextPaint.ascent()) / 2);
                        canvas.drawText(formattedTime, xPos, yPos, labelTextPaint);
                    } else if (segment.type.equals("parking") || segment.type.equals("stop")) {
                        canvas.drawCircle(selectedLeft, height - dpToPx(23, getContext()), eventRadius, stopPaint);
                        canvas.drawCircle(selectedLeft, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                        labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.PARKING));
                        labelLeft = (int) (selectedLeft - dpToPx(45, getContext()));
                        labelRight = (int) (selectedLeft + dpToPx(45, getContext()));
                        drawLabelBox(canvas);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        String formattedTime = formatter.format(segment.time);
                        float xPos = (labelLeft + labelRight) / 2;
                        float yPos = dpToPx(30, getContext()) / 2 - ((labelTextPaint.descent() + labelTextPaint.ascent()) / 2);
                        canvas.drawText(formattedTime, xPos, yPos, labelTextPaint);
                    }
                }
            }
        }
        return canvas;
    }

    /**
     * Lays out the strips as drawSegments does, but the highlight comes from a unit signal placed
     * by its time of day rather than from a selected segment.
     */
    private Canvas drawUnitSignals(Canvas canvas) {

        if (segments.size() > 0) {

            int height = getHeight();
            int width = getWidth();

            int oldRight = 0;
            int left = 0, right;

            for (int i = 0; i < segments.size(); i++) {
                SignalSegment segment = segments.get(i);
                if (segment.type != null && !segment.type.equals("event")) {
                    if (!segment.type.equals("start")) {
                        if (!segment.type.equals("end")) {

                            Paint paint = new Paint();
                            paint.setColor(getResources().getColor(segment.colorRes));

                            right = (int) (segment.widthPercent * width / 100) + oldRight;
                            if (i == segments.size() - 1)
                                if (right != width)
                                    right = width;


                            left = oldRight;
                            if (left == 0) {
                                left = (int) dpToPx(10, getContext());
                                oldRight = left;
                            }

                            Rect rect = new Rect();
                            rect.set(left, height - (int) dpToPx(26, getContext()),
                                    right, height - (int) dpToPx(20, getContext()));

                            canvas.drawRect(rect, paint);

                            // Parking and stop markers are nested inside the showDrive check, so
                            // they appear only when both showDrive and showParking are set.
                            if (showDrive) {
                                if (segment.type.equals("drive")) {
                                    canvas.drawCircle(left, height - dpToPx(23, getContext()), 0, drivePaint);
                                }
                                if (showParking) {
                                    if (segment.type.equals("parking") || segment.type.equals("stop")) {
                                        canvas.drawCircle(left, height - dpToPx(23, getContext()), markerRadius, stopPaint);
                                    }
                                }
                            }
                            oldRight = right;
                        }
                    }
                }
            }

            if (unitSignals != null)
                if (unitSignals.size() > 0 && unitSignals.get(0) != null) {

                    UnitSignalsItem unitSignalsItem;
                    // If selectedItem is out of range for the current list, the first signal is
                    // used instead.
                    try {
                        unitSignalsItem = unitSignals.get(selectedItem);
                    } catch (Exception ex) {
                        selectedIndex = 0;
                        unitSignalsItem = unitSignals.get(0);
                    }
                    // marker position: minutes since the start of the day as a share of the width
                    long minute = TimeUnit.MILLISECONDS.toMinutes(unitSignalsItem.getStartDate() - startCalendar.getTime().getTime());
                    // The integer division rounds the percent down to a whole number. For example,
                    // 750 minutes gives 75000 / 1440 = 52, so at width 1000 the marker is placed
                    // at x 520.
                    float markerX = (float) width * (minute * 100 / 1440) / 100F;
                    // Keeps the marker at least 17px from the left edge so the highlight disc is
                    // not cut off.
                    if (markerX < 17)
                        markerX = 17;
                    // A speed above zero is drawn with the drive colours; anything else, zero
                    // included, is drawn with the parking colours.
                    if (unitSignalsItem.getSpeed() > 0) {

                        canvas.drawCircle(markerX, height - dpToPx(23, getContext()), eventRadius, drivePaint);
                        canvas.drawCircle(markerX, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                        labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.DRIVE));
                        labelLeft = (int) (markerX - dpToPx(45, getContext()));
                        labelRight = (int) (markerX + dpToPx(45, getContext()));
                        drawLabelBox(canvas);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        String formattedTime = formatter.format(unitSignalsItem.getStartDate());
                        float xPos = (labelLeft + labelRight) / 2;
                        float yPos = dpToPx(30, getContext()) / 2 - ((labelTextPaint.descent() + labelTextPaint.ascent()) / 2F);
                        canvas.drawText(formattedTime, xPos, yPos, labelTextPaint);

                    } else {

                        canvas.drawCircle(markerX, height - dpToPx(23, getContext()), eventRadius, stopPaint);
                        canvas.drawCircle(markerX, height - dpToPx(23, getContext()), driveRadius, whitePaint);
                        labelBackgroundPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.PARKING));
                        labelLeft = (int) (markerX - dpToPx(45, getContext()));
                        labelRight = (int) (markerX + dpToPx(45, getContext()));
                        drawLabelBox(canvas);
                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                        String formattedTime = formatter.format(unitSignalsItem.getStartDate());
                        float xPos = (labelLeft + labelRight) / 2;

                        float yPos = dpToPx(30, getContext()) / 2 - ((labelTextPaint.descent() + labelTextPaint.ascent()) / 2F);
                        canvas.drawText(formattedTime, xPos, yPos, labelTextPaint);
                    }
                }
        }
        return canvas;
    }

    /**
     * Keeps the label box inside the canvas. If it overflows on the left it moves to 0..90dp, and
     * if it overflows on the right it moves to width-90dp..width.
     */
    private void drawLabelBox(Canvas canvas) {
        if (labelLeft < 0) {
            labelLeft = 0;
            labelRight = (int) dpToPx(90, getContext());
        }
        if (labelRight > canvas.getWidth()) {
            labelRight = canvas.getWidth();
            labelLeft = (int) (canvas.getWidth() - dpToPx(90, getContext()));
        }
        // The box always spans the top 30dp of the view, which is the band that the text baseline
        // in the draw paths is centred on.
        canvas.drawRoundRect(labelLeft, 0F, labelRight, dpToPx(30, getContext()),
                dpToPx(cornerRadius, getContext()), dpToPx(cornerRadius, getContext()), labelBackgroundPaint);
    }

    /**
     * Stores the caller's list by reference and switches onDraw to the segment path. No redraw is
     * requested here.
     */
    public void setSegments(ArrayList<SignalSegment> segmentsList, boolean drive, boolean parking, boolean stop) {
        segments = segmentsList;

        showStops = stop;
        showParking = parking;
        showDrive = drive;
        hasUnitSignals = false;
    }

    /**
     * Stores the lists and the selected signal index, and switches onDraw to the signal path.
     */
    public void setSegmentsWithSignals(ArrayList<SignalSegment> segmentsList, ArrayList<UnitSignalsItem> signalsItems,
                  boolean showDrive, boolean showPark, boolean showStop, int selectedItem) {
        segments = segmentsList;
        unitSignals = signalsItems;
        showStops = showStop;
        showParking = showPark;
        this.showDrive = showDrive;
        hasUnitSignals = true;
        this.selectedItem = selectedItem;

        // startCalendar is set from the first signal with its hour and minute set to 0, while its
        // seconds and milliseconds are kept. Marker minutes are measured from this point.
        if (unitSignals != null)
            if (unitSignals.size() > 0 && unitSignals.get(0) != null) {
                startCalendar = Calendar.getInstance();
                startCalendar.setTime(new Date(unitSignals.get(0).getStartDate()));
                startCalendar.set(Calendar.HOUR_OF_DAY, 0);
                startCalendar.set(Calendar.MINUTE, 0);
            }
    }

    /**
     * The custom drawing is done first and the seek bar's own drawing is laid over it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(hasUnitSignals ? drawUnitSignals(canvas) : drawSegments(canvas));
    }
}
