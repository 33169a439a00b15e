package com.valvidex.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RatingBar;

/**
 * Stand-in for the in-house rating dialog (com.valvidex.library, not served). It asks for one to
 * five stars; when the listener's wantsFeedback(stars) says so it asks for feedback and reports it
 * through onFeedback(stars, text), otherwise it reports onRated(stars, dialog).
 */
public class RatingDialog {

    public interface Listener {
        boolean wantsFeedback(int stars);

        void onFeedback(int stars, String feedback);

        void onRated(int stars, RatingDialog dialog);
    }

    private final Context context;
    private final Listener listener;
    private AlertDialog dialog;

    public RatingDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void show() {
        final RatingBar bar = new RatingBar(context);
        bar.setNumStars(5);
        bar.setStepSize(1f);
        dialog = new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setView(bar)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        rated((int) bar.getRating());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void rated(final int stars) {
        if (!listener.wantsFeedback(stars)) {
            listener.onRated(stars, this);
            return;
        }
        final EditText text = new EditText(context);
        dialog = new AlertDialog.Builder(context)
                .setView(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onFeedback(stars, text.getText().toString());
                    }
                })
                .show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
