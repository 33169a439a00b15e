/*
 * Drives the charging-rule wizard X_CreateChargingActivity and the ChargingFragment list through
 * the helpers statically imported from WizardSteps, then reads what ChargeStore saved. The
 * profiles "Car" and "Home" are created before each test. The wizard helper picks Car as the
 * connect profile and can also pick Home as the disconnect profile and tick Monday; it then names
 * the rule and finishes. The list test stores a rule directly and checks that tapping its row
 * opens the wizard for editing.
 */
package com.brirotix.volumebutler.fragments;

import static com.brirotix.volumebutler.fragments.WizardSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.X_CreateChargingActivity;
import com.brirotix.volumebutler.model.Charge;
import com.brirotix.volumebutler.storage.ChargeStore;
import com.brirotix.volumebutler.utils.ContextKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargingUiTest {

    /**
     * These hold the values returned by profile; the tests compare them with the connect and
     * disconnect ids the wizard saves.
     */
    private String car, home;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
        car = profile("Car");
        home = profile("Home");
    }

    /**
     * The two flags choose which optional steps run. The tests expect row 0 on the first profile
     * page to give Car and row 1 on the second to give Home, matching the order in which setUp
     * created them.
     */
    private X_CreateChargingActivity wizard(boolean disconnected, boolean monday, String name) {
        X_CreateChargingActivity activity = Robolectric.buildActivity(X_CreateChargingActivity.class).setup().get();
        idle();
        tapRow(page(activity, X_CreateFragment_SelectProfile.class, 1), 0);
        if (disconnected) tapRow(page(activity, X_CreateFragment_SelectProfile.class, 2), 1);
        if (monday) page(activity, X_CreateFragment_DateTime.class, -1).getView().findViewById(R.id.tb_mon).performClick();
        ((EditText) page(activity, X_CreateFragment_Name.class, -1).getView().findViewById(R.id.name)).setText(name);
        finish(activity, 5);
        return activity;
    }

    @Test
    public void theWizardStoresBothProfiles() {
        X_CreateChargingActivity activity = wizard(true, true, "Desk");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only this test's rule is stored, so index 0 is the one the wizard just saved.
        Charge stored = ChargeStore.getAll(activity).get(0);
        assertEquals(car, stored.connectProfileId);
        assertEquals(home, stored.disconnectProfileId);
        assertEquals("Desk", stored.name);
        // enabled is never touched in the wizard steps, so a newly created rule is expected to be
        // saved enabled.
        assertTrue(stored.monday && stored.enabled);
    }

    @Test
    public void withOneProfileTheMissingDaysAreReported() {
        wizard(false, false, "Desk");
        // Without a disconnect profile and without any day, the wizard must report the missing
        // days in a toast and save nothing; the result code is not checked.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.create_error_missing_days), ShadowToast.getTextOfLatestToast());
        assertTrue(ChargeStore.getAll(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void theListShowsTheRulesAndATapEditsOne() {
        Charge charge = new Charge();
        charge.name = "Night";
        // Only the connect profile is set, which is enough for the rule to appear as a row in the
        // list.
        charge.connectProfileId = car;
        ChargeStore.insert(RuntimeEnvironment.getApplication(), charge);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChargingFragment fragment = ChargingFragment.Companion.newInstance();
        // commitNow attaches the fragment at once, so its view exists when the looper is idled and
        // the row is tapped.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        tapRow(fragment, 0);
        assertEquals("Night", ((TextView) fragment.getView().findViewById(R.id.txt_name)).getText().toString());
        Intent edit = shadowOf(host).getNextStartedActivity();
        assertEquals(X_CreateChargingActivity.class.getName(), edit.getComponent().getClassName());
        // The default 0 passed here means a missing extra would fail the check rather than match
        // 2.
        assertEquals(2, edit.getIntExtra("eventType", 0));
    }
}
