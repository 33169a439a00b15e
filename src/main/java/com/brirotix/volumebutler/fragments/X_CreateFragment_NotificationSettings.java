/*
 * Edits the vibration pattern and notification sound of a notification entry. The vibrate button
 * parses the pattern text and plays it once. The ringtone button opens the system
 * notification-sound picker, and onActivityResult passes the picked sound straight to the
 * NotificationCallback host and relabels the button. save() sends only the pattern text, because
 * the host has already received the sound at the moment it was picked.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.NotificationCallback;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Notifications;
import com.brirotix.volumebutler.notifications.NotificationSoundNames;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.resource.Utils;
import com.brirotix.volumebutler.utils.ProfileNames;
import com.brirotix.volumebutler.utils.Logger;

public class X_CreateFragment_NotificationSettings extends X_BaseCreateFragment implements WizardStep {

    private NotificationCallback listener;

    /**
     * One listener serves both buttons and tells them apart by view id; clicks from any other view
     * are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_vibrate) {
                // Utils.parseVibrate turns the text into timings; a null or empty result makes
                // vibrate() return without vibrating.
                long[] pattern = Utils.parseVibrate(patternEdit.getText().toString());
                vibrate(pattern);
            } else if (v.getId() == R.id.btn_ringtone) {
                try {
                    final Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    // The picker offers a Silent choice, hides the Default entry and lists
                    // notification sounds; 8596 is the request code that onActivityResult matches.
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
                    ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    startActivityForResult(ringtoneIntent, 8596);
                } catch (Exception e) {
                    // A failure to start the picker, such as no activity handling the intent, is
                    // only logged, and the button label stays as it was.
                    Logger.log("error opening ringtone picker: " + e);
                }
            }
        }
    };

    private EditText patternEdit;
    private Button ringtoneButton;
    private ImageButton vibrateButton;

    public static X_CreateFragment_NotificationSettings newInstance(int eventType, Notifications item) {
        X_CreateFragment_NotificationSettings fragment = new X_CreateFragment_NotificationSettings();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps a sound URI string to the display name shown on the button, using
     * NotificationSoundNames.
     */
    private void showRingtoneName(String uri) {
        String attr = NotificationSoundNames.getSoundName(getActivity(), uri);
        ringtoneButton.setText(attr);
    }

    private void vibrate(long[] pattern) {
        if (pattern == null || pattern.length <= 0) {
            return;
        }

        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once instead of looping it.
        vibrator.vibrate(pattern, -1);
    }

    @Override
    public void save() {
        if (listener != null) {
            // Only the vibration pattern is stored here; the sound already went to the host in
            // onActivityResult.
            listener.setVibratePattern(patternEdit.getText().toString());
        }
    }

    @Override
    public void discard() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This runs for any request code. A cancelled or empty result leaves the button label and
        // the listener's sound unchanged.
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            return;
        }

        try {
            if (requestCode == 8596) {
                if (resultCode == Activity.RESULT_OK) {
                    if (listener != null) {
                        // The picker returns a null URI when the user chose Silent.
                        Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
                        if (ringtoneUri != null) {
                            // The host gets the display name and the URI string; the button shows
                            // the ringtone's title, or the silent label if RingtoneManager could
                            // not load it.
                            listener.setRingtone(
                                NotificationSoundNames.getSoundName(getActivity(), ringtoneUri.toString()),
                                ringtoneUri.toString()
                            );
                            if (ringtone != null) {
                                ringtoneButton.setText(ringtone.getTitle(getActivity()));
                            } else {
                                ringtoneButton.setText(getString(R.string.common_silent));
                            }
                        } else if (listener != null) {
                            // An empty name and an empty URI record the Silent choice.
                            listener.setRingtone("", "");
                            ringtoneButton.setText(getString(R.string.common_silent));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while handling the pick is logged and swallowed, so a bad result does
            // not crash the step.
            Logger.log("error with picking ringtone " + e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NotificationCallback, or this cast throws ClassCastException.
        listener = (NotificationCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_notification_settings, container, false);
        patternEdit = (EditText) view.findViewById(R.id.etxt_pattern);
        ringtoneButton = (Button) view.findViewById(R.id.btn_ringtone);
        vibrateButton = (ImageButton) view.findViewById(R.id.ib_vibrate);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 2 = editing an existing item, 1 = creating a new one
        if (eventType == 2) {
            Notifications n = (Notifications) this.item;
            // For notification items the pattern text is kept in message and the sound URI in
            // summary, as this mapping shows.
            patternEdit.setText(n.message);
            showRingtoneName(n.summary);
        } else if (eventType == 1) {
            Notifications n = (Notifications) this.item;
            // A new item shows a sound name only when a sound is already set; otherwise the button
            // keeps its layout text.
            if (!TextUtils.isEmpty(n.summary)) {
                showRingtoneName(n.summary);
            }
        }

        ringtoneButton.setOnClickListener(clickListener);
        vibrateButton.setOnClickListener(clickListener);

        Drawable vibrate = ProfileNames.getProfileIcon(getActivity(), "zz_ic_action_volume_vibrate");
        // The vibrate icon is tinted with the accent color before it is shown.
        vibrate = ColorUtil.colorIt(getResources().getColor(R.color.colorAccent), vibrate);
        vibrateButton.setImageDrawable(vibrate);
        vibrateButton.setOnClickListener(clickListener);

        // Keeps the soft keyboard from opening for the pattern field when the step appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

}
