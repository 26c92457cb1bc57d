package com.dalvanix.core.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Locale

/** DateTimeUtils.parseDateTimeAmPm: the report form's picked times, read back in 12-hour form. */
class DateTimeUtilsTest {

    @Test
    fun amPmMarkerKeepsItsHalfOfTheDay() {
        val time = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        assertEquals("15:30", time.format(DateTimeUtils.parseDateTimeAmPm("2024-01-01 03:30 PM")))
        assertEquals("00:30", time.format(DateTimeUtils.parseDateTimeAmPm("2024-01-01 12:30 AM")))
    }
}
