/*
 * Lists the given apps with icon, label and a radio button. A tap reports the label, package name
 * and position to the SelectionListener, which holds the chosen package. Each bind reads the check
 * state back from getSelectedPackage, and the adapter does not re-bind rows after a tap itself.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.SelectionListener;
import com.brirotix.volumebutler.notifications.PackageInfoHelper;

import java.util.List;

/** Launchable apps with their icons; one can be chosen, the listener keeps the choice. */
@Deprecated
public class AppControlPickerAdapter extends RecyclerView.Adapter<AppControlPickerAdapter.Holder> {

    private final List<PackageInfoHelper> apps;
    private final SelectionListener listener;

    public AppControlPickerAdapter(List<PackageInfoHelper> apps, SelectionListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_app_control_picker, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the holder is created, because one
                // holder is reused for many rows. It is -1 while the holder has no current row,
                // and such taps are ignored.
                int position = holder.getAdapterPosition();
                if (position >= 0) listener.onSelected(apps.get(position).label, apps.get(position).packageName, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PackageInfoHelper app = apps.get(position);
        holder.icon.setImageDrawable(app.icon);
        holder.label.setText(app.label);
        // Only the row whose package equals the listener's selection is checked; with a null
        // selection no row is, because equals(null) is false.
        holder.selected.setChecked(app.packageName.equals(listener.getSelectedPackage()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final RadioButton selected;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.text);
            selected = view.findViewById(R.id.checkbox);
        }
    }
}
