/*
 * Holds an optional list of preview items, defaulting to null.
 */
package com.dalvanix.unitDetails.model

import com.dalvanix.core.model.PreviewItem

data class HistoryData(val preview: List<PreviewItem>?=null) {
}
