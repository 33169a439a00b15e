/*
 * Plain support-library Fragment subclass that adds no members.
 */
package com.brirotix.volumebutler.extras;

import android.support.v4.app.Fragment;

public class FragmentExtras extends Fragment {

}
