/*
 * Base for list screens that show model items in a RecyclerView through an adapter supplied by a
 * subclass. setupViews looks up the list, the two empty views and the add button. onViewCreated
 * then builds the adapter with createAdapter and attaches a linear layout manager, an animator and
 * the optional decorations. onActivityCreated loads items into that adapter inside a weave job,
 * picks the empty view and wires the add button. The add button calls onAddItem when isEmptyState
 * is true; otherwise it passes emptyState to onListTypeChanged. The load job is cancelled in
 * onDestroyView.
 */
package com.brirotix.volumebutler.fragments

import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.brirotix.volumebutler.utils.FeatureLimits
import com.brirotix.volumebutler.utils.FeatureLimits.FragmentType
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.adapters.RecyclerAdapter
import com.brirotix.volumebutler.decorations.ItemOffsetDecoration
import com.brirotix.volumebutler.decorations.ListDividerDecoration
import com.brirotix.volumebutler.model.Base
import com.brirotix.volumebutler.resource.weave.WeaveCoroutine
import com.brirotix.volumebutler.resource.weave.catch_
import com.brirotix.volumebutler.resource.weave.tryWeave
import com.brirotix.volumebutler.views.BetterRecyclerView

abstract class BaseRecyclerViewFragment<ADAPTER : RecyclerAdapter<*, ITEM>, ITEM : Base> : BaseAppFragment() {

    private var adapter: ADAPTER? = null

    private var recyclerView: BetterRecyclerView? = null
    private var emptyView: View? = null
    private var addButton: View? = null
    private var basicEmptyView: View? = null

    /**
     * Held so that onDestroyView can cancel a load that is still running.
     */
    private var loadJob: WeaveCoroutine? = null

    abstract fun loadItems(): ArrayList<ITEM>
    abstract fun createAdapter(): ADAPTER

    /**
     * Feature type given to FeatureLimits for the item-count check, and to onListTypeChanged when
     * that check fails.
     */
    abstract val emptyState: FragmentType

    abstract fun onAddItem()

    open fun hasDivider() = false

    open fun hasItemOffset() = true

    public override fun setupViews(view: View) {
        findViews(view)
    }

    protected fun setAdapter(adapter: ADAPTER?) {
        this.adapter = adapter
    }

    protected fun getAdapter(): ADAPTER? {
        return adapter
    }

    fun getItemCount(): Int {
        // Zero when no adapter has been created yet.
        return adapter?.itemCount ?: 0
    }

    protected fun isEmptyState(): Boolean {
        // True for premium users. Otherwise true only when FeatureLimits reports that the current
        // item count is within the limit for emptyState.
        return FeatureLimits.isPremium() || FeatureLimits.isWithinLimit(emptyState, getItemCount())
    }

    fun findViews(view: View) {
        recyclerView = view.findViewById(R.id.listView)
        emptyView = view.findViewById(R.id.empty)
        addButton = view.findViewById(R.id.plus_icon)
        basicEmptyView = view.findViewById(R.id.basicEmptyView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        loadJob = tryWeave {
            // The loaded items replace the adapter's contents. If no adapter exists yet, the safe
            // call skips setItems and the loaded list is not used.
            adapter?.setItems(loadItems())

            // An eventType of 3 selects basicEmptyView as the list's placeholder; every other
            // value uses emptyView.
            if (eventType == 3) {
                recyclerView?.setEmptyView(basicEmptyView)
            } else {
                recyclerView?.setEmptyView(emptyView)
            }

            addButton?.setOnClickListener {
                if (isEmptyState()) {
                    onAddItem()
                } else {
                    onListTypeChanged(emptyState)
                }
            }
        }.catch_ { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops a load from setting items and click listeners on views that belong
        // to the destroyed view hierarchy.
        loadJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init adapter
        adapter = createAdapter()

        // Init Recycler
        recyclerView?.setHasFixedSize(true)
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.itemAnimator = DefaultItemAnimator()

        // Init decorations if any
        if (hasItemOffset()) {
            // context!! throws if the fragment is not attached at this point.
            recyclerView?.addItemDecoration(ItemOffsetDecoration(context!!, R.dimen.itemOffsetSmall))
        }

        if (hasDivider()) {
            recyclerView?.addItemDecoration(ListDividerDecoration(context, LinearLayoutManager.VERTICAL))
        }
    }

    /** A view of this fragment's layout by id (the Java subclasses' view cache). */
    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    /** Over the free limit: offers the purchase, as onListTypeChanged does. */
    fun showLimitDialog(type: FragmentType) = onListTypeChanged(type)
}
