/*
 * Gives an AlertDialog's positive and negative buttons the app's accent color at the moment it is
 * shown; ProfilesFragment attaches it to its delete confirmation.
 */
package com.brirotix.volumebutler.fragments

import android.content.DialogInterface
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.utils.ContextKeeper

internal class DialogShowListener(var dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        // text color
        val green = ContextCompat.getColor(ContextKeeper.appContext, R.color.colorAccent)
        // The buttons are read from the dialog held in the field, not from the onShow argument, so
        // the listener must be built with the same dialog it is attached to.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(green)
        this.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(green)
    }
}
