/*
 * Activity with no behaviour of its own: onCreate only calls super and sets no content view.
 */
package com.brirotix.volumebutler.activities;

import android.app.Activity;
import android.os.Bundle;

public class VoiceInteractionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
