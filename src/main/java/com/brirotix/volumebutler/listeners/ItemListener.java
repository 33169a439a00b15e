package com.brirotix.volumebutler.listeners;

/** Taps on a list row, reported with the row's item (the list fragments' adapters call it). */
public interface ItemListener<T> {
    void onItemClick(T item, int position);

    void onItemLongClick(T item, int position);
}
