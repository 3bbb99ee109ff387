/*
 * Draws one dot per adapter page of a bound ViewPager, sized in density-independent units, and
 * fills the dot of the current page. setViewPager makes the indicator the pager's page-change
 * listener, so onPageSelected updates currentPage and redraws, and every callback is then passed
 * on to the listener given by setOnPageChangeListener. The page count is read from the adapter at
 * each measure and draw. setCurrentItem needs setViewPager to have run first.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. It listens to the
 * pager itself; a listener set with setOnPageChangeListener is called after it.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    /**
     * Paint for the other pages' dots, translucent white; the current page's dot uses opaque white
     * from fillPaint.
     */
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius and the space between dots in pixels, fixed at construction from 3 dp and 6 dp;
     * e.g. at density 2 a dot is 12 px across with 12 px between dots.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the filled dot; set by setCurrentItem and onPageSelected, and taken modulo the page
     * count when drawn.
     */
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0x88ffffff);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        // Fails at once when the pager has no adapter yet, before anything is bound.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        // Replaces whatever single page-change listener the pager had, so an outside listener must
        // go through setOnPageChangeListener to keep getting callbacks.
        viewPager.setOnPageChangeListener(this);
        invalidate();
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
        viewPager.setCurrentItem(item);
        // currentPage is also set here, not only through onPageSelected, so the filled dot follows
        // the call at once.
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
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

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Width fits count dots, count-1 gaps and the padding, plus one pixel against truncation
        // by the int cast; e.g. 5 pages at radius 6 px and gap 12 px give 60 + 48 + 1 = 109 px
        // before padding, which resolveSize then fits to the parent's spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        // The dots are centred as a group in the view's width.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // x of the first dot's centre: the free space inside the padding split evenly on both
        // sides, plus one radius; e.g. width 209, no padding and a row of 108 give 50.5 + 6 =
        // 56.5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Successive centres are one diameter plus one gap apart.
            float cx = left + i * (2 * radius + gap);
            // The modulo keeps one dot filled when the index is past the count, e.g. page 7 of 5
            // fills dot 2.
            canvas.drawCircle(cx, cy, radius, i == currentPage % count ? fillPaint : dotPaint);
        }
    }
}
