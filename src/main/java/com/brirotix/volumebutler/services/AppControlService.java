/*
 * Watches window changes reported to this accessibility service and applies profiles when the user
 * moves into or out of an app that has an app-control entry. onServiceConnected asks for every
 * event type, loads the entries into mItems keyed by package name and registers a receiver whose
 * broadcast reloads them; onDestroy unregisters that receiver. onAccessibilityEvent compares each
 * window's package with mLastPackageName. Moving to a different configured package applies its
 * connect profile, and moving to an unconfigured package from a configured one applies the
 * previous one's disconnect profile. The Companion exposes the refresh action and checks whether
 * the service is among the enabled accessibility services.
 */
package com.brirotix.volumebutler.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import kotlin.jvm.internal.Intrinsics;

import com.brirotix.volumebutler.storage.AppControlStore;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.model.AppControl;
import com.brirotix.volumebutler.utils.ContextKeeper;
import com.brirotix.volumebutler.utils.ProfileApplier;

import java.util.HashMap;

public final class AppControlService extends AccessibilityService {

    /**
     * Broadcast action that makes a running service reload its entries; other code reads it
     * through Companion.getAction.
     */
    private static final String refreshAction = "com.brirotix.volumebutler.REFRESH_APP_CONTROL_DATA_ACTION";

    public static final Companion companion = new Companion(null);

    /**
     * Entries from AppControlStore keyed by package name; if two entries share a package name, the
     * later one in the store's list replaces the earlier.
     */
    private final HashMap<String, AppControl> mItems = new HashMap<>();
    /**
     * Package of the previous window-state event; null until the first such event arrives, and
     * that first event only records it.
     */
    private String mLastPackageName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(intent, "intent");

            // Any broadcast matching the refresh action rebuilds mItems from the store, so edits
            // take effect without restarting the service.
            reloadItems();
        }
    };

    public final boolean isMusicActive() {
        return new ProfileApplier().getAudioManager().isMusicActive();
    }

    private final void applyControl(boolean entering, AppControl item) {
        isMusicActive();
        // entering selects the connect profile id with CONNECT mode, otherwise the disconnect
        // profile id with DISCONNECT; the event type is the default one either way.
        new ProfileApplier().apply(entering ? item.connectProfileId : item.disconnectProfileId,
                ProfileConstants.getDefaultEventType(), entering ? ProfileConstants.ApplyMode.CONNECT : ProfileConstants.ApplyMode.DISCONNECT);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null) {
            return;
        }

        // track the current window being only interested on the changes of the current package
        if (AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED == event.getEventType()) {
            if (event.getPackageName() == null) {
                return;
            }
            String packageName = event.getPackageName().toString();

            if (TextUtils.isEmpty(packageName)) {
                return;
            }

            // On first launch ever we just don't do anything
            if (mLastPackageName == null) {
                mLastPackageName = packageName;
                return;
            }

            // Entering case, e.g. switching from configured app A to configured app B applies only
            // B's connect profile, because A's disconnect lives in the else branch; an event for
            // the same package as before applies nothing.
            if (mItems.containsKey(packageName)) {
                if (!Intrinsics.areEqual(packageName, mLastPackageName)) {
                    AppControl item = mItems.get(packageName);
                    if (item != null && item.enabled) {
                        AppControl it = mItems.get(packageName);
                        if (it == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(it, "mItems[packageName]!!");
                        applyControl(true, it);
                    }
                }
            } else {
                // exit state
                if (mLastPackageName != null && mItems.containsKey(mLastPackageName)) {
                    // Exit case: the new package has no entry, so the previous package's
                    // disconnect profile is applied if that entry exists and is enabled, e.g.
                    // leaving configured app A for the launcher.
                    AppControl item = mItems.get(mLastPackageName);
                    if (item != null && item.enabled) {
                        AppControl it = mItems.get(mLastPackageName);
                        if (it == null) {
                            Intrinsics.throwNpe();
                        }

                        Intrinsics.checkExpressionValueIsNotNull(it, "mItems[mLastPackageName!!]!!");
                        applyControl(false, it);
                    }
                }
            }

            // Updated after every event with a non-empty package, whether or not a profile was
            // applied, so the next event is compared with the latest window.
            mLastPackageName = packageName;
        }
    }

    @Override
    public void onInterrupt() {
        // We have no needs for this yet
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // This info replaces the service's settings and requests every event type, though only
        // TYPE_WINDOW_STATE_CHANGED is acted on.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.flags = AccessibilityServiceInfo.DEFAULT;
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(info);

        // Entries are loaded before the receiver is registered, so mItems is filled before the
        // first refresh can arrive.
        reloadItems();

        registerReceiver(receiver, new IntentFilter(refreshAction));
    }

    private final void reloadItems() {
        mItems.clear();
        for (AppControl item : AppControlStore.getAll(getApplicationContext())) {
            mItems.put(item.packageName, item);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onServiceConnected.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public static final class Companion {
        public final String getAction() {
            return AppControlService.refreshAction;
        }

        private Companion() {
        }

        /**
         * Reads the secure setting that lists enabled accessibility services and returns true when
         * it contains this service's flattened component name as a case-sensitive substring; a
         * null setting gives false.
         */
        public final boolean isServiceEnabled() {
            ComponentName cn = new ComponentName(ContextKeeper.getAppContext(), AppControlService.class);

            String flat = Settings.Secure.getString(ContextKeeper.getAppContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);

            if (flat != null) {
                CharSequence enabledServices = flat;
                String flattenedName = cn.flattenToString();
                Intrinsics.checkExpressionValueIsNotNull(flattenedName, "cn.flattenToString()");
                if (kotlin.text.StringsKt.contains(enabledServices, flattenedName, false)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Delegates to the private constructor; the static companion field is built with null.
         */
        public Companion(Object $constructor_marker) {
            this();
        }
    }

}
