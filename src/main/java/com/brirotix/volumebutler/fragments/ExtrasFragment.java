/*
 * Shows the driving and volume lock settings plus a link to the shortcuts screen. onViewCreated
 * loads each stored switch and profile id into the bound widgets before attaching the shared
 * listeners, so loading writes nothing back. The profile buttons open ProfilePickerActivity with
 * request code 1928 (driving) or 1929 (lock), and onActivityResult stores the picked id and label.
 * Changing the lock flag or the lock profile also re-applies the current profile through
 * ProfileApplier and shows or hides the lock notification. A local broadcast keeps the lock
 * checkbox in step with the stored flag.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.activities.ProfilePickerActivity;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.model.ProfileConstants;
import com.brirotix.volumebutler.shortcuts.ShortcutsActivity;
import com.brirotix.volumebutler.storage.ProfileStore;
import com.brirotix.volumebutler.utils.MotionController;
import com.brirotix.volumebutler.utils.NotificationUpdater;
import com.brirotix.volumebutler.utils.Preferences;
import com.brirotix.volumebutler.utils.ProfileApplier;
import com.brirotix.volumebutler.utils.ProfileNames;

public class ExtrasFragment extends BaseAppFragment {

  @BindView(R.id.ib_shortcuts)
  View mShortcuts;
  @BindView(R.id.btn_profile_driving) Button mProfileDriving;
  @BindView(R.id.iv_icon_driving) ImageView mIconDriving;
  @BindView(R.id.iv_icon_volume_lock) ImageView mIconVolumeLock;
  @BindView(R.id.cb_driving) CheckBox mCheckboxDriving;
  @BindView(R.id.cb_volume_lock) CheckBox mCheckboxVolumeLock;
  @BindView(R.id.btn_volume_lock) Button mVolumeLock;

  /**
   * Shortcuts opens ShortcutsActivity without waiting for a result. The two profile buttons share
   * one picker intent and differ only by request code.
   */
  private View.OnClickListener mButtonClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          switch (view.getId()) {
            case R.id.btn_volume_lock:
              Intent intent = ProfilePickerActivity.companion.createIntent(getContext(), 3);
              startActivityForResult(intent, 1929);
              break;
            case R.id.btn_profile_driving:
              Intent drivingIntent = ProfilePickerActivity.companion.createIntent(getContext(), 3);
              startActivityForResult(drivingIntent, 1928);
              break;
            case R.id.ib_shortcuts:
              getContext().startActivity(new Intent(getContext(), ShortcutsActivity.class));
              break;
          }
        }
      };

  private CompoundButton.OnCheckedChangeListener mCheckedChangeListener =
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          switch (buttonView.getId()) {
            case R.id.cb_driving:
              Preferences.getInstance().putBoolean("motionDrivingOnOff", isChecked);
              mProfileDriving.setEnabled(isChecked);
              MotionController.instance.update();
              break;
            case R.id.cb_volume_lock:
              // True only when the box is being ticked and a lock profile id is stored. Ticking
              // with no lock profile chosen, or unticking, gives false and hides the notification
              // below. The value depends on the new state and the stored id, not on the flag's
              // previous value.
              boolean enabledBefore = !TextUtils.isEmpty(Preferences.getInstance().getString("lockProfileId", "")) && isChecked;
              Preferences.getInstance().putBoolean("lockOnOff", isChecked);

              // Re-applies the current profile in NONE mode after every change to the lock flag;
              // while the lock is on, ProfileApplier applies the lock profile instead.
              new ProfileApplier().apply(ProfileConstants.getCurrentProfile(), ProfileConstants.ApplyMode.NONE);

              if(enabledBefore){
                NotificationUpdater.showVolumeLockNotification(getContext());
              } else {
                NotificationUpdater.hideVolumeLockNotification(getContext());
              }
              break;
          }
        }
      };

  /**
   * Creates the fragment with an empty argument Bundle.
   */
  public static ExtrasFragment newInstance() {
    ExtrasFragment fragment = new ExtrasFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Reads the id from "motionDrivingProifleId", the key onActivityResult writes for 1928, so both
   * spellings must stay identical. An empty id shows the common profile label with the unknown
   * icon. An id that ProfileStore no longer resolves leaves the button's label as it was.
   */
  private void restoreDrivingState() {
    boolean state = Preferences.getInstance().getBoolean("motionDrivingOnOff", false);
    mCheckboxDriving.setChecked(state);
    mProfileDriving.setEnabled(state);
    String profileId = Preferences.getInstance().getString("motionDrivingProifleId", "");
    if (!TextUtils.isEmpty(profileId)) {
      Profile profile = ProfileStore.getProfile(getContext(), profileId);
      if (profile != null) {
        setDrivingProfile(profile.name, profile.icon);
      }
    } else {
      setDrivingProfile(getContext().getString(R.string.common_profile), "vd_unknown_status");
    }

    mProfileDriving.setOnClickListener(mButtonClickListener);
    mCheckboxDriving.setOnCheckedChangeListener(mCheckedChangeListener);
  }

  @Override
  int getTitleRes() {
    return R.string.title_extras;
  }

  @Override
  int getLayoutRes() {
    return R.layout.fragment_extras;
  }

  @Override
  void setupViews(View view) {
    ButterKnife.bind(this, view);
  }

  public void setDrivingProfile(String profileName, String iconName) {
    mIconDriving.setImageDrawable(ProfileNames.getProfileIcon(getContext(), iconName));
    mProfileDriving.setText(profileName);
  }

  /**
   * Uses the same pattern for the lock: the switch and button state come from "lockOnOff" and the
   * label from "lockProfileId". Listeners are attached last, so setChecked here stores nothing.
   */
  public void restoreVolumeLockState() {
    boolean enabled = Preferences.getInstance().getBoolean("lockOnOff", false);
    mCheckboxVolumeLock.setChecked(enabled);
    mVolumeLock.setEnabled(enabled);
    String savedProfileId = Preferences.getInstance().getString("lockProfileId", "");
    if (!TextUtils.isEmpty(savedProfileId)) {
      Profile profile = ProfileStore.getProfile(getContext(), savedProfileId);
      if (profile != null) {
        setVolumeLockProfile(profile.name, profile.icon);
      }
    } else {
      setVolumeLockProfile(getContext().getString(R.string.common_profile), "vd_unknown_status");
    }
    mVolumeLock.setOnClickListener(mButtonClickListener);
    mCheckboxVolumeLock.setOnCheckedChangeListener(mCheckedChangeListener);
  }

  public void setVolumeLockProfile(String profileName, String iconName) {
    mIconVolumeLock.setImageDrawable(ProfileNames.getProfileIcon(getContext(), iconName));
    mVolumeLock.setText(profileName);
  }

  /**
   * Mirrors the stored "lockOnOff" on the checkbox and button when the change broadcast arrives.
   * If the value differs from the box, setChecked also runs mCheckedChangeListener, which stores
   * the flag again, re-applies the current profile and shows or hides the notification.
   */
  private BroadcastReceiver mVolumeLockReceiver =
      new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          boolean isOn = Preferences.getInstance().getBoolean("lockOnOff", false);
          mCheckboxVolumeLock.setChecked(isOn);
          mVolumeLock.setEnabled(isOn);
        }
      };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Request codes other than 1928 and 1929 are ignored.
    switch (requestCode){
      case 1928:
        // Cancelling the picker, or getting no data back, keeps the stored choice and its label.
        if (resultCode != Activity.RESULT_OK || data == null) {
          break;
        } else {
          Profile item = data.getParcelableExtra("item");
          // Written under the same key that restoreDrivingState reads, so the label survives a new
          // view.
          Preferences.getInstance().putString("motionDrivingProifleId", item.id);
          setDrivingProfile(item.name, item.icon);
        }
        break;
      case 1929:
        if (resultCode != Activity.RESULT_OK || data == null) {
          break;
        } else {
          Profile item = data.getParcelableExtra("item");
          Preferences.getInstance().putString("lockProfileId", item.id);
          setVolumeLockProfile(item.name, item.icon);

          // Picking a new lock profile re-applies the current profile (the lock profile while the
          // lock flag is on) and shows the notification only while the lock flag is on.
          new ProfileApplier().apply(ProfileConstants.getCurrentProfile(), ProfileConstants.ApplyMode.NONE);

          if (Preferences.getInstance().getBoolean("lockOnOff", false)) {
            NotificationUpdater.showVolumeLockNotification(getContext());
          } else {
            NotificationUpdater.hideVolumeLockNotification(getContext());
          }
        }
        break;
    }
  }

  @Override
  public int getContainerId() {
    return R.id.extras;
  }

  @Override
  public void onStart() {
    super.onStart();

    IntentFilter volumeLockFilter =
            new IntentFilter("com.example.volumebutlerextras.VOLUME_LOCK_NOTIFICATION_CHANGED");
    // Registered through LocalBroadcastManager, so only broadcasts sent through it within this app
    // process arrive. It is paired with the unregister in onStop, so the checkbox is only touched
    // while the fragment is started.
    LocalBroadcastManager.getInstance(getContext()).registerReceiver(mVolumeLockReceiver, volumeLockFilter);
  }

  @Override
  public void onStop() {
    LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mVolumeLockReceiver);
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    restoreDrivingState();
    restoreVolumeLockState();

    // The shortcuts view has no restore step, so its listener is attached here rather than in a
    // restore method.
    mShortcuts.setOnClickListener(mButtonClickListener);
  }
}
