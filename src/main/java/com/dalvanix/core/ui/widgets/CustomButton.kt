/*
 * Plain Button subclass whose overloads serve both layout inflation and code, defaulting to the
 * platform button style.
 */
package com.dalvanix.core.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

open class CustomButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.buttonStyle
) : Button(context, attrs, defStyleAttr)
