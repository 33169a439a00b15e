/*
 * Builds a dialog with a title, a message and OK and Later buttons. Only OK gets a listener, a
 * PremiumDialogListener that is given this fragment. onAttach keeps the host activity only when it
 * is an IABActivity.
 */
package com.brirotix.volumebutler.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.IABActivity;

public class PremiumDialog extends DialogFragment {

    IABActivity iabActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.limited_title)
                .content(R.string.limited_message)
                .positiveText(R.string.common_ok)
                .negativeText(R.string.common_later)
                .onPositive(new PremiumDialogListener(this));
        return builder.build();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IABActivity) {
            // iabActivity stays null when the host activity is of any other type.
            iabActivity = (IABActivity) activity;
        }
    }
}
