/*
 * Callbacks get the stored item itself with its position, not the view.
 */
package com.brirotix.volumebutler.listeners;

/** Taps on the rows of a list of stored items. */
public interface ItemListener<T> {
    void onItemClick(T item, int position);

    void onItemLongClick(T item, int position);
}
