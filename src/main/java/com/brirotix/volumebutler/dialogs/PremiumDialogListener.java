/*
 * Handles the unlock dialog's button by starting the purchase flow of the activity stored on the
 * PremiumDialog. The field is read at click time, so it may be set after this listener is created.
 * When the field is null, the click does nothing.
 */
package com.brirotix.volumebutler.dialogs;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The unlock dialog's OK button: starts the purchase flow of the host screen (an IABActivity).
 */
public class PremiumDialogListener implements MaterialDialog.SingleButtonCallback {

    private final PremiumDialog dialog;

    public PremiumDialogListener(PremiumDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
        if (dialog.iabActivity != null) {
            dialog.iabActivity.launchPurchaseFlow();
        }
    }
}
