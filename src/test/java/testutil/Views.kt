package testutil

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts of every TextView under this view (itself included), in layout order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}
