/*
 * Persists the time of the last successful fingerprint check through ObjectStore; loadDate returns
 * an empty instance when nothing is stored.
 */
package com.dalvanix.touchId.model

import android.content.Context
import androidx.annotation.Keep
import storage.ObjectStore
import java.util.Date

@Keep
data class TouchIDDate(
  var date: Date? = null
) {
  companion object {
    fun loadDate(context: Context): TouchIDDate {
      return ObjectStore(context, TouchIDDate::class.java).read() ?: TouchIDDate()
    }
  }
}
