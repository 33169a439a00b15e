/*
 * Settings screen with five checkboxes that choose between auto-detecting volume streams and
 * manually choosing the system, combined ringer-and-notification, notification and ringer streams.
 * Each toggle is written to Preferences at once under its own key, and onCheckedChanged keeps the
 * boxes consistent: any manual box turns auto-detect off, clearing every manual box turns it back
 * on, ringer and notification go together, and the combined box excludes both. Because the
 * listener is attached to all five boxes, each setChecked it makes fires it again when the state
 * really changes.
 */
package com.brirotix.volumebutler.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;

public class AdvancedSettingsActivity extends PrimaryCreateActivity implements CompoundButton.OnCheckedChangeListener {
	
	private CheckBox autoDetectBox;
	private CheckBox systemBox;
	private CheckBox ringerNotificationBox;
	private CheckBox notificationBox;
	private CheckBox ringerBox;

	@Override
	public boolean shouldShowHomeUp() {
		return true;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_advanced_settings;
	}

	@Override
	public void finish() {
		// Both flags are recomputed and stored every time the screen closes, even when nothing was
		// toggled, before the activity actually finishes.
		boolean exist = new ProfileApplier().systemVolumeExists();
		Preferences.getInstance().putBoolean("systemVolumeExist", exist);
		boolean merged = new ProfileApplier().areRingerAndNotificationMerged();
		Preferences.getInstance().putBoolean("ringerAndNotificationVolumesMerged", merged);

		super.finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_auto_detect:
			Preferences.getInstance().putBoolean("autoDetectKey", isChecked);
			applyAutoDetectChange(isChecked);
			break;
		case R.id.cb_system:
			Preferences.getInstance().putBoolean("manualSetSystem", isChecked);
			updateAutoDetectState(isChecked);
			break;
		case R.id.cb_ringer_notification:
			Preferences.getInstance().putBoolean("manualSetRingerAndNotification", isChecked);
			updateAutoDetectState(isChecked);
			// Checking the combined box clears the separate ringer and notification boxes; those
			// setChecked calls fire their own cases with false, which store the same values
			// written below.
			if (isChecked) {
				ringerBox.setChecked(false);
				notificationBox.setChecked(false);
				Preferences.getInstance().putBoolean("manualSetNotification", false);
				Preferences.getInstance().putBoolean("manualSetRinger", false);
			}
			break;
		case R.id.cb_notification:
			Preferences.getInstance().putBoolean("manualSetNotification", isChecked);
			updateAutoDetectState(isChecked);
			// Checking notification also checks ringer, which fires the ringer case and tries to
			// check notification again; the chain stops because setChecked on an unchanged state
			// does not notify the listener.
			if (isChecked) {
				ringerNotificationBox.setChecked(false);
				ringerBox.setChecked(true);
				Preferences.getInstance().putBoolean("manualSetRingerAndNotification", false);
				Preferences.getInstance().putBoolean("manualSetRinger", true);
			} else {
				ringerBox.setChecked(false);
				Preferences.getInstance().putBoolean("manualSetRinger", false);
			}
			break;
		case R.id.cb_ringer:
			Preferences.getInstance().putBoolean("manualSetRinger", isChecked);
			updateAutoDetectState(isChecked);
			// Mirror of the notification case, so the pair stays in step whichever one the user
			// taps.
			if (isChecked) {
				ringerNotificationBox.setChecked(false);
				notificationBox.setChecked(true);
				Preferences.getInstance().putBoolean("manualSetRingerAndNotification", false);
				Preferences.getInstance().putBoolean("manualSetNotification", true);
			} else {
				notificationBox.setChecked(false);
				Preferences.getInstance().putBoolean("manualSetNotification", false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checking auto-detect unchecks the four manual boxes; the callbacks this fires may briefly
	 * uncheck auto-detect, but the one for the last box turned off finds all manual boxes clear
	 * and checks it again. Unchecking auto-detect is undone when no manual box is on.
	 */
	private void applyAutoDetectChange(boolean isChecked) {
		if (isChecked) {
			systemBox.setChecked(false);
			ringerNotificationBox.setChecked(false);
			notificationBox.setChecked(false);
			ringerBox.setChecked(false);
		} else {
			if (!systemBox.isChecked() && !ringerNotificationBox.isChecked() && !notificationBox.isChecked() && !ringerBox.isChecked()) {
				//don't turn off all options
				autoDetectBox.setChecked(true);
				Preferences.getInstance().putBoolean("autoDetectKey", true);
			}
		}
	}

	/**
	 * Runs after a manual box changes. Turning one on forces auto-detect off; turning one off
	 * re-enables auto-detect only when no manual box remains, e.g. unchecking system while ringer
	 * is still checked keeps auto-detect off.
	 */
	private void updateAutoDetectState(boolean isChecked) {
		if (isChecked) {
			autoDetectBox.setChecked(false);
			Preferences.getInstance().putBoolean("autoDetectKey", false);
		} else {
			if (!systemBox.isChecked() && !ringerNotificationBox.isChecked() && !notificationBox.isChecked() && !ringerBox.isChecked()) {
				//don't turn off all options
				autoDetectBox.setChecked(true);
				Preferences.getInstance().putBoolean("autoDetectKey", true);
			} else {
				autoDetectBox.setChecked(false);
				Preferences.getInstance().putBoolean("autoDetectKey", false);
			}
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        autoDetectBox = (CheckBox) findViewById(R.id.cb_auto_detect);
        systemBox = (CheckBox) findViewById(R.id.cb_system);
        ringerNotificationBox = (CheckBox) findViewById(R.id.cb_ringer_notification);
        notificationBox = (CheckBox) findViewById(R.id.cb_notification);
        ringerBox = (CheckBox) findViewById(R.id.cb_ringer);
        
        // Defaults are auto-detect on and manual boxes off. States are restored before the
        // listeners are attached, so these calls neither write preferences nor trigger the
        // coupling rules.
        autoDetectBox.setChecked(Preferences.getInstance().getBoolean("autoDetectKey", true));
        systemBox.setChecked(Preferences.getInstance().getBoolean("manualSetSystem", false));
        ringerNotificationBox.setChecked(Preferences.getInstance().getBoolean("manualSetRingerAndNotification", false));
        notificationBox.setChecked(Preferences.getInstance().getBoolean("manualSetNotification", false));
        ringerBox.setChecked(Preferences.getInstance().getBoolean("manualSetRinger", false));
        
        autoDetectBox.setOnCheckedChangeListener(this);
        systemBox.setOnCheckedChangeListener(this);
        ringerNotificationBox.setOnCheckedChangeListener(this);
        notificationBox.setOnCheckedChangeListener(this);
        ringerBox.setOnCheckedChangeListener(this);
        
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getString(R.string.common_advanced_options));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSupportActionBar().setElevation(20.0f);
		}
    }
    
    @Override
    protected void onPause() {
    	ProfileApplier.Keys.reset();
    	super.onPause();
    }
}
