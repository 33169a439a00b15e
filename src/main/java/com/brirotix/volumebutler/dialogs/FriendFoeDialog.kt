/*
 * Lets the user edit the stored friendOrFoe preference in a text field and save it with Yes, then
 * tells the target fragment which button was chosen. The field is filled from Preferences when the
 * dialog is built. Only the Yes path writes the value back, and it writes before calling the
 * target, so the callback can already read the new value. No leaves the stored value as it was.
 */
package com.brirotix.volumebutler.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.EditText

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.interfaces.OnDialogResult
import com.brirotix.volumebutler.utils.Preferences

import java.util.Locale

class FriendFoeDialog : DialogFragment() {

    /**
     * Kept as a field so the positive-button lambda can read the typed text after the dialog is
     * shown.
     */
    private var friendOrFoeInput: EditText? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layout = LayoutInflater.from(activity).inflate(R.layout.dialog_friend_or_foe, null)

        // A missing key gives an empty string, so the field starts blank.
        val persistedFriendOrFoe = Preferences.getInstance().getString("friendOrFoe", "")

        friendOrFoeInput = layout.findViewById(R.id.restrictions_email)
        friendOrFoeInput!!.setText(persistedFriendOrFoe)

        val dlg = AlertDialog.Builder(activity!!)
                .setTitle(R.string.limited_friend_or_foe)
                .setView(layout)
                .setPositiveButton(R.string.common_yes) { _, _ ->
                    if (friendOrFoeInput != null) {
                        val friendOrFoe = friendOrFoeInput!!.text.toString().toLowerCase(Locale.getDefault()).trim({ it <= ' ' })
                        Preferences.getInstance().putString("friendOrFoe", friendOrFoe)
                    }

                    // If the target is null or does not implement OnDialogResult, the callback is
                    // skipped, but the value is still saved and the dialog still closes.
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onPositiveResult()
                    }
                    dismiss()
                }
                .setNegativeButton(R.string.common_no) { _, _ ->
                    if (targetFragment is OnDialogResult) {
                        (targetFragment as OnDialogResult).onNegativeResult()
                    }
                    dismiss()
                }
                .create()

        dlg.setCancelable(false)
        // Taps outside the dialog do not close it.
        dlg.setCanceledOnTouchOutside(false)

        return dlg
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun show(activity: FragmentActivity, fragment: Fragment?, requestCode: Int) {
            // Nothing happens if a fragment tagged with the simple class name already exists. The
            // fragment may be null, and then neither button makes a callback.
            if (activity.supportFragmentManager.findFragmentByTag(FriendFoeDialog::class.java.simpleName) == null) {
                val dlg = FriendFoeDialog()
                dlg.setTargetFragment(fragment, requestCode)
                dlg.show(activity.supportFragmentManager, FriendFoeDialog::class.java.simpleName)
            }
        }
    }
}
