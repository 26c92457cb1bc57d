/*
 * Appends a space and a mark to a label and colours only the mark red.
 */
package com.dalvanix.geofences.view

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/** Marks a form label as required by appending a red mark to its text. */
object RequiredMarker {
    fun appendMark(textView: TextView, mark: String) {
        val text = SpannableStringBuilder(textView.text).append(" ")
        // The span starts after the space: "Name" with "*" becomes "Name *", red from index 5 to
        // 6.
        val start = text.length
        text.append(mark).setSpan(ForegroundColorSpan(Color.RED), start, text.length, 0)
        textView.text = text
    }
}
