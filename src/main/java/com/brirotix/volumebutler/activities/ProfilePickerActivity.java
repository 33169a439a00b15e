/*
 * Shows a ProfilesFragment so the user can choose a profile, and hands the choice back to the
 * caller. The fragment argument is the "eventType" extra, or 4 when that extra is missing or 0 and
 * the intent action equals the profile picker action from IntentActions. A chosen profile is
 * returned as the "item" extra with RESULT_OK. Back, or the close icon that calls onBackPressed,
 * ends with RESULT_CANCELED.
 */
package com.brirotix.volumebutler.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ProfileSelectionCallbacks;
import com.brirotix.volumebutler.fragments.ProfilesFragment;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.resource.ViewStyler;
import com.brirotix.volumebutler.utils.IntentActions;

import java.util.HashMap;

public class ProfilePickerActivity extends AppCompatActivity implements ProfileSelectionCallbacks {
    /**
     * Single shared instance that exposes the createIntent factory.
     */
    public static final Companion companion = new Companion();
    Toolbar mToolbar;
    private HashMap viewCache;

    /**
     * Caches findViewById results per id; a null result is searched again on the next call.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;

    }

    @Override
    public void onProfileSelected(Profile profile) {
        Intent intent = new Intent();
        intent.putExtra("item", profile);
        // setResult comes before finish, so the result is attached when the activity ends.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }



    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewStyler.setStatusBarLight(this);
        setContentView(R.layout.activity_picker);
        ((Toolbar) getCachedView(R.id.toolbar)).setTitle(R.string.create_select_profile);
        int eventType;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            eventType = intent.getExtras().getInt("eventType", 0);
        } else {
            eventType = 0;
        }
        // For example, an intent with the picker action and no extras gives 4, the same intent
        // carrying eventType 2 keeps 2, and any other action with no extras keeps 0.
        if (eventType == 0) {
            String action = IntentActions.Companion.getProfilePickerAction();
            if (!TextUtils.equals(action, intent.getAction())) {
                eventType = 0;
            } else {
                eventType = 4;
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, ProfilesFragment.Factory.create(eventType));
        transaction.commit();
        ((Toolbar) getCachedView(R.id.toolbar)).setNavigationIcon(R.drawable.vd_close_dark);
        ((Toolbar) getCachedView(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ProfilePickerActivity.this.onBackPressed();
            }
        });
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds an explicit intent for this activity carrying eventType, which onCreate reads
         * back with default 0.
         */
        public final Intent createIntent(Context context, int eventType) {
            Intent intent = new Intent(context, ProfilePickerActivity.class);
            intent.putExtra("eventType", eventType);
            return intent;
        }
    }
}
