/*
 * Warns that a notification service is needed and passes the user's answer to the target fragment
 * through OnDialogResult. The companion show links the requesting fragment as target. Each button
 * calls into that target, if it implements the interface, and then closes the dialog.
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

class NotificationListenerDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // built.
        val dlg = AlertDialog.Builder(activity!!)
                .setTitle(R.string.notifications_warning_title)
                .setMessage(R.string.notifications_message)
                .setPositiveButton(R.string.common_service) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onPositiveResult()
                    }
                    // A null target, or one that does not implement OnDialogResult, gets no
                    // callback, but the dialog still closes.
                    dismiss()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onNegativeResult()
                    }
                    dismiss()
                }
                .create()

        // Together with the next line, this stops Back presses and outside taps from closing the
        // dialog, so one of the two buttons must be used.
        isCancelable = false
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: FragmentActivity, target: Fragment, requestCode: Int) {
            // If a fragment with the simple class name as tag is already present, the call returns
            // without showing another dialog.
            if (activity.supportFragmentManager.findFragmentByTag(NotificationListenerDialog::class.java.simpleName) == null) {
                val dlg = NotificationListenerDialog()
                dlg.setTargetFragment(target, requestCode)
                dlg.show(activity.supportFragmentManager, NotificationListenerDialog::class.java.simpleName)
            }
        }
    }

}
