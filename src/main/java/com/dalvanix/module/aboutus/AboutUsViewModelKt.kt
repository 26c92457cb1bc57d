/*
 * Supplies one lazily created AboutUsViewModel shared by all callers.
 */
package com.dalvanix.module.aboutus

import viewmodel.AboutUsViewModel

private val viewModelInstance = lazy {
	AboutUsViewModel()
}

fun getViewModel(): AboutUsViewModel {
	return viewModelInstance.value
}
