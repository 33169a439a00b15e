/*
 * Uses reflection to collect every drawable in the resource module's drawable id class whose field
 * name starts with zz_ic_, and wraps each one as an IconHelper.
 */
package com.brirotix.volumebutler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Util {

    public static List<IconHelper> getIconList() {
        List<IconHelper> list = new ArrayList<>();

        Field[] ID_Fields = com.brirotix.volumebutler.resource.R.drawable.class.getFields();
        int resID;

        for (int i = 0; i < ID_Fields.length; i++) {
            try {
                // getInt(null) reads a static field; if reading one field fails, the stack trace
                // is printed, that field is skipped and the loop goes on.
                resID = ID_Fields[i].getInt(null);
                String name = ID_Fields[i].getName();

                if (name.startsWith("zz_ic_")) {
                    list.add(new IconHelper(resID, name));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
