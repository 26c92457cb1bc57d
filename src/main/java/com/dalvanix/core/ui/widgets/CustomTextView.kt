/*
 * Plain TextView subclass whose overloads serve both layout inflation and code, defaulting to the
 * platform text style.
 */
package com.dalvanix.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : TextView(context, attrs, defStyleAttr)
