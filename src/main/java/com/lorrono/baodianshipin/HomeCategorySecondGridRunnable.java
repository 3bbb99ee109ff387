/*
 * Starts moving a tapped category from the other grid to the user grid. It reads the window
 * position of userGrid's last visible child as the end point and marks position for removal in
 * otherAdapter. It then animates the item with otherGrid as its source grid.
 */
package com.lorrono.baodianshipin;

import android.widget.ImageView;

import com.lorrono.baodianshipin.entity.Category;

class HomeCategorySecondGridRunnable implements Runnable {
    final HomeCategoryFragment fragment;
    final int position;
    final ImageView view;
    final int[] location;
    final Category category;

    HomeCategorySecondGridRunnable(HomeCategoryFragment fragment, int position, ImageView view, int[] location, Category category) {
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
            fragment.userGrid.getChildAt(fragment.userGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
            // The mark is set before the animation so the end listener can remove this entry.
            fragment.otherAdapter.setRemove(position);
            fragment.animateItemMove(view, location, endLocation, category, fragment.otherGrid);
        } catch (Exception e) {
        }
    }
}
