/*
 * Common base for item screens. getContext is cast to ActivityCallbacks to reach the title bar,
 * the event bus and change notices, so a host of any other type fails with ClassCastException.
 * After inflation it takes the event bus, sets the background and runs the subclass initViews.
 * Attaching and detaching each tell the host the item view changed, and attaching also sets the
 * toolbar elevation on API 21 and above. eventType is saved with the view state and restored
 * through setEventType.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.brirotix.volumebutler.ItemType;
import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.interfaces.ActivityCallbacks;
import com.brirotix.volumebutler.interfaces.ItemView;
import com.brirotix.volumebutler.interfaces.ReloadCallback;
import com.brirotix.volumebutler.util.DebugLog;

public abstract class BaseRelativeLayout extends RelativeLayout implements ItemView {

    protected b.a.a.g eventBus;
    protected int eventType = 0;

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugLog.log(this.getClass().getSimpleName() + " : construct()");
    }

    protected abstract void initViews();

    protected abstract String getTitle();

    /**
     * Subclasses may override this to change the toolbar elevation applied in onAttachedToWindow.
     */
    protected float getToolbarElevation() {
        return getContext().getResources().getDimension(R.dimen.elevation);
    }

    @Override
    public void updateTitle() {
        getActivityCallbacks().getTitleBar().setTitle(getTitle());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Default adds no menu items but returns true.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public ActivityCallbacks getActivityCallbacks() {
        return (ActivityCallbacks) getContext();
    }

    protected int getEventType() {
        return eventType;
    }

    protected void notifyCallbacks() {
        getActivityCallbacks().onItemViewChanged();
    }

    /**
     * Only a host that implements ReloadCallback is told; with any other host the call does
     * nothing.
     */
    protected void notifyTypeChanged(ItemType type) {
        if (getContext() instanceof ReloadCallback) {
            ((ReloadCallback) getContext()).onLimitReached();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.log(this.getClass().getSimpleName() + " : onAttachedToWindow()");

        notifyCallbacks();

        // View.setElevation exists only from API 21, so older devices keep the title bar as it is.
        if (Build.VERSION.SDK_INT >= 21) {
            getActivityCallbacks().getTitleBar().setElevation(getToolbarElevation());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.log(this.getClass().getSimpleName() + " : onDetachedFromWindow()");

        getActivityCallbacks().onItemViewChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.log(this.getClass().getSimpleName() + " : onFinishInflate()");

        // The event bus is fetched before initViews so that subclasses can already use it during
        // setup.
        eventBus = getActivityCallbacks().getEventBus();
        setBackgroundColor(getResources().getColor(R.color.light_light_gray));

        // Runs after inflation so that the subclasses' findViewById calls find their child views.
        initViews();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Unwraps the Bundle written by onSaveInstanceState; any other state is passed to super
        // unchanged. A missing key makes eventType 0. It is set through setEventType, so a list
        // chooses its empty view again (initViews chose it before this restore).
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setEventType(bundle.getInt("eventType"));
            state = bundle.getParcelable("instanceState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is wrapped under "instanceState" so onRestoreInstanceState can unwrap
        // it. The framework saves this state only for views that have an id.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());
        bundle.putInt("eventType", eventType);
        return bundle;
    }


    @Override
    public void setEventType(int eventType) {
        this.eventType = eventType;
        // Every change notifies the host, including the one made during state restore.
        notifyCallbacks();
    }
}
