/*
 * Fills a grid of Category items with square cells and no reordering. getView inflates each cell
 * fresh, loads its icon through ImageLoader, then blanks the last cell while visible is false, and
 * also the cell marked by setRemove. addItem, setRemove and remove change the list or the mark and
 * redraw at once; setListDate and setVisible leave the refresh to the caller. The list is kept by
 * reference and is also a public field, so edits made through the field, the getter or the adapter
 * all act on one list.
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
 * Grid adapter for home categories, three square cells per row. A cell can be drawn blank while it
 * is hidden or marked for removal.
 */
public class OtherCategoryAdapter extends BaseAdapter {
    /**
     * Used only to inflate cells.
     */
    private Context context;
    /**
     * Public, and the same object that getCategoryArrayList returns. null is accepted and reads as
     * an empty grid.
     */
    public ArrayList<Category> categoryArrayList;
    /**
     * Reassigned on every getView call, so these three fields refer to the latest cell only.
     */
    private RelativeLayout itemLayout;
    private ImageView itemIcon;
    private TextView itemTitle;
    private DisplayImageOptions displayOptions;

    public OtherCategoryAdapter(Context context, ArrayList<Category> categoryArrayList) {
        super();
        this.visible = true;
        this.remove_position = -1;

        // The same image options as DragAdapter: memory and disk caching, RGB_565 bitmaps and
        // integer-step downscaling.
        this.displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        this.context = context;
        this.categoryArrayList = categoryArrayList;
    }

    public int getCount() {
        // A null list counts as empty.
        int count = this.categoryArrayList == null ? 0 : this.categoryArrayList.size();
        return count;
    }

    public Category getItem(int position) {
        Category item;
        // Returns null for a null or empty list; any other out-of-range position throws from
        // ArrayList.get.
        if ((this.categoryArrayList == null) || (this.categoryArrayList.size() == 0)) {
            item = null;
        } else {
            item = this.categoryArrayList.get(position);
        }

        return item;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after remove.
        return ((long) position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for every position, and convertView is never reused.
        View root = LayoutInflater.from(this.context).inflate(R.layout.item_home_category, null);
        this.itemLayout = (RelativeLayout) root.findViewById(R.id.item_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.itemLayout.getLayoutParams();
        // Screen width less 1dp, split into three equal squares. If dip2px(1) is 3px, a 1080px
        // screen gives (1080 - 3) / 3 = 359px per side.
        int size = (ApplicationContext.dWidth - CommonUtils.dip2px(1)) / 3;
        layoutParams.width = size;
        layoutParams.height = size;
        this.itemLayout.setLayoutParams(layoutParams);
        this.itemTitle = (TextView) root.findViewById(R.id.item_text);
        this.itemIcon = (ImageView) root.findViewById(R.id.item_icon);
        // The grid asks only for positions below getCount, so this yields a list entry rather than
        // null.
        Category item = this.getItem(position);
        ImageLoader.getInstance().displayImage(item.getIcon(), this.itemIcon,
                this.displayOptions);
        this.itemTitle.setText(item.getTitle());
        // When visible is false, the last item keeps its cell but is drawn without text or icon.
        if ((!this.visible) && (position == (this.categoryArrayList.size() - 1))) {
            this.itemTitle.setText("");
            this.itemIcon.setImageDrawable(null);
        }

        // The item marked by setRemove is also drawn blank until remove() runs.
        if (this.remove_position == position) {
            this.itemTitle.setText("");
            this.itemIcon.setImageDrawable(null);
        }

        return root;
    }

    /**
     * The constructor sets visible to true and remove_position to -1, which marks no item.
     */
    boolean visible;
    /**
     * Public, so callers can set the mark directly, but only setRemove also redraws.
     */
    public int remove_position;

    public ArrayList<Category> getCategoryArrayList() {
        return this.categoryArrayList;
    }

    public void addItem(Category item) {
        // Appended last, so while visible is false the new item becomes the blank cell.
        this.categoryArrayList.add(item);
        this.notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // The item remains in the list and in getCount; only its text and icon are cleared on the
        // next draw.
        this.remove_position = position;
        this.notifyDataSetChanged();
    }

    public void remove() {
        // Precondition: setRemove was called with a valid index, because ArrayList.remove throws
        // for -1.
        this.categoryArrayList.remove(this.remove_position);
        // Cleared because the following item shifts into this index. Removing 2 from [A,B,C,D]
        // leaves [A,B,D], and D would be blank if the mark stayed.
        this.remove_position = -1;
        this.notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must refresh the grid.
     */
    public void setListDate(ArrayList<Category> categoryArrayList) {
        // visible and remove_position are kept and apply to the new list by position.
        this.categoryArrayList = categoryArrayList;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        // Does not refresh the grid either.
        this.visible = visible;
    }
}
