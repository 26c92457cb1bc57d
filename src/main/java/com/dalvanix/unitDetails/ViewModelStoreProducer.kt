/*
 * Zero-argument function object returning the activity's ViewModelStore on every call, so a
 * ViewModel lookup knows where its instances are kept.
 */
package com.dalvanix.unitDetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ViewModelStoreProducer(private val activity: ComponentActivity) : Lambda<ViewModelStore>(0),
    () -> ViewModelStore {
  /**
   * ViewModels are scoped to this activity's store, so they outlive configuration changes.
   */
  override operator fun invoke() = activity.viewModelStore
}
