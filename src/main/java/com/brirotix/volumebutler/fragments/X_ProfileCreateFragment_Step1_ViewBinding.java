/*
 * Connects each view field of X_ProfileCreateFragment_Step1 to its view in the inflated layout,
 * and clears those fields again on unbind. ButterKnife.bind finds this class by the target's class
 * name plus _ViewBinding and runs its constructor. The constructor looks up every id in source and
 * assigns the field, and unbind nulls the same twenty-two fields. Both methods must list the same
 * fields as the @BindView annotations, or a field stays null or keeps a view from an old layout.
 */
package com.brirotix.volumebutler.fragments;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirotix.volumebutler.R;

public class X_ProfileCreateFragment_Step1_ViewBinding implements Unbinder {
    /**
     * Held until unbind runs; a null value marks this binding as already released.
     */
    private X_ProfileCreateFragment_Step1 target;

    /**
     * The quoted text in each lookup names the field in the exception thrown when its id is
     * missing from source. findRequiredViewAsType also throws when the view found is not of the
     * requested class.
     */
    public X_ProfileCreateFragment_Step1_ViewBinding(X_ProfileCreateFragment_Step1 target, View source) {
        this.target = target;

        // The seven SeekBars are fetched as AppCompatSeekBar, so a layout using a plain SeekBar at
        // one of these ids fails here instead of at a later use.
        target.mSbSystem = Utils.findRequiredViewAsType(source, R.id.sb_system, "field 'mSbSystem'", AppCompatSeekBar.class);
        target.mSbRing= Utils.findRequiredViewAsType(source, R.id.sb_ringer, "field 'mSbRing'", AppCompatSeekBar.class);
        target.mSbNotification = Utils.findRequiredViewAsType(source, R.id.sb_notification, "field 'mSbNotification'", AppCompatSeekBar.class);
        target.mSbMedia = Utils.findRequiredViewAsType(source, R.id.sb_media, "field 'mSbMedia'", AppCompatSeekBar.class);
        target.mSbAlarm = Utils.findRequiredViewAsType(source, R.id.sb_alarm, "field 'mSbAlarm'", AppCompatSeekBar.class);
        target.mSbIncall = Utils.findRequiredViewAsType(source, R.id.sb_incall, "field 'mSbIncall'", AppCompatSeekBar.class);
        target.mSbSpeakerphone = Utils.findRequiredViewAsType(source, R.id.sb_speakerphone, "field 'mSbSpeakerphone'", AppCompatSeekBar.class);
        target.mTextNotificationTitle = Utils.findRequiredViewAsType(source, R.id.txt_notification_title, "field 'mTextNotificationTitle'", TextView.class);
        // Containers are requested as plain View, so only their presence is checked, not their
        // type.
        target.mSystemContainer = Utils.findRequiredView(source, R.id.system_container, "field 'mSystemContainer'");
        target.mRingContainer = Utils.findRequiredView(source, R.id.ring_container, "field 'mRingContainer'");
        target.mNotificationContainer = Utils.findRequiredView(source, R.id.notification_container, "field 'mNotificationContainer'");
        target.mMediaContainer = Utils.findRequiredView(source, R.id.media_container, "field 'mMediaContainer'");
        target.mAlarmContainer= Utils.findRequiredView(source, R.id.alarm_container, "field 'mAlarmContainer'");
        target.mIncallContainer = Utils.findRequiredView(source, R.id.incall_container, "field 'mIncallContainer'");
        target.mSpeakerphoneContainer = Utils.findRequiredView(source, R.id.speakerphone_container, "field 'mSpeakerphoneContainer'");
        // The label TextViews must match the ids used in Step1's @BindView declarations exactly,
        // or the fragment and this binding disagree on which view a field holds.
        target.mTextSystem = Utils.findRequiredViewAsType(source, R.id.txt_system, "field 'mTextSystem'", TextView.class);
        target.mTextRing = Utils.findRequiredViewAsType(source, R.id.txt_ringer, "field 'mTextRing'", TextView.class);
        target.mTextNotification = Utils.findRequiredViewAsType(source, R.id.txt_notification, "field 'mTextNotification'", TextView.class);
        target.mTextMedia = Utils.findRequiredViewAsType(source, R.id.txt_media, "field 'mTextMedia'", TextView.class);
        target.mTextAlarm = Utils.findRequiredViewAsType(source, R.id.txt_alarm, "field 'mTextAlarm'", TextView.class);
        target.mTextIncall = Utils.findRequiredViewAsType(source, R.id.txt_incall, "field 'mTextIncall'", TextView.class);
        target.mTextSpeakerphone = Utils.findRequiredViewAsType(source, R.id.txt_speakerphone, "field 'mTextSpeakerphone'", TextView.class);
    }

    @Override
    public void unbind() {
        // The field is copied to a local and cleared first, so a second call finds null and
        // returns at once.
        X_ProfileCreateFragment_Step1 target = this.target;
        if (target == null)
            return;
        this.target = null;

        // Dropping each reference leaves the fragment holding no view from the layout it was bound
        // to; using any of these fields after unbind then fails with a NullPointerException.
        target.mSbSystem = null;
        target.mSbRing= null;
        target.mSbNotification = null;
        target.mSbMedia = null;
        target.mSbAlarm = null;
        target.mSbIncall = null;
        target.mSbSpeakerphone = null;
        target.mTextNotificationTitle = null;
        target.mSystemContainer = null;
        target.mRingContainer = null;
        target.mNotificationContainer = null;
        target.mMediaContainer = null;
        target.mAlarmContainer= null;
        target.mIncallContainer = null;
        target.mSpeakerphoneContainer = null;
        target.mTextSystem = null;
        target.mTextRing = null;
        target.mTextNotification = null;
        target.mTextMedia = null;
        target.mTextAlarm = null;
        target.mTextIncall = null;
        target.mTextSpeakerphone = null;
    }
}
