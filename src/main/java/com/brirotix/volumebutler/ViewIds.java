package com.brirotix.volumebutler;

/**
 * The view ids that decompiled screens name through ViewIds.id; they are R's ids.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final class id {
        public static final int toolbar = R.id.toolbar;
        public static final int ib_one = R.id.ib_one;
        public static final int ib_two = R.id.ib_two;
        public static final int ib_three = R.id.ib_three;
        public static final int ib_four = R.id.ib_four;
        public static final int ib_five = R.id.ib_five;
        public static final int ib_six = R.id.ib_six;
        public static final int ib_all_profiles = R.id.ib_all_profiles;
        public static final int ib_quick_schedule = R.id.ib_quick_schedule;
        public static final int ib_single_profile = R.id.ib_single_profile;
        public static final int ib_volume_lock = R.id.ib_volume_lock;

        private id() {
        }
    }
}
