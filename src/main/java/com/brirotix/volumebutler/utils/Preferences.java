/*
 * Wraps the default SharedPreferences with typed getters and one-key setters. Each setter opens
 * its own editor and applies it, so the value can be read at once while the disk write happens
 * later. ContextKeeper must hold the app context before the first getInstance call.
 */
package com.brirotix.volumebutler.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, with the app context from ContextKeeper.
 */
public final class Preferences {

    private final SharedPreferences prefs;

    private Preferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static Preferences getInstance() {
        // A new wrapper is made on every call, but the default SharedPreferences behind it is
        // cached per process, so all wrappers see the same values.
        return new Preferences(PreferenceManager.getDefaultSharedPreferences(ContextKeeper.getAppContext()));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
