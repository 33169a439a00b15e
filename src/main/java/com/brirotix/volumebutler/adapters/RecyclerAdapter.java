/*
 * Holds the rows in one ArrayList and pairs every change with the matching RecyclerView notify
 * call, so subclasses only create and bind holders. getItems returns the live list itself. Changes
 * made through that list reach the screen only after a notify call.
 */
package com.brirotix.volumebutler.adapters;

import android.support.v7.widget.RecyclerView;

import com.brirotix.volumebutler.model.Base;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of stored items; rows are matched by id on update.
 */
public abstract class RecyclerAdapter<VH extends RecyclerView.ViewHolder, T extends Base> extends RecyclerView.Adapter<VH> {

    protected final ArrayList<T> items = new ArrayList<>();

    public void setItems(List<T> newItems) {
        items.clear();
        // A null list leaves the adapter empty.
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        // Unlike setItems, this needs a non-null list, because addAll throws on null.
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Replaces the row with the same id; an unknown id is added. */
    public void updateItem(T item) {
        for (int i = 0; i < items.size(); i++) {
            // A row whose id is null never matches. An incoming item with a null id therefore
            // never matches either and is always appended.
            if (items.get(i).id != null && items.get(i).id.equals(item.id)) {
                items.set(i, item);
                notifyItemChanged(i);
                return;
            }
        }
        addItem(item);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored instead of throwing.
        if (position < 0 || position >= items.size()) return;
        items.remove(position);
        notifyItemRemoved(position);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
