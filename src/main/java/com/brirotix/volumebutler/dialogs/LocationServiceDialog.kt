/*
 * Asks the user to turn on the location service, and passes the answer to the target fragment
 * through OnDialogResult. show sets the requesting fragment as target together with the request
 * code. Each button calls the target, if it implements the interface, and then closes the dialog.
 */
package com.brirotix.volumebutler.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.interfaces.OnDialogResult

class LocationServiceDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is detached when the dialog is created.
        val dlg = AlertDialog.Builder(context!!)
                .setTitle(R.string.location_service_title)
                .setMessage(R.string.location_service_required)
                .setPositiveButton(R.string.location_service_enable) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onPositiveResult()
                    }
                    // The dismiss comes after the callback, so the target is notified while the
                    // dialog is still showing.
                    dismiss()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onNegativeResult()
                    }
                    dismiss()
                }
                .create()

        // With cancel turned off here and for outside taps, Back presses and outside taps do not
        // close the dialog, so it is not closed without a callback.
        isCancelable = false
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: FragmentActivity, target: Fragment, requestCode: Int) {
            // Checking for the simple-class-name tag first keeps repeated calls from adding a
            // second copy of the dialog.
            if (activity.supportFragmentManager.findFragmentByTag(LocationServiceDialog::class.java.simpleName) == null) {
                val dlg = LocationServiceDialog()
                dlg.setTargetFragment(target, requestCode)
                dlg.show(activity.supportFragmentManager, LocationServiceDialog::class.java.simpleName)
            }
        }
    }

}
