/*
 * Shows a list of profiles as RecyclerView rows, each with the profile's name and an icon looked
 * up from its profileIcon name. The adapter keeps the given list itself rather than a copy, and
 * setItems can swap it for another, which redraws every row. Tapping a row passes that row's
 * current item to the optional callback.
 */
package com.brirotix.volumebutler.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.holders.ItemHolder
import com.brirotix.volumebutler.interfaces.ProfileClickCallback
import com.brirotix.volumebutler.resource.CommonWearUtil
import com.brirotix.volumebutler.resource.ProfileItem

class ProfileAdapter(private val mContext: Context,
						 items: List<ProfileItem>,
                         private val mCallback: ProfileClickCallback?) : RecyclerView.Adapter<ItemHolder>() {

    private var mItems: List<ProfileItem> = mutableListOf()

    init {
        this.mItems = items
    }

    fun getItems(): List<ProfileItem> {
        return mItems
    }

    /**
     * Replaces the whole list and rebinds every row, since no finer change is known. Later edits
     * to the passed list only show after another notify.
     */
    fun setItems(items: List<ProfileItem>) {
        mItems = items
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_wear_item, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The position comes from RecyclerView and is below getItemCount, so it is in range of
        // mItems.
        val item = mItems[position]
        holder.text.text = item.name
        holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, CommonWearUtil.getIconID(mContext, item.profileIcon)))
        holder.itemView.setOnClickListener {
            // Taps are ignored when no callback was given, or when the row has no adapter
            // position (being removed, or waiting for a layout after a data change).
            if (mCallback != null && holder.adapterPosition != RecyclerView.NO_POSITION) {
                mCallback.onItemClicked(mItems[holder.adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }
}
