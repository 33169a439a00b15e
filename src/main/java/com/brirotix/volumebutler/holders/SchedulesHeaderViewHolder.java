/*
 * A RecyclerView row holder for the adapter_schedules_header layout. ButterKnife fills its five
 * views. A tap on the help icon shows a long toast of help text, and a tap on the whole row goes
 * to an optional ItemClickListener with the row's adapter position.
 */
package com.brirotix.volumebutler.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ItemClickListener;

public class SchedulesHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.help_default_profile)
    public ImageView iv_help;

    @BindView(R.id.txt_schedule_name)
    public TextView txt_schedule_name;

    @BindView(R.id.txt_profile_name)
    public TextView txt_profile_name;

    @BindView(R.id.iv_profile_icon)
    public ImageView iv_profile_icon;

    @BindView(R.id.hint)
    public TextView txt_hint;

    public SchedulesHeaderViewHolder(View itemView, final Context context, final ItemClickListener itemClickListener) {
        super(itemView);

        // This must run before the listeners below, since iv_help stays null until binding fills
        // it.
        ButterKnife.bind(this, itemView);

        iv_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, R.string.schedule_default_profile_help, Toast.LENGTH_LONG).show();
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the row
                    // has no adapter data, and the value is passed on unchanged.
                    itemClickListener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    public static int getLayoutId() {
        return R.layout.adapter_schedules_header;
    }
}
