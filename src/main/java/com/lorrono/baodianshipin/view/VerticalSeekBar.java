/*
 * A SeekBar laid out and drawn vertically by swapping width and height when measuring and sizing,
 * and by rotating the canvas before the stock drawing. Touches are handled here, with y mapped to
 * progress and the top as max. A press starts tracking at once unless the bar is flagged as inside
 * a scrolling container; then tracking waits until the finger moves past the touch slop. Each
 * progress change replays onSizeChanged with the swapped size.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar{

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // touchSlop is set only here; after the other constructors it stays 0, so in a scrolling
        // container any vertical move starts tracking.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean scrollingContainer = false;

    public boolean isInScrollingContainer() {
        return scrollingContainer;
    }

    public void setInScrollingContainer(boolean scrollingContainer) {
        this.scrollingContainer = scrollingContainer;
    }

    float offset;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Hands the base class height as width and width as height, so it lays its track along the
        // view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back: a 40×300 slot is measured
        // as 300×40 and reported as 40×300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        // Rotating by −90° and shifting by −height maps horizontal x to height − x, so the drawing
        // stays on the canvas and progress grows upward.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    private float downY;
    private boolean tracking;
    private int touchSlop;
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean take = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Inside a scrolling container a press only records y, so the parent can still
                    // claim the gesture until the slop is crossed.
                    if (isInScrollingContainer()) {
                        downY = event.getY();
                    } else {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        setProgressFromTouch(event);
                        disallowParentIntercept();
                        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking) {
                        setProgressFromTouch(event);
                    } else if (Math.abs(event.getY() - downY) > touchSlop) {
                        setPressed(true);
                        invalidate();
                        startTracking();
                        setProgressFromTouch(event);
                        disallowParentIntercept();
                    }
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        setProgressFromTouch(event);
                        stopTracking();
                        setPressed(false);
                    } else {
                        startTracking();
                        setProgressFromTouch(event);
                        stopTracking();
                    }
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            take = true;
        }
        return take;
    }

    private void setProgressFromTouch(MotionEvent event) {
        final int height = getHeight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int available = height - paddingTop - paddingBottom;
        int y = (int) event.getY();
        float scale;
        float progress = 0;
        // Touches below the bottom padding clamp to 0 and touches above the top padding clamp to
        // max; only in-range touches add offset.
        if (y > height - paddingBottom) {
            scale = 0.0f;
        } else if (y < paddingTop) {
            scale = 1.0f;
        } else {
            // With height 220, padding 10 and 10 and available 200, y = 60 gives (200 - 60 + 10) /
            // 200 = 0.75, i.e. 75 of a max of 100, plus offset.
            scale = (float) (available - y + paddingTop) / (float) available;
            progress = offset;
        }

        final int max = getMax();
        progress += scale * max;
        setProgress((int) progress);
    }

    void startTracking() {
        tracking = true;

    }

    void stopTracking() {
        tracking = false;

    }

    private void disallowParentIntercept() {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        this.onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
