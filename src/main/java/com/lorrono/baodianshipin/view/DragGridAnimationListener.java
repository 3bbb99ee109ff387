/*
 * Blocks drag moves while a grid shift animation runs. When the animation matching the stored tag
 * ends, it swaps the start and drop items in the adapter and makes the drop position the new
 * start.
 */
package com.lorrono.baodianshipin.view;

import android.view.animation.Animation;

import com.lorrono.baodianshipin.adapter.DragAdapter;

class DragGridAnimationListener implements Animation.AnimationListener {
    final DragGrid grid;

    DragGridAnimationListener(DragGrid grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        grid.suppressMove = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
				// Only the animation whose toString matches the tag commits, so the other
				// animations in a batch end without swapping and leave moves suppressed.
				if (animation.toString().equalsIgnoreCase(grid.lastAnimationTag)) {
            ((DragAdapter) grid.getAdapter()).exchange(grid.startPosition,
                    grid.dropPosition); //交替Item数据位置
            grid.startPosition = grid.dropPosition;
            grid.dragPosition = grid.dropPosition;
            grid.suppressMove = false;
        }
    }
}
