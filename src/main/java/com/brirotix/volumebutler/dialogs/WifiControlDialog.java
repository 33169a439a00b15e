/*
 * Shows a one-shot permission prompt and hands its outcome back to a calling fragment. show()
 * attaches the dialog under its class name as tag and stores the caller and request code as its
 * target. OK then asks that target fragment for fine location under the same code, so the answer
 * arrives in the target's own permission callback.
 */
package com.brirotix.volumebutler.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.brirotix.volumebutler.R;

/**
 * Asks for the location permission that reading the current Wi-Fi network needs; OK requests it
 * for the target fragment under the target request code.
 */
@Deprecated
public class WifiControlDialog extends DialogFragment {

    // Shows the dialog unless one is already showing.
    public static void show(FragmentActivity activity, Fragment fragment, int requestCode) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // The class-name tag works as a lock: a second call while the dialog is attached finds
            // it and does nothing.
            if (fm.findFragmentByTag(WifiControlDialog.class.getSimpleName()) == null) {
                WifiControlDialog dialog = new WifiControlDialog();
                dialog.setTargetFragment(fragment, requestCode);
                dialog.show(fm, WifiControlDialog.class.getSimpleName());
            }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wifi_permission_title)
                .setMessage(R.string.wifi_permission_message)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no target fragment, OK only closes the dialog.
                        if (getTargetFragment() != null) {
                            getTargetFragment().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, getTargetRequestCode());
                        }
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        // Back presses and outside taps are both blocked, so the dialog ends only through OK or
        // Cancel.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
