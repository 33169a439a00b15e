/*
 * Small helpers for UI code: converting dp to pixels, putting a close button on a toolbar, and
 * showing or hiding a view so that a hidden one frees its layout space.
 */
package com.brirotix.volumebutler.resource

import android.content.Context
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View

/** Converts dp to pixels on this context's display. */
fun Context.DP(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/** Shows a close (X) button as the toolbar's navigation icon; a tap runs onClose. */
fun Toolbar.setupToolbarCloseButton(onClose: () -> Unit) {
    setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_clear_material)
    setNavigationOnClickListener { onClose() }
}

/** VISIBLE when visible, else GONE. */
fun View.setVisible(visible: Boolean = true) {
    // GONE rather than INVISIBLE, so a hidden view takes no space; called with no argument, the
    // view is shown.
    visibility = if (visible) View.VISIBLE else View.GONE
}
