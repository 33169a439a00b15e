package com.brirotix.volumebutler.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

@Deprecated
public class WifiControlDialog extends DialogFragment {

    // Only looks up an existing instance by tag; the result is not used.
    public static void dismissDialog(FragmentActivity activity, Fragment fragment, int dismiss) {
            FragmentManager fm = activity.getSupportFragmentManager();
            fm.findFragmentByTag(WifiControlDialog.class.getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and touches outside do not close this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
