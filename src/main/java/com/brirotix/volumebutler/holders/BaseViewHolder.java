/*
 * Common supertype, so adapters can hold rows of several kinds behind one ViewHolder type.
 */
package com.brirotix.volumebutler.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Base of the list rows; each subclass binds its views from itemView. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
