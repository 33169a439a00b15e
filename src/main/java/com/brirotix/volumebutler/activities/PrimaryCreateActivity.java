/*
 * Base for screens that show getLayoutResId as their content and read an "eventType" int from the
 * launch extras, keeping 0 when there are no extras. Subclasses call setupToolbar after this
 * onCreate has set the layout.
 */
package com.brirotix.volumebutler.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;

public abstract class PrimaryCreateActivity extends BaseActionBarActivity {

    protected int eventType = 0;
    protected Bundle extras;

    /**
     * Turns a compound button's text white when checked and black when not, through
     * applyCheckedTextColor, which subclasses may override.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            applyCheckedTextColor(buttonView, isChecked);
        }
    };

    protected void applyCheckedTextColor(CompoundButton buttonView, boolean isChecked) {
        buttonView.setTextColor(isChecked ? Color.WHITE : Color.BLACK);
    }

    /**
     * Must run after setContentView, because it finds R.id.toolbar in the current layout and
     * stores it in the inherited toolbar field. Elevation is set only on API 21 and up, where
     * View.setElevation exists.
     */
    protected void setupToolbar(String title) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        setupActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(20);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.base_content_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());

        extras = getIntent().getExtras();
        if (extras != null) {
            eventType = extras.getInt("eventType");
        }
    }
}
