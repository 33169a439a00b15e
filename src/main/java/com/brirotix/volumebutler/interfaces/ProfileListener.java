/*
 * Each call carries the row's item and its position, so a host can change the item and update that
 * row.
 */
package com.brirotix.volumebutler.interfaces;

/** Row actions of the profile list: tap, edit and delete. */
public interface ProfileListener<T> {
    void onSelect(T item, int position);

    void onEdit(T item, int position);

    void onDelete(T item, int position);
}
