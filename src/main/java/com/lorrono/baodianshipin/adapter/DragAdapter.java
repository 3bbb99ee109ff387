/*
 * Backs a drag-sortable grid of Category items. getView inflates a fresh square cell for each
 * position, loads its icon through the shared ImageLoader, and then blanks the cell when one of
 * three flags applies. Callers reorder the items with exchange, hide the last cell with
 * setVisible, and delete with setRemove followed by remove. All of these work on the same list
 * object that getCategoryArrayList hands out. Only the calls that change the list or the removal
 * mark redraw the grid themselves.
 */
package com.lorrono.baodianshipin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * A square grid of categories with drag reordering and removal. Blank placeholder cells come from
 * the flags set by exchange, setVisible and setRemove.
 */
public class DragAdapter extends BaseAdapter {
	/**
	 * Used only to obtain a LayoutInflater in getView.
	 */
	private Context context;
	/**
	 * Held by reference, not copied: addItem, exchange and remove edit this list in place.
	 */
	private ArrayList<Category> categories;
	private RelativeLayout itemLayout;
	private TextView titleView;
	private ImageView iconView;
	/**
	 * True lets the moved item draw normally at its new slot after exchange, instead of the
	 * one-off blank cell. setShowDropItem sets it without redrawing.
	 */
	private boolean showDropItem = false;
	/**
	 * Raised by exchange and lowered by the first getView call for dropPosition, so that cell is
	 * drawn blank only once.
	 */
	private boolean justExchanged = false;
	/**
	 * Package-private and true by default; false blanks whichever item is currently last.
	 */
	boolean visible = true;
	/**
	 * -1 means no cell is pending removal.
	 */
	public int remove_position = -1;
	/**
	 * Target index of the most recent exchange; getView reads it only while justExchanged is set.
	 */
	private int dropPosition;
	/**
	 * RGB_565 uses 2 bytes per pixel and drops alpha; IN_SAMPLE_INT decodes at an integer
	 * downscale.
	 */
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	/**
	 * A null list is accepted: getCount then reports 0 and no cell is drawn.
	 */
	public DragAdapter(Context context, ArrayList<Category> categories) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Category getItem(int position) {
		return (categories == null || categories.size() == 0) ? null : categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes whenever exchange or remove shifts it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call inflates a new cell, and the itemLayout, titleView
		// and iconView fields point only at the most recent one.
		View view = LayoutInflater.from(context).inflate(R.layout.item_home_category, null);
		itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
		// This gives three square columns. On a 1080 px screen with 1 dp = 3 px, each side is
		// (1080 - 3) / 3 = 359 px.
		layoutParams.height = layoutParams.width = (ApplicationContext.dWidth - CommonUtils.dip2px(1)) / 3;
		itemLayout.setLayoutParams(layoutParams);
		titleView = (TextView) view.findViewById(R.id.item_text);
		iconView = (ImageView) view.findViewById(R.id.item_icon);

		Category item;

		item = getItem(position);

		ImageLoader.getInstance().displayImage(item.getIcon(), iconView, displayOptions);

		titleView.setText(item.getTitle());

		// The first category stays fixed and cannot be pressed.
		if (position == 0) {
			itemLayout.setEnabled(false);
		}

		// After exchange, the drop cell is drawn once as an empty selected slot unless
		// showDropItem is set. Clearing justExchanged limits this to a single getView call.
		if (justExchanged && (position == dropPosition) && !showDropItem) {
			titleView.setText("");
			iconView.setImageDrawable(null);
			// Selected and enabled mark the blank slot. Enabling is needed because position 0 was
			// just disabled above and may itself be the drop cell.
			itemLayout.setSelected(true);
			itemLayout.setEnabled(true);
			justExchanged = false;
		}

		// While visible is false, the last cell is drawn blank.
		if (!visible && (position == categories.size() - 1)) {
			titleView.setText("");
			iconView.setImageDrawable(null);
			itemLayout.setSelected(true);
			itemLayout.setEnabled(true);
		}

		// The slot marked by setRemove stays blank until remove() deletes it.
		if (remove_position == position) {
			titleView.setText("");
			iconView.setImageDrawable(null);
		}
		return view;
	}

	public void addItem(Category category) {
		// New items go to the end, so while visible is false the newly added item is the one drawn
		// blank.
		categories.add(category);
		notifyDataSetChanged();
	}

	public void exchange(int dragPostion, int dropPosition) {
		// Recorded before the move, so the next getView blanks the dragged item at its new index.
		this.dropPosition = dropPosition;
		// Both positions must be indexes into the list. If they are equal, the else branch inserts
		// a copy at that index and removes the original one place later. For example, [A,B,C]
		// dragged from 1 to 1 stays [A,B,C], but the slot is still blanked once.
		Category dragItem = getItem(dragPostion);

		// Insert first, then delete the old entry. Dragging 1 to 3 in [A,B,C,D]: adding at 4 gives
		// [A,B,C,D,B], and removing 1 gives [A,C,D,B].
		if (dragPostion < dropPosition) {
			// dropPosition is below the size here, so dropPosition + 1 is at most the size and the
			// insert stays in range.
			categories.add(dropPosition + 1, dragItem);
			categories.remove(dragPostion);
		} else {
			// Dragging 3 to 1: adding at 1 gives [A,D,B,C,D], and removing 4 gives [A,D,B,C].
			categories.add(dropPosition, dragItem);
			categories.remove(dragPostion + 1); // the insert before it shifted the dragged item by one
		}
		justExchanged = true;
		notifyDataSetChanged();
	}

	public ArrayList<Category> getCategoryArrayList() {
		// Returns the live list, not a copy.
		return (ArrayList<Category>) categories;
	}

	public void setRemove(int position) {
		// Only marks the slot: the item stays in the list and in getCount until remove runs.
		remove_position = position;
		notifyDataSetChanged();
	}

	public void remove() {
		// Needs a prior setRemove with a valid index; at -1, ArrayList.remove throws.
		categories.remove(remove_position);
		// Resetting matters because the next item has shifted into this index. Removing 2 from
		// [A,B,C,D] gives [A,B,D], and D would be drawn blank if the mark stayed.
		remove_position = -1;
		notifyDataSetChanged();
	}

	/**
	 * visible, remove_position and justExchanged survive the swap and apply to the new list by
	 * index.
	 */
	public void setListDate(ArrayList<Category> list) {
	    // There is no notifyDataSetChanged here. Likewise, setVisible and setShowDropItem take
	    // effect only on the next redraw.
	    categories = list;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setShowDropItem(boolean showDropItem) {
		this.showDropItem = showDropItem;
	}
}
