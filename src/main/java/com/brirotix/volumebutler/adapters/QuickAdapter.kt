package com.brirotix.volumebutler.adapters

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.holders.ItemHolder
import com.brirotix.volumebutler.interfaces.QuickClickCallback
import com.brirotix.volumebutler.resource.CommonWearUtil
import com.brirotix.volumebutler.resource.QuickItem

/**
 * Adapter for the quick-item rows. It uses the same row layout and holder as ProfileAdapter, with
 * the icon taken from iconName.
 */
class QuickAdapter(private val mContext: Context,
						   items: List<QuickItem>,
                           private val mCallback: QuickClickCallback?) : RecyclerView.Adapter<ItemHolder>() {

    private var mItems: List<QuickItem> = mutableListOf()

    init {
        this.mItems = items
    }

    /**
     * Assigning this replaces the list and redraws all rows, not only the changed ones.
     */
    var items: List<QuickItem>
        get() = mItems
        set(items) {
            this.mItems = items
            this.notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_wear_item, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = mItems[position]

        holder.text.text = item.name
        holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext, CommonWearUtil.getIconID(mContext, item.iconName)))
        // Reads the position when the row is tapped, so a row that moved since binding maps to its
        // current item. A null callback, or a row with no adapter position (being removed, or
        // waiting for a layout after a data change), makes the tap do nothing.
        holder.itemView.setOnClickListener {
            if (holder.adapterPosition != RecyclerView.NO_POSITION) mCallback?.onItemClicked(mItems[holder.adapterPosition])
        }
    }

    override fun getItemCount(): Int {
        return mItems.size
    }
}
