package com.brirotix.volumebutler.listeners;

/** A tap or long tap on a list row, with the row's item. */
public interface ItemListener<T> {
    void onItemClick(T item, int position);

    void onItemLongClick(T item, int position);
}
