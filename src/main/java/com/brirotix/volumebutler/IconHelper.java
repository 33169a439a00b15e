/*
 * Pairs a drawable resource id with its field name; equals compares names only, so two entries
 * with the same name but different ids are equal.
 */
package com.brirotix.volumebutler;

public class IconHelper {

    public int resId;
    public String name;

    public IconHelper(int resId, String name) {
        super();
        this.resId = resId;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o != null && o instanceof IconHelper) {
            same = this.name.equals(((IconHelper) o).name);
        }

        return same;
    }
}
