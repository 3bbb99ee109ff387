/*
 * Starts a drag on a long press in the grid, refusing when dragging is off or the item is at
 * position 0. Otherwise it records the item's size, the grid's row count and the touch offsets,
 * snapshots the item into a bitmap, vibrates and passes the bitmap to the grid's drag start. It
 * then hides the original item and returns true to mark the long press handled.
 */
package com.lorrono.baodianshipin.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lorrono.baodianshipin.R;

class DragGridLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGrid grid;
    final int downX;
    final int downY;
    final int itemLeft;
    final int itemTop;

    DragGridLongClickListener(DragGrid grid, int downX, int downY, int itemLeft, int itemTop) {
        this.grid = grid;
        this.downX = downX;
        this.downY = downY;
        this.itemLeft = itemLeft;
        this.itemTop = itemTop;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //不允许拖拽时直接返回
        if (!grid.canDrag) {
            return false;
        }
        grid.startPosition = position;
        grid.dragPosition = position;
        //第一个频道不能移动
        if (grid.startPosition < 1) {
            return false;
        }
        // Child indexes count from the first visible item, so subtracting getFirstVisiblePosition
        // maps the adapter position to its on-screen view.
        ViewGroup itemView = (ViewGroup) grid
                .getChildAt(grid.dragPosition - grid.getFirstVisiblePosition());

        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        layout.setSelected(true);
        layout.setEnabled(false);
        //拖动的时候，记录下拖动控件的高度和宽度。
        grid.itemHeight = itemView.getHeight();
        grid.itemWidth = itemView.getWidth();
        grid.pendingPosition = grid.getCount();
        // This gives the row count rounded up: 10 items in 4 columns leave 10 % 4 = 2, so 10 / 4 +
        // 1 = 3 rows, while 8 items give exactly 2.
        grid.pageOffset = grid.pendingPosition % grid.columnCount;
        if (grid.pageOffset != 0) {
            grid.scrollOffset = grid.pendingPosition / grid.columnCount + 1;
        } else {
            grid.scrollOffset = grid.pendingPosition / grid.columnCount;
        }
        if (grid.dragPosition == AdapterView.INVALID_POSITION) {
            return false;
        }
        grid.offsetX = grid.windowX - itemView.getLeft();
        grid.offsetY = grid.windowY - itemView.getTop();
        grid.lastTouchX = downX - downY;
        grid.lastTouchY = itemLeft - itemTop;
        grid.dragContainer = itemView;
        // Dropping the old cache first makes getDrawingCache render the item as it looks now, in
        // its selected state, before the copy is taken.
        itemView.destroyDrawingCache();
        itemView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(itemView
                .getDrawingCache());//根据一个Bitmap图片，创建一个打算在窗体上使用的拖动阴影这
        //震动一下
        grid.vibrator.vibrate(50);
        grid.startDrag(bitmap, downX, itemLeft);
        grid.hideDropItem();
        itemView.setVisibility(View.INVISIBLE);
        grid.suppressMove = false;
        // Stops the parent from taking over the touch stream while the item is dragged.
        grid.requestDisallowInterceptTouchEvent(true);
        return true;
    }
}
