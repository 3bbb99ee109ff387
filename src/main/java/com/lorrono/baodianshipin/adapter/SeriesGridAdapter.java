/*
 * Lays out series as a two-column grid inside a ListView. Each list row holds the series at
 * indexes 2*row and 2*row+1, so the row count is the series count halved and rounded up. In detail
 * mode each cell shows a description image and a title, and a tap opens a special through
 * SpecialRequestCallback. Otherwise only series with a video are shown, with play and online
 * counts, and a tap opens a VideoFragment. The category, home-more and search-keyword strings set
 * before a tap decide which analytics events, and whether the search hit-rate report, that tap
 * sends.
 */
package com.lorrono.baodianshipin.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.MainFragmentActivity;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

public class SeriesGridAdapter extends BaseAdapter {
    MainFragmentActivity activity;
    private ArrayList<Serie> series = new ArrayList<Serie>();
    /**
     * Images are cached on disk but not in memory and decoded as RGB_565 (two bytes per pixel
     * instead of four for ARGB_8888). They are also downsampled by an integer factor to fit the
     * view.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * When true, cells are built from getDescription and getTitle and every tap takes the special
     * path; it is set together with the list in setCategoryDetailInfo.
     */
    private boolean detailMode = false;
    private String categoryName;         // 统计时使用
    private String categoryTypeName;     // 统计时使用
    private String homeCategoryMoreTitle; // 统计时使用
    /**
     * When non-null, a normal-series tap reports a search hit with this keyword; when also
     * non-empty, taps in the first five rows are counted as top-ten search results.
     */
    private String searchKeyword;

    /**
     * The cast requires a MainFragmentActivity, whose fragment manager the click listeners use;
     * the list view is only passed to CommonUtils to get a footer.
     */
    public SeriesGridAdapter(Activity activity, ListView listView) {
        this.activity = (MainFragmentActivity) activity;
        CommonUtils.addListviewFooter(this.activity, listView, null);
    }

    public void setSearchKeyword(String keyword) {
        searchKeyword = keyword;
    }

    /**
     * Stores the caller's list itself, not a copy, and the mode flag applies to all rows from the
     * rebind that notifyDataSetChanged triggers.
     */
    public void setCategoryDetailInfo(ArrayList<Serie> series, boolean detailMode) {
        this.series = series;
        this.detailMode = detailMode;

        notifyDataSetChanged();
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryTypeName(String categoryTypeName) {
        this.categoryTypeName = categoryTypeName;
    }

    public void setHomeCategoryMoreTitle(String homeCategoryMoreTitle) {
        this.homeCategoryMoreTitle = homeCategoryMoreTitle;
    }

    /**
     * Returns the same list the adapter reads, so changes made through it are what the next bind
     * displays.
     */
    public ArrayList<Serie> getCategoryDetailInfo() {
        return series;
    }

    @Override
    public int getCount() {
        // Two series per row, rounded up: 5 series give 5/2 = 2 full rows plus one for the odd
        // item, so 3 rows; 0 series give 0 rows.
        return series.size() % 2 == 0 ? series.size() / 2 : series.size() / 2 + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_home_item, null);
            viewHolder = new SeriesViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SeriesViewHolder) convertView.getTag();
        }

        // The left index position*2 always lies inside the list, because getCount rounds up only
        // for a single leftover item; e.g. 5 series, row 2 gives index 4.
        Serie serieLeft = series.get(position * 2);
        if (detailMode) {
            if (serieLeft != null) {
                viewHolder.playOnlineBgLeft.setVisibility(View.GONE);
                // Each image is half of the screen width less 30dp, at a 16:9 ratio, with the
                // integer steps taken in order. For example, width 1080 and 30dp = 90px give
                // (990/2)*9/16 = 495*9/16 = 278 px.
                int imageHeight = (ApplicationContext.dWidth - CommonUtils.dip2px(30)) / 2 * 9 / 16;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
                viewHolder.imageLeft.setLayoutParams(params);
                // Both image views get these params here, because the right branch below never
                // sets them, so the right cell matches the left one's height.
                viewHolder.imageRight.setLayoutParams(params);

                // If this reused view last showed a different image, the placeholder goes in first
                // so the old picture is not seen while the new one loads.
                if (viewHolder.imageLeft.getTag() != null && !viewHolder.imageLeft.getTag().equals(serieLeft.getDescription())) {
                    viewHolder.imageLeft.setImageResource(R.drawable.loading_default);
                }
                viewHolder.imageLeft.setTag(serieLeft.getDescription());
                // After setTag this test passes whenever the description is non-null, so a null
                // image address skips the load.
                if (viewHolder.imageLeft.getTag() != null && viewHolder.imageLeft.getTag().equals(serieLeft.getDescription())) {
                    ImageLoader.getInstance().displayImage(serieLeft.getDescription(), viewHolder.imageLeft, imageOptions);
                }

                viewHolder.titleLeft.setText(serieLeft.getTitle());

                // -111 is the marker SeriesClickListener checks to fetch a special instead of
                // opening a video.
                viewHolder.layoutLeft.setOnClickListener(new SeriesClickListener(serieLeft, -111, position));    // 特殊处理
            }
        } else {
            // Outside detail mode a series without a video is treated as empty, and the else
            // branch clears its cell.
            if (serieLeft != null && serieLeft.getVideo() != null) {
                viewHolder.playOnlineBgLeft.setVisibility(View.VISIBLE);
                // getOnlineCount is both shown and handed to the click listener as the flag later
                // passed to VideoFragment.
                viewHolder.playCountLeft.setText("" + CommonUtils.formatInt(serieLeft.getPlaysCount()));

                int imageHeight = (ApplicationContext.dWidth - CommonUtils.dip2px(30)) / 2 * 9 / 16;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight);
                viewHolder.imageLeft.setLayoutParams(params);
                viewHolder.imageRight.setLayoutParams(params);

                if (viewHolder.imageLeft.getTag() != null && !viewHolder.imageLeft.getTag().equals(serieLeft.getIcon().getUrl())) {
                    viewHolder.imageLeft.setImageResource(R.drawable.loading_default);
                }
                viewHolder.imageLeft.setTag(serieLeft.getIcon().getUrl());
                if (viewHolder.imageLeft.getTag() != null && viewHolder.imageLeft.getTag().equals(serieLeft.getIcon().getUrl())) {
                    ImageLoader.getInstance().displayImage(serieLeft.getIcon().getUrl(), viewHolder.imageLeft, imageOptions);
                }

                viewHolder.titleLeft.setText(serieLeft.getUnitedTitle());
                viewHolder.onlineCountLeft.setText("" + serieLeft.getOnlineCount());
                viewHolder.layoutLeft.setOnClickListener(new SeriesClickListener(serieLeft, serieLeft.getOnlineCount(), position));
            } else {
                // Cancels any image load still running for this view so it cannot land after the
                // cell is cleared. It then resets the tag, texts and click listener so no earlier
                // series stays tappable.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageLeft);
                viewHolder.imageLeft.setImageResource(R.drawable.loading_default);
                viewHolder.imageLeft.setTag(null);
                viewHolder.titleLeft.setText("");
                viewHolder.playCountLeft.setText("");
                viewHolder.onlineCountLeft.setText("");
                viewHolder.playOnlineBgLeft.setVisibility(View.GONE);
                viewHolder.layoutLeft.setOnClickListener(null);
            }
        }

        // Hidden first on every bind so a reused row keeps no stale right cell; it becomes visible
        // only when a right series exists and passes the same mode checks as the left.
        viewHolder.cardRight.setVisibility(View.INVISIBLE);
        // For the last row of an odd list, e.g. 5 series at row 2, index 5 is not below size 5, so
        // the right card stays hidden.
        if (series.size() > position * 2 + 1) {
            Serie serieRight = series.get(position * 2 + 1);

            if (detailMode) {
                if (serieRight != null) {
                    viewHolder.cardRight.setVisibility(View.VISIBLE);

                    if (viewHolder.imageRight.getTag() != null && !viewHolder.imageRight.getTag().equals(serieRight.getDescription())) {
                        viewHolder.imageRight.setImageResource(R.drawable.loading_default);
                    }
                    viewHolder.imageRight.setTag(serieRight.getDescription());
                    if (viewHolder.imageRight.getTag() != null && viewHolder.imageRight.getTag().equals(serieRight.getDescription())) {
                        ImageLoader.getInstance().displayImage(serieRight.getDescription(), viewHolder.imageRight, imageOptions);
                    }
                    viewHolder.titleRight.setText(serieRight.getTitle());
                    viewHolder.layoutRight.setOnClickListener(new SeriesClickListener(serieRight, -111, position)); // 特殊处理
                    viewHolder.playOnlineBgRight.setVisibility(View.GONE);
                }
            } else {
                // Unlike the left cell, a right series without a video is not cleared field by
                // field; the card just stays invisible.
                if (serieRight != null && serieRight.getVideo() != null) {
                    viewHolder.cardRight.setVisibility(View.VISIBLE);

                    viewHolder.playOnlineBgRight.setVisibility(View.VISIBLE);
                    viewHolder.playCountRight.setText("" + CommonUtils.formatInt(serieRight.getPlaysCount()));
                    if (viewHolder.imageRight.getTag() != null && !viewHolder.imageRight.getTag().equals(serieRight.getIcon().getUrl())) {
                        viewHolder.imageRight.setImageResource(R.drawable.loading_default);
                    }
                    viewHolder.imageRight.setTag(serieRight.getIcon().getUrl());
                    if (viewHolder.imageRight.getTag() != null && viewHolder.imageRight.getTag().equals(serieRight.getIcon().getUrl())) {
                        ImageLoader.getInstance().displayImage(serieRight.getIcon().getUrl(), viewHolder.imageRight, imageOptions);
                    }
                    viewHolder.titleRight.setText(serieRight.getUnitedTitle());
                    viewHolder.onlineCountRight.setText("" + serieRight.getOnlineCount());
                    viewHolder.layoutRight.setOnClickListener(new SeriesClickListener(serieRight, serieRight.getOnlineCount(), position));
                }
            }
        }

        return convertView;
    }

    /**
     * Built for each bound cell with its series, a flag (-111 for the special path, otherwise the
     * online count) and the list row, not the series index.
     */
    class SeriesClickListener implements View.OnClickListener {
        // lets the top-level special-request callback reach this adapter
        final SeriesGridAdapter adapter = SeriesGridAdapter.this;
        Serie series;
        int specialFlag;
        int position;

        public SeriesClickListener(Serie series, int specialFlag, int position) {
            this.series = series;
            this.specialFlag = specialFlag;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Taps that come too close together are dropped before anything else runs.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // The shared ApplicationContext.isCanClick gate blocks taps while false; only the
            // video path below clears it, and the special path leaves it unchanged.
            if (ApplicationContext.isCanClick) {
                if (specialFlag == -111) { // 特殊处理
                    // Fetches the special by series id; SpecialRequestCallback picks the fragment
                    // to show from the reply.
                    HttpRequester.getInstance().doGet(ApiUrls.getSpecialsUrl(series.getId()), new SpecialRequestCallback(this));
                } else {
                    // Cleared before opening the video so further taps on any grid are ignored
                    // until it is set to true again.
                    ApplicationContext.isCanClick = false;

                    if (searchKeyword != null) {
                        reportSearchHitRate(searchKeyword, series.getId());
                    }

                    VideoFragment fragment = VideoFragment.newInstance(series.getId(), null, specialFlag);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // Replaces the second content container without adding to the back stack.
                    transaction.replace(R.id.real_second_content, fragment);
                    transaction.commit();

                    // 首页分类栏更多统计
                    if (homeCategoryMoreTitle != null && !homeCategoryMoreTitle.isEmpty()) {
                        Analytics.clickHomeCategoryMoreSeries(homeCategoryMoreTitle, series.getTitle());
                    }
                    // 分类栏统计
                    if (categoryTypeName != null && categoryName != null && !categoryTypeName.isEmpty() && !categoryName.isEmpty()) {
                        Analytics.clickCategoryPageSeries(categoryTypeName, categoryName, series.getTitle());
                    }
                    // 搜索页热门视频统计
                    if (searchKeyword != null && !searchKeyword.isEmpty() && position < 5) {
                        // position is the row, so rows 0 to 4 cover the first ten series at two
                        // per row; e.g. series index 9 sits in row 4.
                        Analytics.clickSearchResultTop10Series(series.getTitle());
                    }
                }
            }

        }
    }

    /**
     * Sends the keyword as q and the series id as sid through HttpRequester. SearchHitRateCallback
     * ignores the reply, so the tap goes on whether or not the report succeeds.
     */
    private void reportSearchHitRate(String keyword, int seriesId) {
        Logger.d("hitrate", "search result " + keyword + " " + seriesId);
        RequestParams params = new RequestParams();
        params.addBodyParameter("q", keyword);
        params.addBodyParameter("sid", "" + seriesId);
        HttpRequester.getInstance().doGet(ApiUrls.getSearchHitRateUrl(), params, new SearchHitRateCallback(this));
    }

    /**
     * Looks up every view of one two-cell row once, at inflation, so binds read fields instead of
     * calling findViewById.
     */
    class SeriesViewHolder {
        TextView playCountLeft; // 播放次数
        TextView playCountRight;
        ImageView imageLeft;
        ImageView imageRight;
        RelativeLayout layoutLeft;
        RelativeLayout layoutRight;
        RelativeLayout playOnlineBgLeft;  // 在线人数的控件
        RelativeLayout playOnlineBgRight;
        TextView onlineCountLeft;
        TextView onlineCountRight;
        TextView titleLeft;
        TextView titleRight;
        /**
         * Wraps the whole right cell so one visibility change hides or shows it.
         */
        RelativeLayout cardRight;

        public SeriesViewHolder(View itemView) {
            playCountLeft = (TextView) itemView.findViewById(R.id.item_play_count_tv_left);
            playCountRight = (TextView) itemView.findViewById(R.id.item_play_count_tv_right);
            imageLeft = (ImageView) itemView.findViewById(R.id.item_image_left);
            imageRight = (ImageView) itemView.findViewById(R.id.item_image_right);
            layoutLeft = (RelativeLayout) itemView.findViewById(R.id.item_left_layout);
            layoutRight = (RelativeLayout) itemView.findViewById(R.id.item_right_layout);
            playOnlineBgLeft = (RelativeLayout) itemView.findViewById(R.id.play_online_count_bg_left);
            playOnlineBgRight = (RelativeLayout) itemView.findViewById(R.id.play_online_count_bg_right);
            onlineCountLeft = (TextView) itemView.findViewById(R.id.item_online_count_left);
            onlineCountRight = (TextView) itemView.findViewById(R.id.item_online_count_right);
            titleLeft = (TextView) itemView.findViewById(R.id.item_series_title_left);
            titleRight = (TextView) itemView.findViewById(R.id.item_series_title_right);
            cardRight = (RelativeLayout) itemView.findViewById(R.id.item_right_cardview);
        }
    }
}
