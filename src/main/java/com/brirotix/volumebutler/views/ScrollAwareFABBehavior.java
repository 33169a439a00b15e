/*
 * CoordinatorLayout behavior that hides a FloatingActionButton while nested content scrolls down
 * and brings it back when the content scrolls up. onStartNestedScroll opts into vertical scrolls,
 * and onNestedScroll picks hide or show from the sign of the consumed vertical distance. hide and
 * show animate scale and alpha, or play XML animations on older platforms. The isAnimating flag,
 * set and cleared by the hide listeners, keeps a running hide from being restarted.
 */
package com.brirotix.volumebutler.views;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.brirotix.volumebutler.R;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * Static, so one interpolator instance is shared by every behavior and every animation.
     */
    private final static Interpolator fabInterpolator = new FastOutSlowInInterpolator();
    private boolean isAnimating = false;

    /**
     * The context and attributes are not used; this two-argument form is the one CoordinatorLayout
     * calls when the behavior is named in a layout.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    private void hide(final FloatingActionButton fab) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(fab)
                    .scaleX(0.0F)
                    .scaleY(0.0F)
                    .alpha(0.0F)
                    .setInterpolator(fabInterpolator)
                    .withLayer()
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View view) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(View view) {
                            isAnimating = false;
                            // GONE is set only at the end, so the shrink stays visible while it
                            // runs; a cancelled hide leaves the button visible.
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            isAnimating = false;
                        }
                    }).start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_out);
            anim.setInterpolator(fabInterpolator);
            // 200 ms replaces whatever duration the animation resource declares.
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation anim) {
                    isAnimating = false;
                    fab.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationStart(Animation anim) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationRepeat(Animation anim) {
                }
            });
            fab.startAnimation(anim);
        }
    }

    private void show(final FloatingActionButton fab) {
        // The button is made visible before animating so the grow can be seen; on the newer path
        // it starts from the zero scale and alpha that hide left.
        fab.setVisibility(View.VISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Clearing the listener matters because the view's animator keeps it between uses.
            // Otherwise the hide listener would stay attached and set the button GONE when this
            // grow finishes.
            ViewCompat.animate(fab)
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .alpha(1.0F)
                    .setInterpolator(fabInterpolator)
                    .withLayer()
                    .setListener(null).start();
        } else {
            Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fab_in);
            anim.setDuration(200);
            anim.setInterpolator(fabInterpolator);
            fab.startAnimation(anim);
        }

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // The axes are compared for equality, so only a purely vertical scroll is accepted here;
        // anything else is left to the base class.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // Scrolling down (positive dy) hides only a visible button with no hide already running.
        // Scrolling up (negative dy) shows it only when it is not visible. Zero dy does nothing.
        if (dyConsumed > 0 && !isAnimating && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            show(child);
        }
    }
}
