/*
 * Generic wizard activity over a pager that cannot be swiped. The item being edited comes from the
 * launching intent, from saved state, or from createItem, and getItem creates one lazily if still
 * null. Each step is a layout from getPageLayouts that the adapter inflates and remembers by
 * position. On the last page, Next calls save on every page view that is a WizardStep and then
 * saveItem. The pager and step strip select each other's page, and each page change refreshes the
 * title and buttons through updateNavigation.
 */
package com.brirotix.volumebutler.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brirotix.volumebutler.R;
import com.brirotix.volumebutler.listeners.WizardStep;
import com.brirotix.volumebutler.model.Base;
import com.brirotix.volumebutler.model.BaseFurtherExtended;
import com.brirotix.volumebutler.views.NoSwipeViewPager;
import com.brirotix.volumebutler.views.StepPagerStrip;

/**
 * Base wizard activity for creating and editing an item.
 */
public abstract class BaseCreateActivity<T extends Base> extends AppCompatActivity {

    /**
     * Starts at 1 and is overwritten in onCreate from the extras or the saved state.
     */
    protected int eventType = 1;

	protected T item;

    protected NoSwipeViewPager pager;
    protected StepPagerStrip stepStrip;
    protected Button nextButton, prevButton;
    protected TextView titleView;
    protected PageAdapter adapter;
	
	public abstract int getTitleForStep(int step);
    
    /**
     * Returns the layout resources for each step of the wizard
     */
	public abstract int[] getPageLayouts();
	
	/**
	 * Returns the number of steps in the wizard
	 */
    public abstract int getPageCount();
	
    /**
     * Is called once the pager and its adapter have been set up
     */
    public void onPagesReady() {}
    
	/**
	 * Is called when the last step of the wizard is finished
	 */
	public abstract void saveItem();
	/**
	 * Creates the item for the wizard
	 */
	public abstract T createItem();

	/**
	 * True when at least one of the seven weekday flags on target is set.
	 */
	public boolean hasAnyDaySelected(BaseFurtherExtended target){
		return target.monday || target.tuesday || target.wednesday || target.thursday || target.friday || target.saturday || target.sunday;
	}
	
    /**
     * On the last page, or in a one-page wizard, Next reads Finish, and Previous is hidden on the
     * first page; with four pages, position 3 shows Finish and position 0 hides Previous.
     */
    protected void updateNavigation() {
        int position = pager.getCurrentItem();
        titleView.setText(getTitleForStep(position));

        if (position == getPageCount() - 1 || getPageCount() == 1) {
            nextButton.setText(R.string.common_finish);
        } else {
            nextButton.setText(R.string.common_next);
            nextButton.setEnabled(position != getPageCount());
        }
        prevButton.setVisibility(position <= 0 ? View.INVISIBLE : View.VISIBLE);

        // The view is null if the page has not been instantiated yet; instanceof is then false and
        // nothing is discarded.
        View view = adapter.getViewAt(position);
        if (view instanceof WizardStep) {
            ((WizardStep) view).discard();
        }
    }
    
    /**
     * Inflates each step from getPageLayouts()[position] and keeps the view in a SparseArray keyed
     * by position, so the activity can reach a page's view while the pager holds it.
     */
    protected class PageAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private SparseArray<View> views = new SparseArray<View>(getPageCount());

        public PageAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        public View getViewAt(int position) {
            return views.get(position);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(getPageLayouts()[position], null);
            container.addView(view);
            views.put(position, view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            ((ViewPager) container).removeView(view);
            views.remove(position);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
        
        @Override
        public int getCount() {
            return getPageCount();
        }
    }
    
    public T getItem() {
    	if (item == null) {
    		item = createItem();
    	}
    	
		return item;
	}
    
    /**
     * Instantiates the UI of the wizard and
     * attaches listeners to the buttons 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_base);

        // A fresh launch reads eventType and item from the intent; Bundle.getInt gives 0 when
        // extras exist but lack eventType, while having no extras at all gives 1. After recreation
        // both come from the state written in onSaveInstanceState.
        if (savedInstanceState == null) {
        	Bundle extras = getIntent().getExtras();
        	if (extras != null) {
            	eventType = extras.getInt("eventType");
                item = extras.getParcelable("item");
        	}else{
        		eventType = 1;
        	}
		}else{
			eventType = savedInstanceState.getInt("eventType", 1);
            item = savedInstanceState.getParcelable("item");
		}
        
        if (item == null){
        	item = createItem();
        }
        
        pager = (NoSwipeViewPager) findViewById(R.id.pager);
        stepStrip = (StepPagerStrip) findViewById(R.id.strip);
        stepStrip.setPageCount(getPageCount());
        
        adapter = new PageAdapter(getLayoutInflater());
        pager.setAdapter(adapter);
        // A limit equal to the page count keeps every page instantiated, so the save loop on
        // Finish can reach each step's view.
        pager.setOffscreenPageLimit(getPageCount());

        // Restores the page saved under position, after setAdapter so the pager already knows its
        // pages.
        if (savedInstanceState != null) {
        	int position =  savedInstanceState.getInt("position", 0);
            pager.setCurrentItem(position);
        }

        nextButton = (Button) findViewById(R.id.next_button);
        prevButton = (Button) findViewById(R.id.prev_button);
        
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getTitleForStep(0));
        
        onPagesReady();
        
        stepStrip.setOnPageSelectedListener(new StepPagerStrip.OnPageSelectedListener() {
            // clamp the selection to the last page
            @Override
            public void onPageSelected(int position) {
                // With four pages, a selection of 6 becomes 3; the pager is moved only if it is
                // not already on that page.
                position = Math.min(adapter.getCount() - 1, position);
                if (pager.getCurrentItem() != position) {
                    pager.setCurrentItem(position);
                }
            }
        });

        // Keeps the strip, title and buttons in step with the pager, including page changes made
        // by the buttons.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
                stepStrip.setCurrentPage(position);
                updateNavigation();
            }
        });

        // initialize buttons
        updateNavigation();
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.next_button:
					// Every step's save runs before saveItem, so steps can write their input
					// into the item before it is checked and stored.
					if (pager.getCurrentItem() == getPageCount() - 1) {
						for (int position = 0; position < getPageCount(); position++) {
							View view1 = adapter.getViewAt(position);
							if (view1 instanceof WizardStep) {
								((WizardStep) view1).save();
							}
						}

						saveItem();
					} else {
						// On any page but the last, advance by one; the page-change listener then
						// refreshes the navigation.
						pager.setCurrentItem(pager.getCurrentItem() + 1);
					}
                    break;
                case R.id.prev_button:
                    pager.setCurrentItem(pager.getCurrentItem() - 1);
                    break;
            }
        }
    };

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("eventType", eventType);
		outState.putInt("position", pager.getCurrentItem());
		// getItem creates the item if it is still null; onCreate reads these same three keys back
		// after recreation.
		outState.putParcelable("item", getItem());
	}
}
