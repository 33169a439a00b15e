/*
 * Runs the four-page wizard for a Quick item, with pages for about, profile choice, the two values
 * taken by setTime, and a name. Each value is written straight into the Quick from getItem.
 * saveAndFinish accepts the item only when name, time and profile are all set, then inserts or
 * updates it through QuickStore and returns it to the caller.
 */
package com.brirotix.volumebutler.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.storage.QuickStore;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.CreateActivityCallbacks;
import com.brirotix.volumebutler.listeners.QuickListener;
import com.brirotix.volumebutler.fragments.X_CreateFragment_About;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Name;
import com.brirotix.volumebutler.fragments.X_CreateFragment_SelectProfile;
import com.brirotix.volumebutler.fragments.X_CreateFragment_Time;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseExtended;
import com.brirotix.volumebutler.model.Quick;

import java.util.HashMap;

public final class X_CreateQuickActivity
    extends X_BaseCreateActivity
        implements CreateFlowController, CreateActivityCallbacks, QuickListener {
  /**
   * Created on first use, mapping view ids to Views for findCachedView.
   */
  private HashMap viewCache;

  @Override
  public int getTitleResId(int pos) {
    // Positions 0 to 2 have their own titles, and 3 or any larger position falls through to the
    // name title.
    switch (pos) {
      case 0:
        return R.string.title_quick;
      case 1:
        return R.string.create_select_profile;
      case 2:
        return R.string.create_quick_pick_number;
      default:
    }
    return R.string.create_quick_schedule_name;
  }

  public Quick createQuick() {
    return new Quick();
  }

  @Override
  public Base createItem() {
    return createQuick();
  }

  @Override
  public int getPageCount() {
    return 4;
  }

  @Override
  public Fragment[] createFragments() {
    // The index order matches the titles. The name page gets its hint string resolved here from
    // resources.
    Fragment[] fragmentArr = new Fragment[4];

    fragmentArr[0] = X_CreateFragment_About.newInstance(getEventType(), getItem(), Quick.class);

    fragmentArr[1] = X_CreateFragment_SelectProfile.Companion
        .newInstance(getEventType(), (BaseExtended) getItem(), 0);

    fragmentArr[2] = X_CreateFragment_Time.newInstance(getEventType(), (Quick) getItem());
    fragmentArr[3] = X_CreateFragment_Name.newInstance(getEventType(),
                getString(R.string.create_quick_schedule_name_hint), getItem());

    return fragmentArr;
  }

  /**
   * The hour is stored in the volume field and the minute in ringMode, and isTimeSet reads those
   * same two fields back.
   */
  @Override
  public void setTime(int hour, int minute) {
    ((Quick) getItem()).volume = hour;
    ((Quick) getItem()).ringMode = minute;
  }

  @Override
  public void setName(String name) {
    ((Quick) getItem()).name = name;
  }

  /**
   * Only the id is kept, and position and profileSelected are not used here.
   */
  @Override
  public void updateProfile(String profileId, int position, boolean profileSelected) {
    ((Quick) getItem()).profileId = profileId;
  }

  // Unset (-1) and zero combinations on both values do not count as a chosen time.
  private boolean isTimeSet() {
    // Any pair other than the four listed counts as set. For example, 0 and 30 is set, while 0 and
    // 0 or -1 and 0 is not, and -2 and -2 also counts as set.
    boolean timeSet;
    if (((Quick) getItem()).volume == -1 && ((Quick) getItem()).ringMode == -1) {
      timeSet = false;
    } else if (((Quick) getItem()).volume == 0 && ((Quick) getItem()).ringMode == 0) {
      timeSet = false;
    } else if (((Quick) getItem()).volume == -1 && ((Quick) getItem()).ringMode == 0) {
      timeSet = false;
    } else if (((Quick) getItem()).volume == 0 && ((Quick) getItem()).ringMode == -1) {
      timeSet = false;
    } else {
      timeSet = true;
    }

    return timeSet;
  }

  @Override
  public void saveAndFinish() {
    // The toast order below follows these three checks (name, then time, then profile), and only
    // one message is shown.
    boolean nameSet = !TextUtils.isEmpty(((Quick) getItem()).name);
    boolean timeSet = this.isTimeSet();
    boolean profileSet = !TextUtils.isEmpty(((Quick) getItem()).profileId);
    // enabled is forced to false before both insert and update, so a save never stores a Quick as
    // enabled.
    if (nameSet && timeSet && profileSet) {
      ((Quick) getItem()).enabled = false;
      // Insert or update depends only on id. After an insert, the new row id is kept so the
      // result carries it and a later save updates instead.
      if (((Quick) getItem()).id == null) {
        long id = QuickStore.insert(this.getApplicationContext(), (Quick) getItem());
        ((Quick) getItem()).id = Long.toString(id);
      } else {
        QuickStore.update(this.getApplicationContext(), (Quick) getItem());
      }

      returnResult();
    } else {
      if (!nameSet) {
        Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_name,
            Toast.LENGTH_LONG)
            .show();
      } else if (!timeSet) {
        Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_time,
            Toast.LENGTH_LONG)
            .show();
      } else if (!profileSet) {
        Toast.makeText(this.getApplicationContext(), R.string.create_error_missing_profile,
            Toast.LENGTH_LONG)
            .show();
      }
    }
  }

  @Override
  public void goToNextStep() {
    // Acts as a tap on the base activity's next button.
    this.getNextButton().performClick();
  }

  public void returnResult() {
    // Returns the item under "item" with RESULT_OK.
    Intent returnIntent = new Intent();
    returnIntent.putExtra("item", getItem());
    setResult(RESULT_OK, returnIntent);
    finish();
  }

  @Override
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    // As in the other wizards, a null lookup is retried on each call because a cached null cannot
    // be told from a miss.
    View view = (View) this.viewCache.get(Integer.valueOf(id));
    if (view == null) {
      view = this.findViewById(id);
      this.viewCache.put(Integer.valueOf(id), view);
    }

    return view;
  }
}
