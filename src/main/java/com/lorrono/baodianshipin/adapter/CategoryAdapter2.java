/*
 * Supplies category tiles, each an icon and a title, to an AdapterView from a list of Category
 * objects. getView reuses rows through a CategoryViewHolder kept in the view's tag. It sizes each
 * tile as a square and loads the icon through the shared ImageLoader with options built once in
 * the constructor. setInfos swaps the list and asks the view to redraw.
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

public class CategoryAdapter2 extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    public ArrayList<Category> categoryArrayList;
    private Context context;

    /**
     * Built once and reused by every getView call.
     */
    private DisplayImageOptions displayOptions;


    public CategoryAdapter2(Context context, ArrayList<Category> categoryArrayList) {
        this.context = context;
        this.categoryArrayList = categoryArrayList;
        // Images are cached in memory and on disk and decoded as RGB_565 with power-of-two
        // subsampling. This keeps each bitmap smaller than a full-colour ARGB_8888 decode.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        return categoryArrayList == null ? 0 : categoryArrayList.size();
    }

    @Override
    public Category getItem(int position) {
        // Returns null for a null or empty list and otherwise indexes the list directly.
        return categoryArrayList == null || categoryArrayList.size() == 0 ? null : categoryArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the category.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder viewHolder;
        // A row is inflated only when no recycled view is given. Recycled rows carry their holder
        // in the tag, so the findViewById lookups run once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, null);
            viewHolder = new CategoryViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.layoutView.getLayoutParams();
        // The tile side is (screen width - 40dp in pixels) / 3 with integer division. For example,
        // a 1080px width with dip2px(40) = 120 gives (1080 - 120) / 3 = 320px square.
        layoutParams.width = layoutParams.height = (ApplicationContext.dWidth - CommonUtils.dip2px(40.0F)) / 3;
        viewHolder.layoutView.setLayoutParams(layoutParams);

        Category category = getItem(position);
        // The loader fetches asynchronously and sets the image on iconView when it is ready.
        ImageLoader.getInstance().displayImage(category.getIcon(), viewHolder.iconView, displayOptions);
        viewHolder.titleView.setText(category.getTitle());

        return convertView;
    }

    /**
     * Keeps the given list reference itself and triggers a redraw.
     */
    public void setInfos(ArrayList<Category> categoryArrayList) {
        this.categoryArrayList = categoryArrayList;
        notifyDataSetChanged();
    }

    /**
     * Caches the three child views of one tile row.
     */
    class CategoryViewHolder {
        TextView titleView;
        ImageView iconView;
        RelativeLayout layoutView;

        public CategoryViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.item_text);
            iconView = (ImageView) convertView.findViewById(R.id.item_icon);
            layoutView = (RelativeLayout) convertView.findViewById(R.id.item_layout);
        }
    }
}
