/*
 * Starts moving a tapped category from the user grid to the other grid. It reads the window
 * position of the other grid's last visible child as the end point and marks the item at position
 * for removal in categoryAdapter. It then passes both points to animateItemMove.
 */
package com.lorrono.baodianshipin;

import android.widget.ImageView;

import com.lorrono.baodianshipin.entity.Category;

class HomeCategoryFirstGridRunnable implements Runnable {
    final HomeCategoryFragment fragment;
    final int position;
    final ImageView view;
    final int[] location;
    final Category category;

    HomeCategoryFirstGridRunnable(HomeCategoryFragment fragment, int position, ImageView view, int[] location, Category category) {
        this.fragment = fragment;
        this.position = position;
        this.view = view;
        this.location = location;
        this.category = category;
    }

    @Override
    public void run() {
        try {
            int[] endLocation = new int[2];
            // 获取终点的坐标
            fragment.otherGrid.getChildAt(fragment.otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
            // The mark must be set before the animation, because the end listener removes the
            // marked entry.
            fragment.categoryAdapter.setRemove(position);
            fragment.animateItemMove(view, location, endLocation, category, fragment.userGrid);
        } catch (Exception e) {
        }
    }
}
