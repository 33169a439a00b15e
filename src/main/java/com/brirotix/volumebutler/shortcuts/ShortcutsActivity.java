/*
 * Lets the user pick one of four shortcut targets (a single profile, the all-profiles picker, a
 * quick schedule, or the volume lock toggle) and builds a launcher shortcut for it. Two buttons
 * first open a picker with startActivityForResult, and onActivityResult passes the picked item to
 * the matching create method; the other two buttons build their shortcut at once. Each create
 * method builds a launch intent and then takes one of two routes. On API 26+, when pinning is
 * supported, it goes through ShortcutManager; otherwise it uses the legacy EXTRA_SHORTCUT_*
 * extras. The returnResult flag, set once in onCreate, decides on either route whether the
 * shortcut is handed back to the caller with setResult or installed directly.
 */
package com.brirotix.volumebutler.shortcuts;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.PrimaryCreateActivity;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.activities.ProfilePickerActivityExternal;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.Quick;
import com.brirotix.volumebutler.resource.ColorUtil;
import com.brirotix.volumebutler.resource.ViewExtensionsKt;
import com.brirotix.volumebutler.resource.ViewStyler;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.util.HashMap;

public final class ShortcutsActivity extends PrimaryCreateActivity {
    /**
     * Created lazily by findViewCached and maps a view id (boxed as Integer, since the map is raw)
     * to the View found for it.
     */
    private HashMap viewCache;
    /**
     * Serves two roles: the action of the legacy install broadcast, and, on API 26+, the action
     * set on each launch intent before it goes into a ShortcutInfo.
     */
    private final String installShortcutAction = "com.android.launcher.action.INSTALL_SHORTCUT";
    /**
     * True only when the activity was started with ACTION_CREATE_SHORTCUT. In that case every
     * create method returns its shortcut to the caller through setResult and finishes, and it
     * neither pins nor broadcasts anything.
     */
    private boolean returnResult;

    @Override
    public boolean shouldShowHomeUp() {
        return true;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.shortcuts_layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a result without data is ignored, so no shortcut is made and the
        // activity stays open.
        if (data == null || resultCode != RESULT_OK) return;

        // These codes must match the ones clickListener passes to startActivityForResult: 8910 for
        // the quick schedule picker and 8907 for the single-profile picker. Both pickers return
        // their choice under the same "item" extra, so only the request code tells which type to
        // read.
        if (requestCode == 8910){
            Quick quick = data.getParcelableExtra("item");
            if (quick != null) {
                createQuickShortcut(quick);
            }
        } else if (requestCode == 8907) {
            Profile profile = data.getParcelableExtra("item");
            if (profile != null) {
                createProfileShortcut(profile);
            }
        }
    }

    /**
     * Every launch intent gets these flags before it is stored in a shortcut. The target then
     * opens in a new task, and any activities above an existing instance of it are cleared.
     */
    private final void addShortcutFlags(Intent target) {
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ViewStyler.setStatusBarLight(this);
        super.onCreate(savedInstanceState);

        // The toolbar's close button runs ToolbarCloseAction, which only finishes this activity.
        ViewExtensionsKt.setupToolbarCloseButton((Toolbar) findViewCached(R.id.toolbar), new ToolbarCloseAction());

        if (getIntent() != null) {
            Intent intent = getIntent();
            // A launcher asking for a shortcut uses this action. From here on the built shortcut
            // must go back as the activity result instead of being installed.
            if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
                returnResult = true;
            }
        }

        // All four buttons share one listener, which dispatches on the clicked view's id.
        findViewCached(R.id.ib_single_profile).setOnClickListener(clickListener);
        findViewCached(R.id.ib_all_profiles).setOnClickListener(clickListener);
        findViewCached(R.id.ib_quick_schedule).setOnClickListener(clickListener);
        findViewCached(R.id.ib_volume_lock).setOnClickListener(clickListener);

        // The warning view is hidden on API 26 (O) and above; on older versions it stays visible
        // as laid out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View v = findViewById(R.id.shortcutWarning);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a shortcut that opens ProfileShortcutStartupActivity with the profile's id under
     * "profileId". It has three outcomes: a result intent, a pin request (API 26+ with pinning
     * supported), or a legacy install broadcast followed by a toast.
     */
    private final void createProfileShortcut(Profile profile) {
        Intent profileTriggerActivity = new Intent(this, ProfileShortcutStartupActivity.class);
        addShortcutFlags(profileTriggerActivity);
        profileTriggerActivity.putExtra("profileId", profile.id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ShortcutInfo.Builder.setIntent rejects an intent that has no action, so one is set
            // before the intent is used on this path.
            profileTriggerActivity.setAction(installShortcutAction);

            // create colored icon from the profile name
            int colorId = getColor(R.color.colorAccent);
            String name = ProfileNames.getName(this, profile.id);
            // This overload of colorIt takes the profile's name and returns a Drawable. The
            // Drawable is turned into a Bitmap below, because Icon.createWithBitmap needs one.
            Drawable bitmap = ColorUtil.colorIt(colorId, name);

            // verify is the app is able to interact with the shortcut
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            // If the service is missing or the launcher cannot pin, control falls through to the
            // legacy path below, even on API 26+.
            if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {

                // The id includes the profile id, so each profile gets its own pinned shortcut.
                // For example, profile id 5 gives "profileShortcut_5", and a second request for
                // the same profile reuses that id.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, "profileShortcut_" + profile.id)
                                .setShortLabel(profile.name)
                                .setIntent(profileTriggerActivity)
                                .setIcon(Icon.createWithBitmap(ProfileNames.drawableToBitmap(bitmap)))
                                .build();

                // Create the PendingIntent object only if your app needs to be notified
                // that the user allowed the shortcut to be pinned. Note that if the
                // pinned shortcut was learned about previously, you don't have to
                // re-enable the shortcut here.
                Intent pinnedShortcutCallbackIntent =
                        mShortcutManager.createShortcutResultIntent(pinShortcutInfo);
                // For a launcher's ACTION_CREATE_SHORTCUT request, the intent from
                // createShortcutResultIntent is the reply. No pin request is made in that case.
                if (returnResult) {
                    setResult(RESULT_OK, pinnedShortcutCallbackIntent);
                    finish();
                    return;
                }

                // The result intent is wrapped in a broadcast PendingIntent, and its IntentSender
                // is what the system fires once the shortcut is pinned.
                PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                mShortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());

                // The system's pin dialog takes over from here, so the activity closes right after
                // the request.
                this.finish();
                return;
            }
        }

        // The legacy path uses a fixed mipmap icon, not the colored bitmap built above.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                this,
                R.mipmap.ic_shortcut_profile);

        // The reply carries the name, icon and launch intent in the EXTRA_SHORTCUT_* extras, which
        // is the format an ACTION_CREATE_SHORTCUT caller reads.
        if (returnResult) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile.name);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, profileTriggerActivity);

            setResult(RESULT_OK, shortcutIntent);
            finish();
        } else {
            // The same extras are sent as an INSTALL_SHORTCUT broadcast. Unlike every other
            // branch, this one does not finish the activity, so the user stays on the shortcut
            // screen.
            Intent shortcutIntent = new Intent(installShortcutAction);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, profile.name);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, profileTriggerActivity);
            sendBroadcast(shortcutIntent);

            Toast.makeText(getApplicationContext(),
                    getString(R.string.shortcuts_quick_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same three-way structure as createProfileShortcut but targets
     * QuickScheduleStartupActivity. The "quickID" extra key must match the one that activity reads
     * from its extras.
     */
    private final void createQuickShortcut(Quick quick) {
        Intent quickTriggerActivity = new Intent(this, QuickScheduleStartupActivity.class);
        addShortcutFlags(quickTriggerActivity);
        quickTriggerActivity.putExtra("quickID", quick.id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            quickTriggerActivity.setAction(installShortcutAction);

            // create icon of quick schedule
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_quick_schedule);
            int colorId = getColor(R.color.colorAccent);

            // verify is the app is able to interact with the shortcut
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {

                // A quick with id 7, for example, gets the id "quickSchedulesShortcut_7", one
                // pinned shortcut per quick schedule.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, "quickSchedulesShortcut_" + quick.id)
                                .setShortLabel(quick.name)
                                .setIntent(quickTriggerActivity)
                                .setIcon(Icon.createWithBitmap(ColorUtil.colorIt(colorId, icon)))
                                .build();

                // Create the PendingIntent object only if your app needs to be notified
                // that the user allowed the shortcut to be pinned. Note that if the
                // pinned shortcut was learned about previously, you don't have to
                // re-enable the shortcut here.
                Intent pinnedShortcutCallbackIntent =
                        mShortcutManager.createShortcutResultIntent(pinShortcutInfo);
                if (returnResult) {
                    setResult(RESULT_OK, pinnedShortcutCallbackIntent);
                    finish();
                    return;
                }

                PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                mShortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());

                this.finish();
                return;
            }
        }

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                this,
                R.mipmap.ic_shortcut_quick);

        if (returnResult) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, quick.name);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, quickTriggerActivity);

            setResult(RESULT_OK, shortcutIntent);
            finish();
        } else {
            Intent shortcutIntent = new Intent(installShortcutAction);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, quick.name);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, quickTriggerActivity);
            sendBroadcast(shortcutIntent);

            Toast.makeText(getApplicationContext(),
                    getString(R.string.shortcuts_quick_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The profile and quick schedule buttons open pickers whose results come back through
     * onActivityResult. The all-profiles and volume lock buttons build their shortcut directly.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_single_profile: {
                    Intent launchIntent = ProfilePickerActivity.companion.createIntent(getApplicationContext(), 3);
                    // With NO_HISTORY the picker does not stay in the back stack once the user
                    // leaves it.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(launchIntent, 8907);
                    break;
                }
                case R.id.ib_all_profiles: {
                    createAllProfilesShortcut();
                    break;
                }
                case R.id.ib_quick_schedule: {
                    // This picker is named by a class-name string, so renaming or moving that
                    // class is not caught at compile time.
                    Intent launchIntent = new Intent().setClassName(getApplicationContext(), "com.brirotix.volumebutler.activities.QuickSchedulePickerActivity");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(launchIntent, 8910);
                    break;
                }
                case R.id.ib_volume_lock: {
                    createVolumeLockShortcut();
                    break;
                }
            }
        }
    };

    /**
     * No picker is involved. The shortcut opens ProfilePickerActivityExternal through its own
     * createIntent, and that intent then receives the same flags and, on API 26+, the same action
     * as the others.
     */
    private final void createAllProfilesShortcut() {
        Intent launchIntent = ProfilePickerActivityExternal.createIntent(this, 4);

        addShortcutFlags(launchIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            launchIntent.setAction(installShortcutAction);

            // create colored icon
            int colorId = getColor(R.color.colorAccent);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_all_profiles);
            // The drawable is converted to a Bitmap so the Bitmap overload of colorIt can tint it.
            Bitmap bitmap = ProfileNames.drawableToBitmap(drawable);
            Bitmap icon = ColorUtil.colorIt(colorId, bitmap);

            // verify is the app is able to interact with the shortcut
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {

                // The id is fixed, so only one all-profiles pinned shortcut exists; a repeat
                // request uses the same id.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, "allProfilesShortcut")
                                .setShortLabel(getString(R.string.shortcuts_all_profiles))
                                .setIntent(launchIntent)
                                .setIcon(Icon.createWithBitmap(icon))
                                .build();

                // Create the PendingIntent object only if your app needs to be notified
                // that the user allowed the shortcut to be pinned. Note that if the
                // pinned shortcut was learned about previously, you don't have to
                // re-enable the shortcut here.
                Intent pinnedShortcutCallbackIntent =
                        mShortcutManager.createShortcutResultIntent(pinShortcutInfo);
                if (returnResult) {
                    setResult(RESULT_OK, pinnedShortcutCallbackIntent);
                    finish();
                    return;
                }

                PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                mShortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());

                this.finish();
                return;
            }
        }

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                this,
                R.mipmap.ic_shortcut_all_profiles);

        if (returnResult) {
            Intent shortcutIntent = new Intent();
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getResources().getString(R.string.shortcuts_all_profiles));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

            setResult(RESULT_OK, shortcutIntent);
            finish();
        } else {
            Intent shortcutIntent = new Intent(installShortcutAction);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getResources().getString(R.string.shortcuts_all_profiles));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
            sendBroadcast(shortcutIntent);

            Toast.makeText(getApplicationContext(),
                    getString(R.string.shortcuts_quick_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a shortcut that opens ShortcutVolumeLockActivity with "do" set to "TOGGLE", using the
     * same three-way structure as the other create methods.
     */
    private final void createVolumeLockShortcut() {
        Intent intent = new Intent(this, ShortcutVolumeLockActivity.class);
        addShortcutFlags(intent);
        intent.putExtra("do", "TOGGLE");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(installShortcutAction);

            // create colored icon
            Drawable drawable = getDrawable(R.drawable.ic_volume_lock_lg);
            // getDrawable(int) on the activity is API 21+ and is called only inside the API 26+
            // branch. The result is converted to a Bitmap for colorIt.
            Bitmap bitmap = ProfileNames.drawableToBitmap(drawable);
            int colorId = getColor(R.color.colorAccent);

            // verify is the app is able to interact with the shortcut
            ShortcutManager mShortcutManager = getSystemService(ShortcutManager.class);
            if (mShortcutManager != null && mShortcutManager.isRequestPinShortcutSupported()) {

                // The fixed id "volumeLockShortcut" means there is a single pinned volume lock
                // shortcut.
                ShortcutInfo pinShortcutInfo =
                        new ShortcutInfo.Builder(this, "volumeLockShortcut")
                                .setShortLabel(getString(R.string.app_shortcut_volume_lock))
                                .setIntent(intent)
                                .setIcon(Icon.createWithBitmap(ColorUtil.colorIt(colorId, bitmap)))
                                .build();

                // Create the PendingIntent object only if your app needs to be notified
                // that the user allowed the shortcut to be pinned. Note that if the
                // pinned shortcut was learned about previously, you don't have to
                // re-enable the shortcut here.
                Intent pinnedShortcutCallbackIntent =
                        mShortcutManager.createShortcutResultIntent(pinShortcutInfo);
                if (returnResult) {
                    setResult(RESULT_OK, pinnedShortcutCallbackIntent);
                    finish();
                    return;
                }

                PendingIntent successCallback = PendingIntent.getBroadcast(this, /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */ 0);

                mShortcutManager.requestPinShortcut(pinShortcutInfo,
                        successCallback.getIntentSender());

                this.finish();
                return;
            }
        }

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(
                this,
                R.mipmap.ic_shortcut_volume_lock);

        if (returnResult) {
            Intent shortcutIntent = new Intent();
            // The legacy label comes from title_volume_lock, while the pinned shortcut above uses
            // app_shortcut_volume_lock.
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getResources().getString(R.string.title_volume_lock));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            setResult(RESULT_OK, shortcutIntent);
            finish();
        } else {
            Intent shortcutIntent = new Intent(installShortcutAction);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getResources().getString(R.string.title_volume_lock));
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcutIntent);

            Toast.makeText(getApplicationContext(),
                    getString(R.string.shortcuts_quick_created), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each id is resolved with findViewById on the first call and served from the map afterwards.
     * A null lookup is stored too, but because get then returns null again, that id is searched
     * once more on the next call.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);

        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * A Kotlin Function0 written in Java, passed to setupToolbarCloseButton. super(0) gives the
     * Lambda an arity of zero, and invoke returns Unit.INSTANCE because the Kotlin side expects a
     * Unit result.
     */
    private final class ToolbarCloseAction extends Lambda implements Function0 {
        ToolbarCloseAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            close();
            return Unit.INSTANCE;
        }

        public final void close() {
            // The qualified this refers to the enclosing activity, not the lambda object.
            ShortcutsActivity.this.finish();
        }
    }
}
