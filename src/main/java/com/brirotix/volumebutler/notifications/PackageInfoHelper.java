/*
 * Describes one app for a selectable list: a display label, an icon, a package name and, through
 * the inherited enabled flag, whether the app is selected.
 */
package com.brirotix.volumebutler.notifications;

import android.graphics.drawable.Drawable;

import com.brirotix.volumebutler.model.BaseExtended;

public class PackageInfoHelper extends BaseExtended{

    public String label = "";
    public Drawable icon;

    public PackageInfoHelper() {}

    public String packageName;

    /**
     * The name argument fills both name and packageName, and selected is stored in enabled.
     */
    public PackageInfoHelper(String label, String name, Drawable icon, boolean selected)
    {
        this.name = name;
        this.packageName = name;
        this.label = label;
        this.icon = icon;
        this.enabled = selected;
    }
}
