package com.dalvanix.touchId.model

import android.content.Context
import androidx.annotation.Keep
import preferences.Loader
import java.util.Date

@Keep
data class TouchIDDate(
  var date: Date? = null
) {
  companion object {
    fun loadDate(context: Context): TouchIDDate {
      return Loader(context, TouchIDDate::class.java).load() ?: TouchIDDate()
    }
  }
}
