/*
 * Caps how many items of each kind an unpaid user can keep. Each FragmentType carries its free
 * limit, and isWithinLimit passes when the premium flag in Preferences is set or the count is
 * below that limit.
 */
package com.brirotix.volumebutler.utils;

/**
 * How many items of each kind the free version keeps. Premium (no limits) is only what the
 * billing check reported through setPremium; unpaid by default.
 */
public final class FeatureLimits {

    public enum FragmentType {
        /**
         * NONE's limit is Integer.MAX_VALUE, so every int count stays below it.
         */
        APP_CONTROL(1), CHARGING(1), LOCATION(1), NOTIFICATIONS(3), PROFILES(4), SCHEDULES(2), WIFI(1), NONE(Integer.MAX_VALUE);

        final int freeLimit;

        FragmentType(int freeLimit) {
            this.freeLimit = freeLimit;
        }
    }

    private static final String PREMIUM_KEY = "premiumPurchased";

    private FeatureLimits() {
    }

    public static boolean isPremium() {
        return Preferences.getInstance().getBoolean(PREMIUM_KEY, false);
    }

    /** Records the billing check's answer and returns it. */
    public static boolean setPremium(boolean premium) {
        Preferences.getInstance().putBoolean(PREMIUM_KEY, premium);
        return premium;
    }

    /** True while one more item of this kind may be added: premium, or count below the free limit. */
    public static boolean isWithinLimit(FragmentType type, int count) {
        // With count being the number of items already stored, SCHEDULES (limit 2) allows adding
        // at counts 0 and 1 and refuses at 2.
        return isPremium() || count < type.freeLimit;
    }
}
