/*
 * Adds nothing to ViewPager; its two-argument constructor lets a layout inflate it.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The watch's page pager.
 */
public class ItemLockViewPager extends ViewPager {

    public ItemLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
