/*
 * Converts dp to whole pixels and reads a theme color.
 */
package com.fennevio.ntdownloader.util

import android.content.Context
import android.content.res.Resources

/**
 * The result is truncated toward zero: at density 2.75, 3.dpToPx gives 8.
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Resolves a color attribute of the context's theme. */
fun Context.getResourceColor(attr: Int) = obtainStyledAttributes(intArrayOf(attr)).run { getColor(0, 0).also { recycle() } }
