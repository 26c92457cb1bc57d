/*
 * Keeps card sizing and icon backgrounds as top-level private state shared by every caller in the
 * process. Setters write this state, and separately named getters read it back.
 */
package com.dalvanix.main.ui.dashboard

import android.graphics.drawable.Drawable

/**
 * Card sizes and icon backgrounds of the dashboard TrackerAdapter, filled once by its
 * initResources, and zero or null until then.
 */
private var iconSizePx = 0
private var iconBottomMarginPx = 0
private var onIcon: Drawable? = null
private var offIcon: Drawable? = null
private var stoppedIcon: Drawable? = null
private var movingIcon: Drawable? = null

/**
 * Stored as given: nothing converts or checks the value, and a later call replaces the earlier
 * one.
 */
fun setIconSize(value: Int) { iconSizePx = value }
fun setIconBottomMargin(value: Int) { iconBottomMarginPx = value }
fun setOnIcon(drawable: Drawable?) { onIcon = drawable }
fun setOffIcon(drawable: Drawable?) { offIcon = drawable }
fun setStoppedIcon(drawable: Drawable?) { stoppedIcon = drawable }
fun setMovingIcon(drawable: Drawable?) { movingIcon = drawable }

fun iconSize() = iconSizePx
fun bottomMargin() = iconBottomMarginPx
fun stoppedOnBackground() = onIcon
fun stoppedOffBackground() = offIcon
fun movingOnBackground() = movingIcon
fun movingOffBackground() = stoppedIcon
