/*
 * Zero-argument function object returning the activity's default ViewModel factory, read again on
 * every call; it has the same () -> shape as ViewModelStoreProducer and CreationExtrasProducer.
 */
package com.dalvanix.unitDetails

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : Lambda<ViewModelProvider.Factory>(0),
    () -> ViewModelProvider.Factory {
  /**
   * ViewModels built through this use the activity's default factory.
   */
  override operator fun invoke() = activity.defaultViewModelProviderFactory
}
