/*
 * Binds the quick-row views with ButterKnife and turns two kinds of tap into ItemClickListener
 * calls that carry the row's adapter position. getLayoutId names the layout whose ids the bindings
 * expect.
 */
package com.brirotix.volumebutler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.ItemClickListener;

/**
 * One quick schedule row: name, profile name and icon, duration and a running/stopped mark. A tap
 * on the row reports onItemClick, a tap on the options icon onOptionsClick.
 */
public class QuickViewHolder extends BaseViewHolder {
    @BindView(R.id.options)
    public ImageView options;
    @BindView(R.id.txt_quick_name)
    public TextView txt_quick_name;
    @BindView(R.id.txt_profile_name)
    public TextView txt_profile_name;
    @BindView(R.id.txt_time)
    public TextView txt_time;
    @BindView(R.id.iv_profile_icon)
    public ImageView iv_profile_icon;
    @BindView(R.id.iv_onOff)
    public ImageView iv_onOff;

    public QuickViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        // Must run before the listeners are set, because the bound fields stay null until this
        // call.
        ButterKnife.bind(this, itemView);

        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it follows moves, and is
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                listener.onOptionsClick(v, getAdapterPosition());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, getAdapterPosition());
            }
        });
    }

    public static int getLayoutId() {
        return R.layout.adapter_quick;
    }
}
