/*
 * Function object that a ViewModel lookup calls for its CreationExtras. It keeps the activity
 * rather than its extras, so the choice between the given producer and the defaults is made at
 * each call, not at construction.
 */
package com.dalvanix.unitDetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.jvm.internal.Lambda

class CreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?,private val activity: ComponentActivity) : Lambda<CreationExtras>(0),
    () -> CreationExtras {
  /**
   * A caller-supplied extras producer wins, and the activity's default extras are used only when
   * none was given.
   */
  override operator fun invoke() = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
