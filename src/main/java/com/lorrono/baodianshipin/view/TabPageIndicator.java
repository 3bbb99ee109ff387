/*
 * Keeps a horizontal LinearLayout of TabView children in step with a ViewPager:
 * notifyDataSetChanged rebuilds one tab per adapter page, and setCurrentItem marks one tab
 * selected and moves the pager. onPageSelected sends swipes back through setCurrentItem before
 * forwarding them to the outside listener. The scroll to the chosen tab is deferred in a
 * TabSelectRunnable posted to this view's queue. pendingSelect holds that runnable, so a newer
 * selection removes the older one, and attaching or detaching reposts or removes it. setViewPager
 * must come before setCurrentItem or notifyDataSetChanged, since both use viewPager.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling row of text tabs over a ViewPager, one per page titled by the adapter's page title.
 * A tap on a tab shows its page (TabClickListener); a page change colours the tab and scrolls it to
 * the middle (TabSelectRunnable). It listens to the pager itself; a listener set with
 * setOnPageChangeListener is called after it.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private final LinearLayout tabLayout;
    /**
     * One listener object is shared by every tab; it is built with this indicator.
     */
    private final View.OnClickListener tabClickListener = new TabClickListener(this);
    /**
     * Package-private rather than private, so other classes in the package can read it.
     */
    ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the tab marked selected; notifyDataSetChanged pulls it back within the new tab
     * count.
     */
    private int selectedIndex;
    /** The selection waiting to be applied once laid out; TabSelectRunnable clears it. */
    Runnable pendingSelect;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // The tabs live in one LinearLayout, this scroll view's only child, which wraps its width
        // so the row can scroll sideways and fills the height.
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** One tab: its text and its page index. */
    public class TabView extends TextView {
        private final int index;

        public TabView(Context context, int index) {
            super(context);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // The previous pager stops calling this indicator before the new one is bound.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        // Builds the tabs for the new adapter, which also reselects the kept index.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Out-of-range items are ignored, which includes every item while there are no tabs.
        if (item < 0 || item >= tabLayout.getChildCount()) {
            return;
        }
        // Taken before selectedIndex changes so the runnable gets both the old tab and the new
        // one; when the old index no longer has a child this is null and the new tab is passed in
        // its place.
        View previous = tabLayout.getChildAt(selectedIndex);
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        // Every tab's selected flag is reset so only the chosen one stays set.
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            tabLayout.getChildAt(i).setSelected(i == item);
        }
        View selecting = tabLayout.getChildAt(item);
        // A scroll still queued for an older selection is dropped so only the latest runs.
        if (pendingSelect != null) {
            removeCallbacks(pendingSelect);
        }
        pendingSelect = new TabSelectRunnable(this, selecting, previous != null ? previous : selecting);
        // Posted rather than run now, so the scroll happens from the view's queue after the
        // current work, when tab widths can be known.
        post(pendingSelect);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the tabs from the pager's adapter. */
    @Override
    public void notifyDataSetChanged() {
        // Old TabViews are thrown away; each new one gets index i, matching its adapter position.
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabView tab = new TabView(getContext(), i);
            // Every tab gets the same id, android.R.id.text1.
            tab.setId(android.R.id.text1);
            // A null page title becomes empty text.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(Color.parseColor("#616161"));
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Clamps the kept selection to the new last page; with zero pages it becomes -1, Math.max
        // turns that into 0, and setCurrentItem ignores 0 because there are no tabs.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(Math.max(selectedIndex, 0));
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A selection queued before attach is posted again, since detaching removed it from the
        // queue.
        if (pendingSelect != null) {
            post(pendingSelect);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pendingSelect != null) {
            removeCallbacks(pendingSelect);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes go through setCurrentItem so the tab states and the scroll follow the pager.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
