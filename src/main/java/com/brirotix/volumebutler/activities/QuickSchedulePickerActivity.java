/*
 * Lets the user pick a quick profile from a QuickFragment list, then either returns it to the
 * caller or passes it on to the startup scheduler. The result is set to cancelled at creation and
 * again on back and Up, so only onQuickPicked returns RESULT_OK. The fragment reports back through
 * the QuickPickListener callbacks that this activity implements, and both callbacks finish the
 * activity.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.fragments.QuickFragment;
import com.brirotix.volumebutler.listeners.QuickPickListener;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.resource.ViewStyler;
import com.brirotix.volumebutler.shortcuts.QuickScheduleStartupActivity;
import com.brirotix.volumebutler.resource.AppShortcutManager;

public class QuickSchedulePickerActivity extends AppCompatActivity implements QuickPickListener {

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancelled is set before anything else, so any exit other than through onQuickPicked
        // gives the caller RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        ViewStyler.setStatusBarLight(this);
        setContentView(R.layout.activity_picker);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Fragment mode: 4 when started with the quick schedule action, 3 otherwise
        int quickMode = 3;
        // The comparison starts from the constant, so an intent with a null action just keeps mode
        // 3.
        if (AppShortcutManager.QUICK_SCHEDULES_ACTION.equals(getIntent().getAction())) {
            quickMode = 4;
        }

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // The transaction uses replace, so when onCreate runs again after recreation the container
        // holds one fresh fragment rather than a stacked copy.
        transaction.replace(R.id.container, QuickFragment.Companion.newInstance(quickMode));
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onQuickPicked(final Quick quick) {
        Intent intent = new Intent();
        // The whole Quick object goes into the "item" extra, so putExtra needs Quick to be
        // Parcelable or Serializable.
        intent.putExtra("item", quick);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onQuickScheduled(Quick quick) {
        // Bring up the startup scheduler
        Intent intent = new Intent(QuickSchedulePickerActivity.this, QuickScheduleStartupActivity.class);
        // CLEAR_TOP removes any activities above an existing QuickScheduleStartupActivity in the
        // task. NEW_TASK starts it in its own task when needed.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only the id is passed here, unlike onQuickPicked, which passes the whole object.
        intent.putExtra("quickID", quick.id);
        startActivity(intent);
        // No result is set on this path, so the caller sees the RESULT_CANCELED set in onCreate.
        finish();
    }
}
