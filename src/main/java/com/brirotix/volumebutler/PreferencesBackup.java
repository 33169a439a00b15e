package com.brirotix.volumebutler;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brirotix.volumebutler.utils.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Backup of the app's preferences as preferences.txt in the backup folder (Logger.logDirectory):
 * one line per value, "type TAB key TAB value", with backslash, tab and newline escaped; restore
 * replaces the preferences with the file's values.
 */
public final class PreferencesBackup {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PreferencesBackup() {
    }

    static File backupFile() {
        return new File(Logger.getLogDirectory(), "preferences.txt");
    }

    public static boolean backup(Context context) {
        Map<String, ?> values = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(backupFile()), UTF8)) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                Object value = entry.getValue();
                String type = value instanceof Set ? "Set" : value.getClass().getSimpleName();
                String text = value instanceof Set ? TextUtils.join("\u0001", (Set<?>) value) : String.valueOf(value);
                out.write(type + "\t" + escape(entry.getKey()) + "\t" + escape(text) + "\n");
            }
            return true;
        } catch (IOException e) {
            Logger.error("Preferences backup failed: " + e);
            return false;
        }
    }

    public static boolean restore(Context context) {
        File file = backupFile();
        if (!file.exists()) {
            return false;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit().clear();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), UTF8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                if (parts.length != 3) {
                    return false;
                }
                String key = unescape(parts[1]);
                String value = unescape(parts[2]);
                switch (parts[0]) {
                    case "Boolean":
                        editor.putBoolean(key, Boolean.parseBoolean(value));
                        break;
                    case "Integer":
                        editor.putInt(key, Integer.parseInt(value));
                        break;
                    case "Long":
                        editor.putLong(key, Long.parseLong(value));
                        break;
                    case "Float":
                        editor.putFloat(key, Float.parseFloat(value));
                        break;
                    case "Set":
                        Set<String> items = new HashSet<>();
                        for (String item : value.split("\u0001")) {
                            if (!item.isEmpty()) items.add(item);
                        }
                        editor.putStringSet(key, items);
                        break;
                    default:
                        editor.putString(key, value);
                }
            }
        } catch (IOException | NumberFormatException e) {
            Logger.error("Preferences restore failed: " + e);
            return false;
        }
        return editor.commit();
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
