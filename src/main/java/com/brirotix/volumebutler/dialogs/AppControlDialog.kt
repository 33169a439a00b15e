/*
 * Shows a warning that app control needs a service, and passes the user's choice to the fragment
 * that asked for it through OnDialogResult. The companion show sets the calling fragment as
 * target, and each button calls into that target before it closes the dialog.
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

class AppControlDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached to a context when the dialog is
        // created.
        val dlg = AlertDialog.Builder(context!!)
                .setTitle(R.string.notifications_warning_title)
                .setMessage(R.string.service_required_app_control)
                .setPositiveButton(R.string.common_service) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onPositiveResult()

                    }
                    // The is check covers both a null target and a target that does not implement
                    // OnDialogResult, and in either case the button only closes the dialog.
                    dismiss()
                }
                .setNegativeButton(R.string.common_cancel) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onNegativeResult()
                    }
                    dismiss()
                }
                .create()

        // Together with the next line, this keeps Back presses and taps outside from closing the
        // dialog, so it ends through one of its two buttons.
        isCancelable = false
        dlg.setCanceledOnTouchOutside(false)
        return dlg
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: FragmentActivity, target: Fragment, requestCode: Int) {
            // The tag is the simple class name, so if a fragment with that tag is already in the
            // manager, this call does nothing and repeated calls do not stack dialogs.
            if (activity.supportFragmentManager.findFragmentByTag(AppControlDialog::class.java.simpleName) == null) {
                val dlg = AppControlDialog()
                dlg.setTargetFragment(target, requestCode)
                dlg.show(activity.supportFragmentManager, AppControlDialog::class.java.simpleName)
            }
        }
    }

}
