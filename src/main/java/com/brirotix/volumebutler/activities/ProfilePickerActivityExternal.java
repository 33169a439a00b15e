/*
 * Picker variant whose createIntent targets this subclass, so the inherited onCreate reads the
 * same "eventType" extra.
 */
package com.brirotix.volumebutler.activities;

import android.content.Context;
import android.content.Intent;

public class ProfilePickerActivityExternal extends ProfilePickerActivity {

    public static Intent createIntent(Context context, int eventType) {
        Intent intent = new Intent(context, ProfilePickerActivityExternal.class);
        intent.putExtra("eventType", eventType);
        return intent;
    }
}
