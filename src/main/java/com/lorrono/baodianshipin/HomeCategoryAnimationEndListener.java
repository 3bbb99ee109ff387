/*
 * Tracks a category item's move animation between two grids. The fragment's animating flag is true
 * from the start of the animation to its end. At the end, the floating copy is removed from its
 * container and both adapters are updated to the final state.
 */
package com.lorrono.baodianshipin;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.GridView;

import com.lorrono.baodianshipin.view.DragGrid;

class HomeCategoryAnimationEndListener implements Animation.AnimationListener {

    final HomeCategoryFragment fragment;
    final ViewGroup container;
    final View child;
    final GridView gridView;

    HomeCategoryAnimationEndListener(HomeCategoryFragment fragment, ViewGroup container, View child, GridView gridView) {
        this.fragment = fragment;
        this.container = container;
        this.child = child;
        this.gridView = gridView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Other fragment code can read this flag to tell that a move is still running.
        fragment.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.removeView(child);
        // gridView is the grid the item left. When it is a DragGrid, otherAdapter shows its new
        // item and categoryAdapter drops the entry it marked; any other grid gets the same steps
        // with the two adapters swapped.
        if (gridView instanceof DragGrid) {
            fragment.otherAdapter.setVisible(true);
            fragment.otherAdapter.notifyDataSetChanged();
            fragment.categoryAdapter.remove();
        } else {
            fragment.categoryAdapter.setVisible(true);
            fragment.categoryAdapter.notifyDataSetChanged();
            fragment.otherAdapter.remove();
        }
        fragment.animating = false;
    }
}
