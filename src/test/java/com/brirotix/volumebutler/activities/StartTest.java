/*
 * Robolectric tests that start the app as the launcher does and follow the screens it opens.
 * InitActivity routes either to the first-install wizard or to the main screen. On the main
 * screen, the drawer sections, header, back handling, do-not-disturb banner and purchase flow are
 * checked. openMain passes the intent InitActivity actually started on to PrimaryActivity, then
 * idles with real pauses so posted and background work can finish. Native graphics mode lets show
 * draw the reached screen into a picture.
 */
package com.brirotix.volumebutler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.fragments.ProfilesFragment;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.DefaultProfileLookup;
import com.brirotix.volumebutler.utils.FeatureLimits;
import com.brirotix.volumebutler.utils.ProfileApplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The app started as the launcher starts it (README: mvn -B test -Dtest=StartTest). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContextKeeper.class);
    }

    /** What the launcher sends for the app's icon. */
    private static Intent launcherIntent() {
        // The launch intent comes from the package manager, so these tests depend on the
        // manifest's launcher entry.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher entry", intent);
        return intent;
    }

    private static Intent started(Class<?> expected) {
        // Reads the next activity start recorded by the application shadow and consumes it, so the
        // following call sees the start after it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Profile storeProfile(String name) {
        Profile profile = new Profile();
        profile.name = name;
        ProfileStore.insert(RuntimeEnvironment.getApplication(), profile);
        return profile;
    }

    private static PrimaryActivity openMain() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup().get();
        // PrimaryActivity is built from the exact intent InitActivity started, so any extras it
        // added are kept.
        PrimaryActivity main = Robolectric.buildActivity(PrimaryActivity.class, started(PrimaryActivity.class)).setup().get();
        assertTrue(init.isFinishing());
        idle();
        return main;
    }

    private static void idle() {
        // Advances the looper clock 50 ms twenty times with 10 ms real sleeps in between, about
        // one second of looper time. This gives delayed posts and work from other threads a chance
        // to land.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the idling early instead of failing the test.
                return;
            }
        }
    }

    private static Fragment content(PrimaryActivity main) {
        // Fragment transactions are committed later; running them now makes findFragmentById
        // return the current section.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static NavigationView drawer(PrimaryActivity main) {
        return main.findViewById(R.id.navigation_view);
    }

    @Test
    public void firstStartOpensTheWizardAndThenTheMainScreen() {
        Activity init = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup().get();
        // No profile has been stored in this test, and the first activity started is the
        // first-install wizard.
        Intent wizard = started(X_FirstInstallActivity.class);

        // Delivering RESULT_OK from the wizard makes InitActivity go on to the main screen and
        // finish.
        shadowOf(init).receiveResult(wizard, Activity.RESULT_OK, null);
        started(PrimaryActivity.class);
        assertTrue(init.isFinishing());
    }

    @Test
    public void withAProfileTheMainScreenOpensOnTheSectionChosenInSettings() throws Exception {
        storeProfile("Home");
        // Screen 1 is chosen in Settings, and the main screen must then open on the profiles list.
        DefaultProfileLookup.setDefaultScreen(1);
        PrimaryActivity main = openMain();

        assertTrue(content(main) instanceof ProfilesFragment);
        // Also prints the visible texts and writes target/start-screen.png.
        show(main);

        // No do-not-disturb access yet: the banner leads to its settings and goes once access is granted.
        View banner = main.findViewById(R.id.dndRequestView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        main.findViewById(R.id.dndRequestButton).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.getAction());
        // Access is granted in the shadow before the result is returned, so the banner is checked
        // again against the new state.
        shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void eachDrawerItemPutsItsSectionInTheContainer() {
        storeProfile("Home");
        PrimaryActivity main = openMain();
        // items and sections are paired by index, and each drawer item is checked against its
        // fragment's simple class name.
        int[] items = {R.id.volumes, R.id.profiles, R.id.schedules, R.id.quick, R.id.location, R.id.notifications,
                R.id.charging, R.id.extras, R.id.history, R.id.overview};
        String[] sections = {"VolumesFragment", "ProfilesFragment", "SchedulesFragment", "QuickFragment", "LocationFragment",
                "NotificationFragment", "ChargingFragment", "ExtrasFragment", "HistoryWebViewFragment", "OverviewFragment"};
        for (int i = 0; i < items.length; i++) {
            drawer(main).getMenu().performIdentifierAction(items[i], 0);
            idle();
            assertEquals(sections[i], content(main).getClass().getSimpleName());
        }
        // Settings is not a section; it opens a separate activity.
        drawer(main).getMenu().performIdentifierAction(R.id.settings, 0);
        started(SettingsActivity.class);
    }

    @Test
    public void theHeaderCountsAppliedProfilesAndHidesDebugAndFriendOrFoe() {
        Profile home = storeProfile("Home");
        // Applying the profile once makes the header count read 1.
        new ProfileApplier().apply(home, com.brirotix.volumebutler.model.ProfileConstants.ApplyMode.NONE);
        PrimaryActivity main = openMain();
        View header = drawer(main).getHeaderView(0);
        assertEquals(main.getString(R.string.common_profile_applied_count, 1),
                ((TextView) header.findViewById(R.id.profile_count)).getText().toString());

        assertFalse(drawer(main).getMenu().findItem(R.id.debug).isVisible());
        // A long click on the header reveals the hidden debug item.
        header.performLongClick();
        assertTrue(drawer(main).getMenu().findItem(R.id.debug).isVisible());
        drawer(main).getMenu().performIdentifierAction(R.id.debug, 0);
        started(DebugActivity.class);

        // Ten clicks on the header open the friend-or-foe dialog, which is found by its tag once
        // pending transactions have run.
        for (int i = 0; i < 10; i++) {
            header.performClick();
        }
        main.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("FriendFoeDialog"));
    }

    @Test
    public void backOpensTheDrawerFirstAndClosesTheScreenOnlyFromTheOpenDrawer() {
        storeProfile("Home");
        PrimaryActivity main = openMain();
        // The first back press opens the drawer rather than leaving the screen.
        main.onBackPressed();
        DrawerLayout drawerLayout = main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 20; i++) {
            // The slide moves on with drawing frames, which nothing draws here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawerLayout.computeScroll();
        }
        assertTrue(drawerLayout.isDrawerOpen(drawer(main)));
        assertFalse(main.isFinishing());
        // A second back press, with the drawer open, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePurchaseFlowLeavesTheAppUnpaidAndTheFreeLimitsInForce() {
        storeProfile("Home");
        PrimaryActivity main = openMain();
        drawer(main).getMenu().performIdentifierAction(R.id.unlock, 0);
        main.findViewById(R.id.buyButton).performClick();
        idle();

        // After the buy attempt the app is still not premium, and the unlock item stays visible.
        assertFalse(FeatureLimits.isPremium());
        assertTrue(drawer(main).getMenu().findItem(R.id.unlock).isVisible());
        // Four profiles are past the free limit while the app is unpaid.
        assertFalse(FeatureLimits.isWithinLimit(FeatureLimits.FragmentType.PROFILES, 4));
    }

    /** Prints the texts of the screen reached and saves it as target/start-screen.png. */
    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // An exact 1080 x 1920 measure gives a phone-sized layout that does not depend on the test
        // display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + activity.getClass().getSimpleName() + "\n" + texts);
        // The bitmap matches the layout size, so the whole screen fits the picture.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory of the test run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views are skipped together with their whole subtree, whether GONE or INVISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
