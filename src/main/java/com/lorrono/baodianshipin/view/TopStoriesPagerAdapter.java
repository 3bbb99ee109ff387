/*
 * Supplies banner pages to a ViewPager. Each page is inflated from a layout and gets its image
 * from Universal Image Loader and its description as title. When the app is in live mode and the
 * banner has a broadcast, the page also gets a label saying whether that broadcast is upcoming,
 * over or on now. Pages are added to the container when created and removed when destroyed, with
 * each page view serving as its own key. setBannerData replaces the list and tells the pager to
 * refresh.
 */
package com.lorrono.baodianshipin.view;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.Banner;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * banner的PagerAdapter
 */
public class TopStoriesPagerAdapter extends PagerAdapter {


    private LayoutInflater inflater;

    private ArrayList<Banner> bannerData;
    /**
     * Disk-only caching, RGB_565 pixels and integer subsampling keep banner bitmaps small in
     * memory.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public TopStoriesPagerAdapter(FragmentActivity activity, ArrayList<Banner> paths) {
        inflater = LayoutInflater.from(activity);
        bannerData = paths;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout is inflated with a null parent; the container only receives it further down
        // via addView.
        View imageLayout = inflater.inflate(R.layout.item_main_top_view, null);
        ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
        TextView title = (TextView) imageLayout.findViewById(R.id.title);
        TextView liveRemind = (TextView) imageLayout.findViewById(R.id.live_remind);
        ImageLoader.getInstance().displayImage(bannerData.get(position).getImageUrl(), imageView, displayOptions);
        title.setText(bannerData.get(position).getDescription());

        if (ApplicationContext.isLive) {
            if (bannerData.get(position).getLiveBroadcast() != null) {
                Long currentTime = CommonUtils.getoLocalUTCTime();
                liveRemind.setVisibility(View.VISIBLE);
                String startString = bannerData.get(position).getLiveBroadcast().getStartTime();
                String endString = bannerData.get(position).getLiveBroadcast().getEndTime();
                // From a string shaped yyyy-MM-dd?HH:mm:ss it keeps the date and time and drops
                // character 10. Stripping - and : then leaves 14 digits, yyyyMMddHHmmss, which
                // compare as numbers in time order. Strings shorter than 19 characters throw.
                String startTimeString = startString.substring(0, 10) + startString.substring(11, 19);
                String endTimeString = endString.substring(0, 10) + endString.substring(11, 19);
                Long startTime = Long.valueOf(startTimeString.replace("-","").replace(":","").trim());
                Long endTime = Long.valueOf(endTimeString.replace("-","").replace(":","").trim());
                // Before the start reads as upcoming and after the end as ended; both bounds
                // themselves count as live.
                if (currentTime < startTime) {
                    liveRemind.setText("即将直播");
                } else if (currentTime > endTime) {
                    liveRemind.setText("直播结束");
                } else {
                    liveRemind.setText("正在直播");
                }
            }
        }



        container.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return bannerData.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public void setBannerData(ArrayList<Banner> data) {
        bannerData = data;
        notifyDataSetChanged();
    }


}
