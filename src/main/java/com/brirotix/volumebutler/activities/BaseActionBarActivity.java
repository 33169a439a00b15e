/*
 * Base for toolbar screens: a subclass supplies the layout and whether an up arrow shows; onCreate
 * inflates the layout, raises the toolbar on Lollipop and newer, installs it as the action bar and
 * enables the arrow, and a tap on the arrow is handled as a back press.
 */
package com.brirotix.volumebutler.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.brirotix.volumebutler.R;

public abstract class BaseActionBarActivity extends AppCompatActivity {

	public Toolbar toolbar;
	
	/**
	 * Whether to show the home as up button
	 */
    public abstract boolean shouldShowHomeUp();

    /**
     * Layout resource ID to set the content from
     */
    public abstract int getLayoutResId();

    public void setupActionBar() {
        if (shouldShowHomeUp()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // The layout must contain a view with id toolbar, since it is used here without a null
        // check.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			toolbar.setElevation(20.0f);
        }
        
        setSupportActionBar(toolbar);
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (shouldShowHomeUp() && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
