/*
 * Lets the user name a profile and choose its icon from a grid. On each view creation it fills the
 * icons list by scanning the drawable resource class for names starting with "zz_ic_", then hands
 * the list to the inner grid adapter, which draws one cell per entry and highlights the cell whose
 * resource entry name equals selectedIcon. Grid taps overwrite selectedIcon and redraw the grid.
 * The keyboard's Done or Enter calls the host's onDoneAction, and save() pushes selectedIcon and
 * the typed text to the host that onAttach took from the attaching context.
 */
package com.brirotix.volumebutler.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.listeners.ProfileCreateHost;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.IconHelper;
import com.brirotix.volumebutler.model.Profile;
import com.brirotix.volumebutler.resource.R;
import com.brirotix.volumebutler.utils.ProfileNames;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Third wizard step for a profile: the user names it and picks an icon from a grid of drawables,
 * and save hands both to the host activity.
 */
public class X_ProfileCreateFragment_Step3 extends X_BaseCreateFragment<Profile> implements WizardStep {

    /**
     * Filled by loadIcons and read by the adapter by position; it starts empty, so the grid has no
     * cells until loadIcons has run.
     */
    ArrayList<IconHelper> icons = new ArrayList<>();
    private ProfileCreateHost host;
    /**
     * Resource entry name of the chosen drawable. This default is what save() sends when no cell
     * is tapped and no item preloads an icon.
     */
    private String selectedIcon = "zz_ic_action_volume_up";
    @BindView(com.brirotix.volumebutler.R.id.gridview)
    GridView mGridView;
    @BindView(com.brirotix.volumebutler.R.id.profileName)
    EditText mProfileName;

    /**
     * The item goes in as a Parcelable, so Profile must implement it. The eventType and item
     * fields read in onViewCreated are inherited from the base fragment.
     */
    public static X_ProfileCreateFragment_Step3 newInstance(int eventType, Profile item) {
        X_ProfileCreateFragment_Step3 fragment = new X_ProfileCreateFragment_Step3();

        Bundle args = new Bundle();
        args.putInt("eventType", eventType);
        args.putParcelable("item", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the attaching context does not implement ProfileCreateHost;
        // later host calls only check for null.
        host = (ProfileCreateHost)context;

    }

    // Collects every drawable whose field name starts with "zz_ic_" via reflection.
    private void loadIcons() {

        // This R is the resource class imported above, not the app R that the layout and id
        // references name in full. Each drawable field is a static int, hence getInt(null) below.
        Field[] fields = R.drawable.class.getFields();

        for (int i = 0; i < fields.length; i++) {
            try {
                int fieldId = fields[i].getInt(null);
                String fieldName = fields[i].getName();
                // icons outlives the view and this runs on each onViewCreated, so repeats are
                // filtered through IconHelper equality.
                if (fieldName.startsWith("zz_ic_") && !icons.contains(new IconHelper(fieldId, fieldName))) {
                    icons.add(new IconHelper(fieldId, fields[i].getName()));
                }
            } catch (Exception ex) {
                // A field that cannot be read as an int is logged and skipped, and the scan
                // continues.
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.brirotix.volumebutler.R.layout.fragment_create_profile_step_three, container, false);
        ButterKnife.bind(this, root);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProfileName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mProfileName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either a hardware Enter key (at key down) or the Done action finishes through the
                // host; otherwise the event falls through to default handling.
                if (((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE)
                        && host != null) {
                    host.onDoneAction();
                    return true;
                }
                return false;
            }
        });

        // When eventType is 2 and an item was passed, its icon and name replace the defaults
        // before the grid is built, so the stored icon is already highlighted when the grid is
        // first drawn.
        if (eventType == 2 && item != null) {
            selectedIcon = item.icon;
            mProfileName.setText(item.name);
        }

        loadIcons();

        gridAdapter = new IconGridAdapter(getActivity());
        mGridView.setAdapter(gridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection is read back from view tags (holder, then the ImageView's
                // entry-name tag set in getView) rather than from position. notifyDataSetChanged
                // makes getView repaint every cell, which clears the previous highlight.
                IconGridAdapter.IconViewHolder holder = (IconGridAdapter.IconViewHolder) v.getTag();
                selectedIcon = holder.icon.getTag().toString();
                holder.icon.setBackgroundColor(getResources().getColor(com.brirotix.volumebutler.R.color.nav_item_selected));
                gridAdapter.notifyDataSetChanged();
            }
        });

        hideKeyboard();
    }

    private void hideKeyboard() {
        if (mProfileName == null)
            return;
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mProfileName.getWindowToken(), 0);

    }

    private IconGridAdapter gridAdapter;

    @Override
    public void save() {
        if (host != null) {
            host.setIcon(selectedIcon);
            host.setName(mProfileName.getText().toString());
        }
    }

    @Override
    public void discard() {}

    public class IconGridAdapter extends BaseAdapter {

        private Context context;

        public IconGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return icons.size();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so the id passed to the click listener carries no
            // information; the click handler relies on tags instead.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the drawable id boxed as an Integer; getView turns it back into an int by
            // parsing its string form.
            return icons.get(position).resId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int resourceId = Integer.parseInt(this.getItem(position).toString());

            IconViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                convertView = inflater.inflate(com.brirotix.volumebutler.R.layout.adapter_gridview_icons, null);

                holder = new IconViewHolder();
                holder.icon = (ImageView) convertView.findViewById(com.brirotix.volumebutler.R.id.iv_icon);

                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }

            String resourceName = context.getResources().getResourceEntryName(resourceId);
            holder.icon.setTag(resourceName);
            holder.icon.setImageDrawable(ProfileNames.getIconDrawable(this.context, resourceName, Color.BLACK));

            // Both branches set the background because a recycled cell can still carry the
            // highlight of an earlier position; without the transparent reset, old selections
            // would reappear while scrolling.
            if (selectedIcon != null && resourceName != null && selectedIcon.equals(resourceName)) {
                holder.icon.setBackgroundColor(getResources().getColor(com.brirotix.volumebutler.R.color.nav_item_selected));
            } else
                holder.icon.setBackgroundColor(Color.TRANSPARENT);

            return convertView;
        }

        public class IconViewHolder {
            public ImageView icon;
        }
    }

}
