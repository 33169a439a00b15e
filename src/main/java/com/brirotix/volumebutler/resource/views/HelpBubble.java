/*
 * Shows a sequence of help strings one at a time in a square bubble, with a hint line under the
 * text. startHelp waits mDelay, loads the strings and fades the bubble in. A tap on the text fades
 * it out, and the fade-out listener advances mStringsPosition and fades the next string in;
 * mCanClick and a detached click listener block taps while animating. A tap on the last string
 * hides the bubble, stores the done key in SharedPreferences and calls HelpBubbleEvents. withDelay
 * and displayOnceAndOnlyOnce must run before startHelp, and SavedState carries progress across
 * recreation.
 */
package com.brirotix.volumebutler.resource.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirotix.volumebutler.resource.R;

/**
 * InApp help tool
 */

public class HelpBubble extends RelativeLayout implements View.OnClickListener {
    /**
     * Preference key that, when true, makes isDone report done for every bubble that has a done
     * key. toggleForceSaveDone flips it.
     */
    public static final String FORCE_HELP_DONE = "forceHelpDone";

    private TextView mText;
    private TextView mHint;

    private Animation animFadeOut;
    private Animation animFadeOutFinal;
    private Animation animFadeIn;

    /**
     * Preference key marking this bubble done. Empty means progress is never saved and the bubble
     * shows every time.
     */
    private String mSaveWhenDoneKey = "";

    /**
     * Strings shown in order, with mStringsPosition indexing the one on screen.
     */
    private String[] mStrings = new String[]{};
    private String mHintString = "";
    private int mStringsPosition = 0;
    /**
     * Milliseconds startHelp waits before the first fade-in, read at the moment startHelp is
     * called.
     */
    private long mDelay = 0;

    /**
     * False while an animation runs and while the last string is showing. onClick uses it to
     * choose between stepping and finishing.
     */
    private boolean mCanClick = true;
    /**
     * Set by the first startHelp runnable, so later startHelp calls show nothing new.
     */
    private boolean mStarted = false;
    /**
     * Set on the first tap, and keeps the hint hidden from then on, including through later
     * setHint calls.
     */
    private boolean mHideHint = false;

    /**
     * Name of the SharedPreferences file holding the done keys and the force flag.
     */
    private static final String PREF_KEY = "HelpBubblePreferences";

    private HelpBubbleEvents mCallback;

    /*
        Animation Listener for the fade out event of the text
     */
    private Animation.AnimationListener mFadeOutAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation anim) {
            // Detaching the listener keeps taps on the text from reaching onClick while the fade
            // runs.
            mCanClick = false;
            mText.setOnClickListener(null);
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            // The bubble stays hidden for the 220 ms gap, and the end of the next fade-in makes it
            // visible again.
            HelpBubble.this.setVisibility(INVISIBLE);
            HelpBubble.this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStrings == null) return;
                    // Advances to the next string, whose text is set when the fade-in starts. With
                    // 3 strings, taps move the position from 0 to 1 to 2, where isFinalText stops
                    // further stepping.
                    if (mStrings.length > mStringsPosition) {
                        mStringsPosition++;
                        mCanClick = true;
                        HelpBubble.this.startAnimation(animFadeIn);
                    }
                }
            }, 220);
        }
    };

    /*
        Animation Listener for the fade in event of the text
     */
    private Animation.AnimationListener mFadeInAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation anim) {
            mCanClick = false;
            mText.setOnClickListener(null);
            // Setting the text at the start makes the new string fade in with the bubble rather
            // than swap in afterwards.
            if (mStrings != null && mStrings.length > mStringsPosition) {
                if (mText != null) {
                    mText.setText(mStrings[mStringsPosition]);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        @Override
        public void onAnimationEnd(Animation anim) {
            // Taps work again once the fade ends. On the last string mCanClick is cleared, so the
            // next tap takes the finishing branch of onClick.
            mCanClick = true;
            mText.setOnClickListener(HelpBubble.this);
            HelpBubble.this.setVisibility(VISIBLE);
            if (isFinalText()) {
                mCanClick = false;

            }
        }
    };

    public HelpBubble(Context context) {
        super(context);
        // Each constructor loads its own animation instances. animFadeOutFinal is separate from
        // animFadeOut so it carries no listener, and finishing does not advance the sequence.
        animFadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeOutFinal = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        setupSpecifics();
    }

    public HelpBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        animFadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeOutFinal = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        setupSpecifics();
    }

    public HelpBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animFadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeOutFinal = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        animFadeIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        setupSpecifics();
    }

    /*
        Keeps the view square by measuring height with the width spec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
        Setup the view, background, text fields etc.
     */
    private void setupSpecifics() {
        // The bubble stays invisible until the first fade-in ends, so nothing shows before
        // startHelp.
        this.setVisibility(INVISIBLE);
        this.setBackgroundResource(R.drawable.help_dropshadow);
        int dpValue = 30;
        // Converts 30 dp to pixels for this screen, for example 60 px at density 2.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getResources().getDisplayMetrics());
        this.setPadding(dp, dp, dp, dp);
        this.setGravity(Gravity.CENTER);

        this.mText = new TextView(getContext());
        mHint = new TextView(getContext());

        setupTextView();
        setupHintTextView();

        this.addView(mText);
        this.addView(mHint);

        // Only the two stepping animations get listeners, and animFadeOutFinal is left without
        // one.
        this.animFadeOut.setAnimationListener(mFadeOutAnimationListener);
        this.animFadeIn.setAnimationListener(mFadeInAnimationListener);

        this.setClickable(false); // no clicking registered on this view
    }

    /*
        Sets up the main textview
     */
    private void setupTextView() {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mText.setLayoutParams(textParams);
        mText.setBackgroundResource(R.drawable.help_bubble_inner);

        // Padding is in raw pixels, while the size is in sp, the unit setTextSize uses by default.
        mText.setPadding(20, 20, 20, 20);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.WHITE);
        mText.setTextSize(19);
        mText.setClickable(true);
        // Taps are taken on the text view rather than the bubble, which is set unclickable.
        mText.setOnClickListener(this);
    }

    /*
        Sets up the hint text view
     */
    private void setupHintTextView() {
        RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin is in raw pixels. The hint sits centered at the bottom, over the text view
        // that fills the bubble.
        hintParams.bottomMargin = 30;
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mHint.setLayoutParams(hintParams);
        mHint.setTextColor(Color.WHITE);
        mHint.setTextSize(10);
        mHint.setClickable(false);
        // mHintString is still empty here, so the hint starts blank until setHint.
        mHint.setText(mHintString);
    }

    /*
        This method starts off the whole process
    */
    public void startHelp(final String... text) {
        // A stored done key or the force flag skips the help entirely and keeps the bubble hidden.
        if (!isDone()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the first runnable to execute shows text. mStarted is set even when no
                    // strings were given, so a later startHelp also shows nothing.
                    if (!mStarted) {
                        if (text != null && text.length > 0 && !mStarted) {
                            HelpBubble.this.setText(text);
                            HelpBubble.this.startAnimation(animFadeIn);
                        }
                        mStarted = true;
                    }
                }
            }, mDelay);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /*
        Wrapper method for starting the help with string resources
     */
    public void startHelp(final Integer... textResId) {
        if (!isDone()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mStarted) {
                        if (textResId != null && textResId.length > 0 && !mStarted) {
                            HelpBubble.this.setText(textResId);
                            HelpBubble.this.startAnimation(animFadeIn);
                        }
                        mStarted = true;
                    }
                }
            }, mDelay);
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /*
        Sets the hint under the bubble
     */
    public HelpBubble setHint(String hint) {
        mHintString = hint;
        // Once the first tap has set mHideHint, the hint stays hidden. An empty hint leaves the
        // current hint text and visibility unchanged.
        if (!mHideHint) {
            if (!TextUtils.isEmpty(mHintString)) {
                mHint.setText(mHintString);
                mHint.setVisibility(VISIBLE);
            }
        } else {
            mHint.setVisibility(INVISIBLE);
        }
        return this;
    }

    /*
        Wrapper method for the string hint resource
     */
    public HelpBubble setHint(Integer stringResId) {
        // getString throws Resources.NotFoundException for an unknown id.
        mHintString = getContext().getString(stringResId);
        if (!mHideHint) {
            if (!TextUtils.isEmpty(mHintString)) {
                mHint.setText(mHintString);
                mHint.setVisibility(VISIBLE);
            }
        } else {
            mHint.setVisibility(INVISIBLE);
        }
        return this;
    }

    /*
    key value to save this help bubble from being displayed again
     */
    public HelpBubble displayOnceAndOnlyOnce(String key) {
        // Must be set before startHelp, which checks it through isDone. onClick saves it when the
        // last string is dismissed.
        mSaveWhenDoneKey = key;
        return this;
    }

    /**
     * Add a callback listener for when the help is finished
     *
     * @param callback the callback object
     * @return HelpBubble object
     */
    public HelpBubble withCallbacks(HelpBubbleEvents callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Sets the delay to show the help bubble
     *
     * @param mills delay in milliseconds
     * @return HelpBubble object
     */
    public HelpBubble withDelay(long mills) {
        // Only affects startHelp calls made after this one.
        mDelay = mills;
        return this;
    }

    /*
        Saves the state of this view when it is done
        Saves with the help of SharedPreferences
     */
    private void saveWhenDone(String key) {
        // An empty key stores nothing, so such a bubble shows again next time.
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean(key, true);
            // apply writes to disk asynchronously, but the in-memory value is visible to isDone at
            // once.
            edit.apply();
        }
    }

    /*
        Checks if HelpBubble is done from before
        Checks with the help of SharedPreferences
     */
    private boolean isDone() {
        // Without a key a bubble is never done, even when the force flag is set.
        if (TextUtils.isEmpty(mSaveWhenDoneKey)) {
            return false;
        }

        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);

        boolean hasForcedShowing = sharedPreferences.getBoolean(FORCE_HELP_DONE, false);
        if (hasForcedShowing) return true;

        return sharedPreferences.getBoolean(mSaveWhenDoneKey, false);
    }

    /**
     * Toggles the flag that marks every help bubble as done
     *
     * @param context context for SharedPreferences
     */
    public static void toggleForceSaveDone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        boolean hasForcedShowing = sharedPreferences.getBoolean(FORCE_HELP_DONE, false);
        // Flips the flag, so two calls restore the previous setting.
        sharedPreferences.edit().putBoolean(FORCE_HELP_DONE, !hasForcedShowing).apply();
    }

    /**
     * Clears all saved help bubble states
     *
     * @param context context for SharedPreferences
     */
    public static void resetSaveWhenDone(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Clearing the file also removes FORCE_HELP_DONE, which turns the force flag off.
        edit.clear();
        edit.apply();
    }

    /*
        Sets the strings
     */
    private void setText(String... strings) {
        // Shows the first string at once. The fade-in then sets the text for the current position.
        this.mStrings = strings;
        if (mText != null && mStrings.length != 0) {
            mText.setText(mStrings[0]);
        }
    }

    /*
        Wrapper method for setting strings by resource
     */
    private void setText(Integer... stringsResId) {
        // Each id is resolved through the context, and an unknown id throws.
        String[] strings = new String[stringsResId.length];
        for (int i = 0; i < stringsResId.length; i++) {
            strings[i] = getContext().getString(stringsResId[i]);
        }
        this.mStrings = strings;
        if (mText != null && mStrings != null && mStrings.length != 0) {
            mText.setText(mStrings[0]);
        }
    }

    /*
        onClick method
     */
    @Override
    public void onClick(View v) {
        // This is the stepping branch, and the first tap also hides the hint for good. Normally
        // the bubble is visible here, so the fade-out starts and its listener brings in the next
        // string.
        if (mCanClick) {
            mHint.setVisibility(View.INVISIBLE);
            mHideHint = true;
            mCanClick = false;
            if (this.getVisibility() == VISIBLE) {
                this.startAnimation(animFadeOut);
            } else {
                this.startAnimation(animFadeIn);
            }
        } else if (this.getVisibility() == VISIBLE) {
            if (isFinalText()) {
                this.startAnimation(animFadeOutFinal);
                // The bubble is hidden immediately, and because the fade-out has no listener,
                // nothing advances.
                this.setVisibility(INVISIBLE);
                // The key is saved before the callback runs.
                saveWhenDone(mSaveWhenDoneKey);
                if (mCallback != null) mCallback.onHelpFinished();
            }
        }
    }

    /*
        Checks if it is the final text in the sequence
     */
    private boolean isFinalText() {
        // With 3 strings the last is reached at position 2. An empty array counts as final at
        // position 0, since 0 >= -1, and null never does.
        return mStrings != null && mStringsPosition >= mStrings.length - 1;
    }

    /*
       Restores states after orientation changes etc
    */
    private void restoreState() {
        // Puts back the string at the saved position.
        if (mText != null && mStrings != null && mStringsPosition < mStrings.length) {
            mText.setText(mStrings[mStringsPosition]);
        }
        boolean done = isDone();
        // A recreated bubble starts invisible, so a started, unfinished sequence fades in again to
        // reappear.
        if (mStarted && !done) {
            startAnimation(animFadeIn);
        }
        // Reapplies the hint, which stays hidden if mHideHint was restored as true.
        setHint(mHintString);
        if (done) {
            setVisibility(INVISIBLE);
        }
    }

    /*
        Save view states on event
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // The framework saves and restores view state only for views that have an id.
        Parcelable savedState = super.onSaveInstanceState();
        SavedState ss = new SavedState(savedState);
        ss.stringsPosition = mStringsPosition;
        ss.canClick = mCanClick;
        ss.started = mStarted;
        ss.strings = mStrings;
        ss.hint = mHintString;
        ss.hideHint = mHideHint;
        // A null key is saved as empty, which isDone treats as no key.
        ss.doneKey = mSaveWhenDoneKey == null ? "" : mSaveWhenDoneKey;
        return ss;
    }

    /*
        Restore view states on event
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not written by this class goes to the superclass only.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        mStringsPosition = ss.stringsPosition;
        mCanClick = ss.canClick;
        mStarted = ss.started;
        mStrings = ss.strings;
        mHintString = ss.hint;
        mHideHint = ss.hideHint;
        mSaveWhenDoneKey = ss.doneKey;

        // Runs after every field is restored, since restoreState reads them.
        restoreState();
    }

    /*
        Parcelable view state of the help bubble
     */
    static class SavedState extends BaseSavedState {
        /**
         * The defaults match a freshly built view's state.
         */
        int stringsPosition = 0;

        boolean canClick = true;

        boolean started = false;

        String[] strings = new String[]{};

        String hint = "";

        boolean hideHint = false;

        String doneKey = "";

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them, so changing one needs the
         * same change in the other.
         */
        private SavedState(Parcel in) {
            super(in);
            stringsPosition = in.readInt();
            // Booleans travel as ints, with 1 meaning true.
            canClick = in.readInt() == 1;
            started = in.readInt() == 1;
            // createStringArray pairs with writeStringArray, so a null array comes back as null.
            strings = in.createStringArray();
            hint = in.readString();
            hideHint = in.readInt() == 1;
            doneKey = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(stringsPosition);
            out.writeInt(canClick ? 1 : 0);
            out.writeInt(started ? 1 : 0);
            out.writeStringArray(strings);
            out.writeString(hint);
            out.writeInt(hideHint ? 1 : 0);
            out.writeString(doneKey);
        }

        /**
         * Lets the framework rebuild a SavedState from its Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    /*
        Events raised by the help bubble
     */
    public interface HelpBubbleEvents {
        /**
         * Called from onClick when the last string is dismissed, after the done key is saved.
         */
        void onHelpFinished();
    }
}
