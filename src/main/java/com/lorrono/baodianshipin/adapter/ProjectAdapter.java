/*
 * Lists the entries of a special topic: each row shows title, type, description and a cover image
 * inside a box sized to a 16:9 ratio of the available width. Tapping a row opens VideoFragment for
 * that entry's series in the activity's second content area. When a special name has been set, the
 * tap is also reported through Analytics. Rows are recycled via a ViewHolder kept in the view's
 * tag, and setInfos swaps the backing list and refreshes.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoFragment;
import com.lorrono.baodianshipin.entity.Special;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter {
    /**
     * Looks up the row's views once and resizes the container at creation, so recycled rows keep
     * the computed height.
     */
    class ViewHolder {
        RelativeLayout layout;
        TextView titleView;
        TextView categoryView;
        TextView describeView;
        ImageView coverView;

        public ViewHolder(View root) {
            super();
            this.layout = (RelativeLayout) root.findViewById(R.id.project_rl);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.layout
                    .getLayoutParams();
            // Height is 9/16 of ApplicationContext.dWidth minus 20dp. For example, 1080 minus 60
            // pixels (if dip2px(20) gives 60) is 1020, and 1020 * 9 / 16 = 573 after integer
            // truncation.
            layoutParams.height = ((ApplicationContext.dWidth - CommonUtils.dip2px(20)) * 9) / 16;
            this.layout.setLayoutParams(layoutParams);
            this.titleView = (TextView) root.findViewById(R.id.project_title);
            this.categoryView = (TextView) root.findViewById(R.id.project_category);
            this.describeView = (TextView) root.findViewById(R.id.project_describe);
            this.coverView = (ImageView) root.findViewById(R.id.project_cover);
        }
    }

    /**
     * Holds the series id, title and mode captured at bind time; getView always passes mode 0.
     */
    private class SeriesClickListener implements View.OnClickListener {
        int seriesId;
        int mode;
        String title;

        public SeriesClickListener(int seriesId, String title, int mode) {
            super();

            this.seriesId = seriesId;
            this.mode = mode;
            this.title = title;
        }

        public void onClick(View view) {
            VideoFragment fragment = VideoFragment
                    .newInstance(this.seriesId, null, this.mode);
            // Replaces whatever is in real_second_content without adding to the back stack.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.real_second_content, fragment);
            transaction.commit();
            // Analytics is skipped while specialName is null or empty, which is the state until
            // setSpecialName is called.
            if ((ProjectAdapter.this.specialName != null)
                    && (ProjectAdapter.this.specialName.isEmpty() == false)) {
                Analytics.clickSpecialContentSeries(ProjectAdapter.this.specialName,
                        this.title);
            }
        }
    }

    private ArrayList<Special> items;
    private MainFragmentActivity activity;
    private LayoutInflater inflater;
    private BitmapUtils bitmapUtils;
    private String specialName;

    public ProjectAdapter(Activity activity) {
        super();
        this.items = new ArrayList<Special>();
        // The activity must be a MainFragmentActivity; any other type fails here with
        // ClassCastException.
        this.activity = (MainFragmentActivity) activity;
        this.inflater = LayoutInflater.from(ApplicationContext.mContext);
        this.bitmapUtils = CommonUtils.getBitmapUtils();
    }

    public int getCount() {
        // A null list reports zero rows.
        int count = this.items != null ? this.items.size() : 0;
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_project, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A fresh listener on each bind so that a recycled row opens the series it currently
        // shows.
        holder.layout.setOnClickListener(new SeriesClickListener(this.items.get(position)
                .getSerieId(), this.items.get(position).getTitle(), 0));
        holder.titleView.setText(this.items.get(position).getTitle());
        holder.categoryView.setText(this.items.get(position).getType());
        holder.describeView.setText(this.items.get(position).getContent());
        // Displayed with the default xUtils config, with no rounding callback.
        this.bitmapUtils.display(holder.coverView, this.items.get(position).getImgUrl());
        return convertView;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setInfos(ArrayList<Special> infos) {
        this.items = infos;
        this.notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; it only affects clicks made after the call.
     */
    public void setSpecialName(String name) {
        this.specialName = name;
    }
}
