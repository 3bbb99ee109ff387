/*
 * Feeds a home ListView with two row kinds: category header rows and rows holding up to two series
 * cards side by side. Header rows behave differently depending on homeCategory: on "home" their
 * "more" link either switches a category tab or opens a category page, and on "home_category" it
 * opens a more-list page. A card tap reports analytics, then either requests a special-topic page
 * over HTTP or opens the video screen. The global ApplicationContext.isCanClick flag gates those
 * taps. The listeners in this package reach the host activity through the package-private activity
 * field.
 */
package com.lorrono.baodianshipin.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.VideoFragment;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.HomeRow;
import com.lorrono.baodianshipin.entity.RegionCategory;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter {

    private ArrayList<HomeRow> items;
    /**
     * 显示图片的设置
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private String categoryName;
    /**
     * Only "home" and "home_category" are acted on in getView; any other value leaves a header row
     * with just its title set.
     */
    private String homeCategory = "home";
    private int mode;

    FragmentActivity activity;
    private ListView listView;

    public HomeAdapter(FragmentActivity activity, ListView listView, String homeCategory, int mode) {
        this.activity = activity;
        this.listView = listView;
        this.items = new ArrayList<HomeRow>();
        this.homeCategory = homeCategory;
        this.mode = mode;
    }

    /**
     * Two layouts are used, so ListView keeps separate recycle pools and only returns a
     * convertView inflated for the same type, which keeps the tag casts below consistent.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        if (null == items || items.size() == 0)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Header rows (isMenu) map to type 0 and card rows to type 1; the empty-list guard avoids
     * indexing into nothing.
     */
    @Override
    public int getItemViewType(int position) {
        if (null == items || items.size() == 0)
            return 0;
        else
            return items.get(position).isMenu() ? 0 : 1;
    }

    class MenuViewHolder {

        TextView itemTitle;
        TextView goMore;
        ImageView icon;

        public MenuViewHolder(View view) {
            this.itemTitle = (TextView) view.findViewById(R.id.item_tv_right);
            this.goMore = (TextView) view.findViewById(R.id.item_go_more);
            this.icon = (ImageView) view.findViewById(R.id.item_left_icon);
        }
    }

    class HomeItemViewHolder {

        ImageView imageLeft;
        ImageView imageRight;
        RelativeLayout leftLayout;
        RelativeLayout rightCardView;
        RelativeLayout onlineBgLeft;
        RelativeLayout onlineBgRight;
        RelativeLayout rightLayout;
        RelativeLayout goldFrameLeft;
        RelativeLayout goldFrameRight;
        TextView playCountLeft;
        TextView playCountRight;
        TextView titleLeft;
        TextView titleRight;
        TextView onlineCountLeft;
        TextView onlineCountRight;

        public HomeItemViewHolder(View view) {
            this.playCountLeft = (TextView) view.findViewById(R.id.item_play_count_tv_left);
            this.playCountRight = (TextView) view.findViewById(R.id.item_play_count_tv_right);
            this.imageLeft = (ImageView) view.findViewById(R.id.item_image_left);
            this.imageRight = (ImageView) view.findViewById(R.id.item_image_right);
            this.leftLayout = (RelativeLayout) view.findViewById(R.id.item_left_layout);
            this.onlineBgLeft = (RelativeLayout) view.findViewById(R.id.play_online_count_bg_left);
            this.onlineBgRight = (RelativeLayout) view.findViewById(R.id.play_online_count_bg_right);
            this.rightLayout = (RelativeLayout) view.findViewById(R.id.item_right_layout);
            this.goldFrameLeft = (RelativeLayout) view.findViewById(R.id.gold_frame_left);
            this.goldFrameRight = (RelativeLayout) view.findViewById(R.id.gold_frame_right);
            this.onlineCountLeft = (TextView) view.findViewById(R.id.item_online_count_left);
            this.onlineCountRight = (TextView) view.findViewById(R.id.item_online_count_right);
            this.titleLeft = (TextView) view.findViewById(R.id.item_series_title_left);
            this.titleRight = (TextView) view.findViewById(R.id.item_series_title_right);
            this.rightCardView = (RelativeLayout) view.findViewById(R.id.item_right_cardview);
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MenuViewHolder menuViewHolder = null;
        HomeItemViewHolder homeViewHolder = null;
        // The type decides both which layout is inflated and which holder is read from a recycled
        // view's tag.
        final int type = getItemViewType(position);

        // 创建convertView以及对布局中空间的初始化
        if (view == null) {

            switch (type) {
                case 0:
                    // 初始化菜单项视图
                    view = LayoutInflater.from(activity).inflate(R.layout.item_home_menu, parent, false);
                    menuViewHolder = new MenuViewHolder(view);
                    view.setTag(menuViewHolder);
                    break;
                case 1:
                    // 初始化主页ListView单项视图
                    view = LayoutInflater.from(activity).inflate(R.layout.item_home_item,
                            parent, false);
                    homeViewHolder = new HomeItemViewHolder(view);
                    view.setTag(homeViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    menuViewHolder = (MenuViewHolder) view.getTag();
                    break;
                case 1:
                    homeViewHolder = (HomeItemViewHolder) view.getTag();
                    break;
            }
        }

        switch (type) {
            case 0:
                final HomeRow homeRow = items.get(position);
                menuViewHolder.itemTitle.setText("" + homeRow.getCategoryName());

                // On "home", headers show an icon and a "more" link. Categories that already have
                // a tab switch to that tab through a broadcast; the others open a HomeFragment for
                // that category.
                if ("home".equals(homeCategory)) {
                    menuViewHolder.icon.setVisibility(View.VISIBLE);

                    ImageLoader.getInstance().displayImage(homeRow.getIconUrl(), menuViewHolder.icon, displayOptions);

                    menuViewHolder.goMore.setVisibility(View.VISIBLE);


                    if (ApplicationContext.categoryInfoIdList.contains(homeRow.getCategoryId())) {
                        menuViewHolder.goMore.setOnClickListener(new CategoryTabClickListener(this, homeRow));
                    } else {
                        menuViewHolder.goMore.setOnClickListener(new HomeFragmentClickListener(this, homeRow));
                    }
                } else if ("home_category".equals(homeCategory)) {
                    menuViewHolder.icon.setVisibility(View.GONE);
                    // Under "home_category" the link is shown only when the row says there is
                    // more, though its listener is set either way.
                    if (homeRow.isMore()) {
                        menuViewHolder.goMore.setVisibility(View.VISIBLE);
                    } else {
                        menuViewHolder.goMore.setVisibility(View.GONE);
                    }
                    menuViewHolder.goMore.setOnClickListener(new HomeMoreClickListener(this, homeRow));
                }

                break;
            case 1:

                final HomeRow serieRow = items.get(position);

                Serie serieLeft = serieRow.getSerieLeft();
                Serie serieRight = serieRow.getSerieRight();

                // 初始化左、右图片和标题
                if (serieLeft != null) {
                    // If a recycled card's tag names a different URL, the placeholder is shown
                    // first so the old cover does not flash.
                    if (null != homeViewHolder.imageLeft.getTag()
                            && !homeViewHolder.imageLeft.getTag().equals(serieLeft.getIcon().getUrl())) {
                        homeViewHolder.imageLeft.setImageResource(R.drawable.loading_default);
                    }
                    homeViewHolder.imageLeft.setTag(serieLeft.getIcon().getUrl());
                    // Each card takes half the screen width less a 1dp gap, with a 16:9 height.
                    // For example, a width of 1080 with dip2px(1.0f) returning 3 gives (1080-3)/2
                    // = 538, and 538*9/16 = 302 after integer division.
                    int iconWidth = (ApplicationContext.dWidth - CommonUtils.dip2px(1.0f)) / 2;
                    // 16:9比例的高度
                    int iconHeight = iconWidth * 9 / 16;
                    RelativeLayout.LayoutParams leftImageParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, iconHeight);
                    homeViewHolder.imageLeft.setLayoutParams(leftImageParams);
                    // 如果imageLeft有标签，且和记录中的记录相同。
                    if (null != homeViewHolder.imageLeft.getTag()
                            && homeViewHolder.imageLeft.getTag().equals(
                            serieLeft.getIcon().getUrl()))
                        ImageLoader.getInstance().displayImage(
                                serieLeft.getIcon().getUrl(),
                                homeViewHolder.imageLeft, displayOptions);

                    // The row index and side are captured so the click can later work out which
                    // section and slot was tapped for analytics.
                    homeViewHolder.leftLayout.setOnClickListener(new SerieClickListener(
                            serieLeft, serieLeft.getOnlineCount(), position, true));

                    // Special-topic cards show their plain title and hide the online-count badge.
                    // Other cards show the united title, the gold frame when the star is online,
                    // and play and online counts formatted by CommonUtils.formatInt.
                    if (serieLeft.getSerieType() != null && "special".equals(serieLeft.getSerieType())) {
                        homeViewHolder.onlineBgLeft.setVisibility(View.GONE);
                        homeViewHolder.titleLeft.setText(serieLeft.getTitle());
                    } else {
                        homeViewHolder.titleLeft.setText(serieLeft.getUnitedTitle());
                        if (serieLeft.getStarOnline()) {
                            homeViewHolder.goldFrameLeft.setVisibility(View.VISIBLE);
                        } else {
                            homeViewHolder.goldFrameLeft.setVisibility(View.GONE);
                        }
                        homeViewHolder.onlineBgLeft.setVisibility(View.VISIBLE);
                        homeViewHolder.playCountLeft.setText(CommonUtils.formatInt(serieLeft.getPlaysCount()));
                        homeViewHolder.onlineCountLeft.setText(CommonUtils.formatInt(serieLeft.getOnlineCount()));
                    }
                }

                // A row with only a left series keeps the right card INVISIBLE rather than GONE,
                // so the left card keeps its half-width slot.
                if (serieRight != null) {

                    homeViewHolder.rightCardView.setVisibility(View.VISIBLE);

                    if (null != homeViewHolder.imageRight.getTag()
                            && !homeViewHolder.imageRight.getTag().equals(serieRight.getIcon().getUrl())) {
                        homeViewHolder.imageRight.setImageResource(R.drawable.loading_default);
                    }
                    homeViewHolder.imageRight.setTag(serieRight.getIcon().getUrl());
                    int iconWidth = (ApplicationContext.dWidth - CommonUtils.dip2px(1.0f)) / 2;

                    // 16:9比例的高度
                    int iconHeight = iconWidth * 9 / 16;
                    RelativeLayout.LayoutParams rightImageParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            iconHeight);
                    homeViewHolder.imageRight.setLayoutParams(rightImageParams);
                    if (null != homeViewHolder.imageRight.getTag()
                            && homeViewHolder.imageRight.getTag().equals(
                            serieRight.getIcon().getUrl()))
                        ImageLoader.getInstance().displayImage(
                                serieRight.getIcon().getUrl(),
                                homeViewHolder.imageRight, displayOptions);

                    homeViewHolder.rightLayout.setOnClickListener(new SerieClickListener(
                            serieRight, serieRight.getOnlineCount(), position, false));

                    if (serieRight.getSerieType() != null && "special".equals(serieRight.getSerieType())) {
                        homeViewHolder.titleRight.setText(serieRight.getTitle());
                        homeViewHolder.onlineBgRight.setVisibility(View.GONE);
                    } else {
                        homeViewHolder.titleRight.setText(serieRight.getUnitedTitle());
                        if (serieRight.getStarOnline()) {
                            homeViewHolder.goldFrameRight.setVisibility(View.VISIBLE);
                        } else {
                            homeViewHolder.goldFrameRight.setVisibility(View.GONE);
                        }
                        homeViewHolder.onlineBgRight.setVisibility(View.VISIBLE);
                        homeViewHolder.playCountRight.setText(CommonUtils.formatInt(serieRight.getPlaysCount()));
                        homeViewHolder.onlineCountRight.setText(CommonUtils.formatInt(serieRight.getOnlineCount()));
                    }
                } else {
                    homeViewHolder.rightCardView.setVisibility(View.INVISIBLE);
                }
                break;
        }

        return view;
    }

    /**
     * 单项的集数点击监听
     */
    class SerieClickListener implements View.OnClickListener {
        // lets the top-level special callback reach this adapter
        final HomeAdapter adapter = HomeAdapter.this;
        int index;
        boolean left;
        Serie serie;
        int onlineCount;

        public SerieClickListener(Serie serie, int onlineCount, int index, boolean left) {
            this.serie = serie;
            this.onlineCount = onlineCount;
            this.index = index;
            this.left = left;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps are dropped before any analytics or navigation happens.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            // isCanClick is a shared gate; opening a video clears it here, so further card taps do
            // nothing until other code sets it back.
            if (ApplicationContext.isCanClick) {

                RegionCategory regionCategory = buildRegionInfo(index, left);

                Analytics.clickHomeRecomend(categoryName, regionCategory.getCategoryName(), serie
                        .getTitle());

                // 专题
                if (serie.getSerieType() != null && "special".equals(serie.getSerieType())) {
                    // Special topics are fetched by series id through a GET request; this listener
                    // is passed to SpecialCallback so the response handling can reach it.
                    String specialsUrl = ApiUrls.getSpecialsUrl(serie.getId());
                    HttpRequester.getInstance().doGet(specialsUrl, new SpecialCallback(this));
                } else {
                    ApplicationContext.isCanClick = false;

                    // Normal series open the video screen by series id, with no specific episode
                    // and the card's online count.
                    VideoFragment videoFragment = VideoFragment.newInstance(
                            serie.getId(), null, onlineCount);

                    FragmentTransaction transaction = activity
                            .getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.real_second_content, videoFragment);
                    transaction.commit();
                }
            }
        }

        /**
         * 构建分区统计信息
         */
        private RegionCategory buildRegionInfo(int index, boolean left) {
            // Walks upward from the tapped row to the top of the list. The first header met names
            // the category, every header met raises regionPosition, and every card row raises
            // position. Each card row holds two series, so a left card is at position*2-1 and a
            // right card at position*2. For example, with rows [header A, card, card, header B,
            // card], a left tap on index 4 gives name B, regionPosition 2, position 3 and slot 5.
            RegionCategory regionCategory = new RegionCategory();
            int regionPosition = 0;
            int position = 0;
            boolean flag = false;
            for (int i = index; i >= 0; i--) {
                if (items.get(i).isMenu()) {
                    regionPosition++;
                    if (!flag) {
                        regionCategory.setCategoryName(items.get(i).getCategoryName());
                        flag = true;
                    }
                } else {
                    position++;
                }
            }
            regionCategory.setRegionPosition(regionPosition);
            if (left) {
                regionCategory.setPosition(position * 2 - 1);
            } else {
                regionCategory.setPosition(position * 2);
            }
            return regionCategory;
        }
    }

    /**
     * The list is replaced as given, not copied, so later changes made by the caller show on the
     * next refresh.
     */
    public void setHomeInfos(ArrayList<HomeRow> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setHomeCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
