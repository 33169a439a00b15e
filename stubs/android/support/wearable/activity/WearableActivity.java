/*
 * Stand-in for com.google.android.support:wearable's WearableActivity (not served): the watch's
 * base activity; ambient mode needs a watch, so nothing is added. It extends FragmentActivity
 * (the real one extends Activity) so that the page fragments use the support library's manager,
 * the v13 pager adapter for platform fragments not being served.
 */
package android.support.wearable.activity;

import android.support.v4.app.FragmentActivity;

public class WearableActivity extends FragmentActivity {
}
