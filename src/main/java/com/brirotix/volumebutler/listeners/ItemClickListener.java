/*
 * The row and its options icon report separately, each with the row's adapter position.
 */
package com.brirotix.volumebutler.listeners;

import android.view.View;

/** Row clicks reported by the list view holders. */
public interface ItemClickListener {
    void onItemClick(View view, int position);

    void onOptionsClick(View view, int position);
}
