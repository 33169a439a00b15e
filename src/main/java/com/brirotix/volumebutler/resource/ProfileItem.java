/*
 * Converts lists of watch profile entries (id, name, icon) to and from a bare Gson JSON array, and
 * toJSON and fromJSON are the two directions of that same array form.
 */
package com.brirotix.volumebutler.resource;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A profile as the watch sees it, sent inside a JSON array (like QuickItem).
 */
public class ProfileItem {
    public int id;
    public String name;
    public String profileIcon;

    public ProfileItem(int id, String name, String profileIcon) {
        this.id = id;
        this.name = name;
        this.profileIcon = profileIcon;
    }

    /** Writes the list as one JSON array of objects. */
    public static String toJSON(List<ProfileItem> items) {
        return new Gson().toJson(items.toArray(new ProfileItem[items.size()]));
    }

    /** Empty or blank text (no profile) gives an empty list. */
    public static List<ProfileItem> fromJSON(String jsonString) {
        ProfileItem[] array = new Gson().fromJson(jsonString, ProfileItem[].class);
        // Arrays.asList gives a fixed-size list backed by the array, so callers can add to the
        // empty result but not to a filled one.
        return array == null ? new ArrayList<ProfileItem>() : Arrays.asList(array);
    }
}
