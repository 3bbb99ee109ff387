/*
 * Wraps a ViewPager that must be its first child and hands it every touch the container receives,
 * shifted so the gesture begins at the container's centre. It also listens to the pager and
 * redraws itself while a page scroll is in progress.
 */
package com.lorrono.baodianshipin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

@SuppressLint("NewApi")
public class TopStoriesPagerContainer extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    boolean scrolling = false;
    private Point center = new Point();
    private Point downPoint = new Point();

    public TopStoriesPagerContainer(Context context) {
        super(context);
        init();
    }

    public TopStoriesPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopStoriesPagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    @Override
    protected void onFinishInflate() {
        try {
            // If there are no children or the first child is not a ViewPager, the resulting
            // exception becomes the IllegalStateException below, so inflation fails.
            viewPager = (ViewPager) getChildAt(0);
            viewPager.setOnPageChangeListener(this);
        } catch (Exception e) {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w / 2;
        center.y = h / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = (int) ev.getX();
                downPoint.y = (int) ev.getY();
                break;
        }

        // The shift comes from the latest ACTION_DOWN and applies to every later event: with
        // centre (200, 100) and a down at (50, 80), each point moves by (150, 20).
        final int offsetX = center.x - downPoint.x;
        final int offsetY = center.y - downPoint.y;
        ev.offsetLocation(offsetX, offsetY);
        return viewPager.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (scrolling) {
            // Redraws only between a drag starting and the pager settling back to idle, as tracked
            // by onPageScrollStateChanged.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int i2) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        final boolean scrolling = state != ViewPager.SCROLL_STATE_IDLE;
        this.scrolling = scrolling;
    }
}
