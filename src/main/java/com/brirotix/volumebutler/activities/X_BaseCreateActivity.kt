/*
 * A generic multi-page creation wizard: a subclass supplies the page count, titles, fragments, a
 * fresh item and the final save, and this class wires them into a pager with a step strip and
 * Next/Previous buttons. The item of type T comes from saved state, from the intent extras, or
 * from createItem, and the subclass shares it with its fragments. The adapter caches each fragment
 * it instantiates by position. On the last page's Next, each cached WizardStep gets save() before
 * saveAndFinish() runs. Event type, page position and item go into the instance state and are read
 * back in onCreate.
 */
package com.brirotix.volumebutler.activities

import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brirotix.volumebutler.R
import com.brirotix.volumebutler.listeners.WizardStep
import com.brirotix.volumebutler.model.Base
import com.brirotix.volumebutler.model.BaseFurtherExtended
import com.brirotix.volumebutler.resource.ViewStyler
import com.brirotix.volumebutler.views.NoSwipeViewPager
import com.brirotix.volumebutler.views.StepPagerStrip

abstract class X_BaseCreateActivity<T : Base> : AppCompatActivity() {

    /**
     * The number of pages (wizard steps).
     */
    abstract fun getPageCount(): Int

    /**
     * Maps a page index to the string resource shown as the title; it is called with 0 at setup
     * and with the current position on each page change.
     */
    abstract fun getTitleResId(pageIndex: Int): Int

    /**
     * The pager widget holding the wizard steps.
     */
    protected val pager: ViewPager
        get() = findViewById<NoSwipeViewPager>(R.id.pager)!!

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    protected var pagerAdapter: StepPagerAdapter? = null
        /**
         * Assigned only in onCreate, so it is null before setup and callers reach it through safe
         * calls.
         */
        private set
    /**
     * The next button.
     */
    protected val nextButton: AppCompatButton
        get() = findViewById<AppCompatButton>(R.id.next_button)!!

    /**
     * The previous button.
     */
    protected val prevButton: AppCompatButton
        get() = findViewById<AppCompatButton>(R.id.prev_button)!!

    /**
     * The event type, read from the intent extras or the saved state.
     */
    protected var eventType: Int = 1
        /**
         * Stays 1 when the intent has no extras or the saved state has no value for the key.
         */
        private set

    /**
     * The item representation.
     */
    private var mItem: T? = null

    /**
     * Creates the item on first read if none is set, so the getter never returns null; onCreate
     * normally fills it earlier.
     */
    val item: T
        get() {
            if (mItem == null) {
                mItem = createItem()
            }
            return mItem as T
        }

    /**
     * Called when neither the intent nor the saved state supplies an item.
     */
    abstract fun createItem(): T

    protected fun setPrevEnabled(enabled: Boolean) {
        prevButton.isEnabled = enabled
    }

    /**
     * Subclasses return true to stop Previous from moving the pager back.
     */
    protected open fun shouldBlockPrev() : Boolean {
        return false
    }

    abstract fun saveAndFinish()
    abstract fun createFragments(): Array<Fragment>

    /**
     * Next on the last page (index getPageCount() - 1, so 3 for a four-page wizard) saves each
     * cached step and then calls saveAndFinish; on any other page it advances by one. Previous
     * steps back one unless shouldBlockPrev says otherwise.
     */
    private val navigationListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.next_button -> {
                    if (pager.currentItem == getPageCount() - 1) {
                        // Save changes
                        for (i in 0..getPageCount() - 1) {
                            // Only fragments the adapter has instantiated and not destroyed are in
                            // the cache; a page never created is skipped.
                            val f = pagerAdapter?.getCachedFragment(i)
                            if (f is WizardStep) {
                                f.save()
                            }
                        }

                        saveAndFinish()
                    } else {
                        pager.currentItem = pager.currentItem + 1
                    }
                }

                R.id.prev_button -> if (!shouldBlockPrev()) {
                    pager.currentItem = pager.currentItem - 1
                }
            }
        }
    }

    /**
     * Keeps a position-to-fragment map next to the FragmentPagerAdapter so the activity can reach
     * live pages by index.
     */
    protected inner class StepPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private val fragments = SparseArray<Fragment>(getPageCount())

        override fun getItem(position: Int): Fragment {
            var cachedFragment = getCachedFragment(position)
            if (cachedFragment == null)
                // createFragments builds the whole array on each call, and only the entry at this
                // position is kept.
                cachedFragment = createFragments()[position]

            return cachedFragment
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Routes through instantiateAndCache so fragments the FragmentManager restores are
            // cached too, not only those built by getItem.
            return instantiateAndCache(container, position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Drops the cache entry so a destroyed fragment is no longer saved or discarded.
            fragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        override fun getCount(): Int {
            return getPageCount()
        }

        fun instantiateAndCache(container: ViewGroup, position: Int): Fragment {
            val f = super.instantiateItem(container, position) as Fragment
            fragments.put(position, f)
            return f
        }

        fun getCachedFragment(position: Int): Fragment? {
            return fragments.get(position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ViewStyler.setStatusBarLight(this)

        // The result stays CANCELED unless a subclass sets another before finishing, for example
        // when the user backs out.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.activity_create_base)

        // A fresh launch reads the event type and item from the intent; a recreation reads them
        // from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            val extras = intent.extras
            if (extras != null) {
                eventType = extras.getInt("eventType")
                mItem = extras.getParcelable<Parcelable>("item") as T?
            } else {
                eventType = 1
            }
        } else {
            eventType = savedInstanceState.getInt("eventType", 1)
            mItem = savedInstanceState.getParcelable<Parcelable>("item") as T?
        }

        if (mItem == null) {
            mItem = createItem()
        }

        (findViewById<StepPagerStrip>(R.id.strip)!!).setPageCount(getPageCount())

        pagerAdapter = StepPagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        // With the limit equal to the page count, every page stays instantiated and cached, so the
        // Finish loop can reach all steps.
        pager.offscreenPageLimit = getPageCount()

        if (savedInstanceState != null) {
            val position = savedInstanceState.getInt("position", 0)
            // Restores the page after recreation; it runs after the adapter is attached so the
            // pager has pages to move to.
            pager.currentItem = position
        }

        nextButton.setOnClickListener(navigationListener)
        prevButton.setOnClickListener(navigationListener)

        (findViewById<TextView>(R.id.createTitle)!!).setText(getTitleResId(0))

        // Hook for subclasses, run after the pager and buttons are set up but before the page
        // listeners are added.
        onAfterSetup()

        (findViewById<StepPagerStrip>(R.id.strip)!!).setOnPageSelectedListener { position ->
            if (pagerAdapter != null) {
                // Clamps a tap on the strip to the last page and skips the assignment when the
                // pager is already there; for example, position 5 with 4 pages becomes 3.
                val pos = Math.min(pagerAdapter!!.count - 1, position)
                if (pager.currentItem != pos) {
                    pager.currentItem = pos
                }
            }
        }

        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {

                (findViewById<StepPagerStrip>(R.id.strip)!!).setCurrentPage(position)
                // Keeps the strip, title and buttons in step with the pager, whether the button,
                // the strip or code changed the page.
                updateUi()
            }
        })

        // Applies the starting state, since no page-change event fires for the first page.
        updateUi()
    }

    open fun onAfterSetup() {}

    /**
     * Refreshes the title, the Next/Finish label and Previous's visibility, then calls discard()
     * on the current step if it is cached.
     */
    protected open fun updateUi() {
        val position = pager.currentItem
        (findViewById<TextView>(R.id.createTitle)!!).setText(getTitleResId(position))

        // A single-page wizard shows Finish from the start.
        if (pager.currentItem == getPageCount() - 1 || getPageCount() == 1) {
            (findViewById<AppCompatButton>(R.id.next_button)!!).setText(R.string.common_finish)
        } else {
            (findViewById<AppCompatButton>(R.id.next_button)!!).setText(R.string.common_next)
            nextButton.isEnabled = position != getPageCount()
        }

        // On the first page Previous is hidden rather than disabled, and it keeps its layout
        // space.
        prevButton.visibility = if (position <= 0) View.INVISIBLE else View.VISIBLE

        val f = pagerAdapter?.getCachedFragment(position)
        if (f is WizardStep) {
            f.discard()
        }

    }

    /**
     * True if at least one weekday flag of the given item is set.
     */
    fun hasAnyFlag(item: BaseFurtherExtended): Boolean {
        return item.monday || item.tuesday || item.wednesday || item.thursday || item.friday || item.saturday || item.sunday
    }

    /**
     * Writes the three keys onCreate reads back: eventType, position and item.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt("eventType", eventType)
        outState.putInt("position", pager.currentItem)
        // The getter guarantees a value.
        outState.putParcelable("item", item)
    }

    /** A view of the wizard's layout by id. */
    open fun findCachedView(id: Int): View? = findViewById(id)
}
