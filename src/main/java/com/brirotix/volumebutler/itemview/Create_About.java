/*
 * Item view with no content of its own: after inflation it only sets the background color and
 * calls the empty setupViews. It adds no menu, handles no selections or results, leaves the title
 * unchanged, and only stores eventType. Unlike BaseRelativeLayout screens, it neither notifies the
 * host nor saves eventType with the view state.
 */
package com.brirotix.volumebutler.itemview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.interfaces.ItemView;
import com.brirotix.volumebutler.util.DebugLog;

public class Create_About extends RelativeLayout implements ItemView {

    /**
     * Kept only in memory, so it returns to 0 when the view is recreated.
     */
    protected int eventType = 0;

    public Create_About(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        DebugLog.log(this.getClass().getSimpleName() + " : onFinishInflate()");

        setBackgroundColor(getResources().getColor(R.color.light_light_gray));

        setupViews();
    }

    private void setupViews() {
    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
