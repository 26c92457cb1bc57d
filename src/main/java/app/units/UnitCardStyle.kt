/*
 * Shared card sizes and backgrounds, filled once by the unit list adapter and read by its view
 * holders when they bind.
 */
package app.units

import android.graphics.drawable.Drawable

var imageSize = 0
var bottomMargin = 0
var backgroundIdleEngineOn: Drawable? = null
var backgroundIdleEngineOff: Drawable? = null
var backgroundEngineOnMoving: Drawable? = null
var backgroundEngineOffMoving: Drawable? = null
