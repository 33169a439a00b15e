/*
 * Collects the entry name in one step of a creation wizard. newInstance packs the event type, item
 * and a name hint into arguments, and onCreate reads the hint back. onViewCreated prefills the
 * text field when an item is being edited and lets Enter or Done move the host to the next step.
 * save() hands the typed text to the host, which onAttach requires to be a CreateFlowController.
 */
package com.brirotix.volumebutler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.CreateFlowController;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Base;

public class X_CreateFragment_Name extends X_BaseCreateFragment implements WizardStep {

    private CreateFlowController listener;

    protected EditText nameInput;

    private View rootView;
    private String hint = "";

    public X_CreateFragment_Name() {}

    /**
     * The item goes in as a Parcelable under "item" and the hint as a string under "hint"; only
     * "hint" is read back in this class.
     */
    public static X_CreateFragment_Name newInstance(int eventType, String entryNameHint, Base item) {
        X_CreateFragment_Name fragment = new X_CreateFragment_Name();
        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        args.putString("hint", entryNameHint);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called at the end of onViewCreated; it does nothing until onCreateView has found the field,
     * and it closes the soft keyboard through the field's window token.
     */
    private void hideKeyboard() {
        if (nameInput == null) {
            return;
        }

        InputMethodManager input = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
    }

    @Override
    public void save() {
        if (listener != null) {
            // The field's text, even an empty string, is passed on unchanged; nothing is sent
            // while no host is attached.
            listener.setName(nameInput.getText().toString());
        }
    }

    @Override
    public void discard() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement CreateFlowController makes this cast throw
        // ClassCastException at attach time.
        listener = (CreateFlowController) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments or no "hint" key, hint stays the empty string, so setHint below
            // shows nothing.
            hint = args.getString("hint", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_name, container, false);
        nameInput = (EditText) rootView.findViewById(R.id.name);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Makes the keyboard offer a Done action, which the listener below treats as "go to the
        // next step".
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key arrives with an event, acted on at key down only. The soft
                // keyboard's Done arrives as the action id, with the event possibly null, so both
                // are accepted.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE))
                        && listener != null) {
                    listener.goToNextStep();
                    return true;
                }

                return false;
            }
        });

        // 2 = editing an existing item
        if (eventType == 2 && item != null) {
            nameInput.setText(item.name);
        }
        // The hint is set in both create and edit mode and only shows while the field is empty.
        nameInput.setHint(hint);

        hideKeyboard();
    }

}
