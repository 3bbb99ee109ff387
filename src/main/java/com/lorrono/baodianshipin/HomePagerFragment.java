/*
 * Hosts the home screen's swipeable category tabs. It loads the category list from the server, or
 * from a cached JSON file when offline, and builds one HomeFragment per category plus a leading
 * recommended tab, bound to a ViewPager and tab strip. A saved comma-separated ID list in shared
 * preferences picks which categories get tabs and in what order; the others are held aside and
 * passed, together with the shown ones, to the category screen. Every tab's category ID is also
 * written to a list held by ApplicationContext. A broadcast receiver lives from onCreate to
 * onDestroy, and the avatar, search and category buttons each open another screen over this one.
 */
package com.lorrono.baodianshipin;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.lorrono.baodianshipin.adapter.HomePagerAdapter;
import com.lorrono.baodianshipin.entity.Category;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FileUtils;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class HomePagerFragment extends Fragment implements View.OnClickListener{
    public static HomePagerFragment newInstance() {
        HomePagerFragment fragment = new HomePagerFragment();
        return fragment;
    }

    private View rootView;
    TextView favoritesUpdateTip;
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    /**
     * The categories that get tabs, in tab order, with the recommended entry first once
     * applyCategoryJson has run.
     */
    ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * Categories the server returned that are not in the saved order; they get no tab.
     */
    ArrayList<Category> orderedCategories = new ArrayList<Category>();
    HomePagerAdapter pagerAdapter;
    private ImageView showCategoryBtn;
    TextView noDataTip;// 断网或分类请求失败时显示无数据提示文字
    private ImageView userAvatar;// 用户头像
    private ImageView topSearch;
    /**
     * Avatars are cached on disk only, decoded as RGB_565 to use less memory, and drawn with a
     * corner radius of 180 so they appear round.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new RoundedBitmapDisplayer(180)).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so the receiver lives exactly as long as
        // the fragment and matches the unregister in onDestroy.
        initBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must use the same context and receiver object as registerReceiver. The receiver field is
        // set when the fragment is constructed, so it is not null here.
        ApplicationContext.mContext.unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Categories are fetched only when the layout is first built. Later calls reuse the view,
        // first detaching it from its previous parent so it can be attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_pager,
                    container, false);
            initViews();
            loadCategories();
        }else{
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void initViews() {
        userAvatar = (ImageView) rootView.findViewById(R.id.user_avatar);
        userAvatar.setOnClickListener(this);
        topSearch = (ImageView) rootView.findViewById(R.id.top_search);
        topSearch.setOnClickListener(this);
        // 有更新的提示条
        favoritesUpdateTip = (TextView) rootView
                .findViewById(R.id.favorites_update_tip);
        // 无数据提示文字
        noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
        // 显示全部分类图标
        showCategoryBtn = (ImageView) rootView
                .findViewById(R.id.show_category);
        // 滑动页面
        viewPager = (ViewPager) rootView
                .findViewById(R.id.home_category_viewpager);
        // 页面指示符
        tabStrip = (PagerSlidingTabStrip) rootView
                .findViewById(R.id.home_category_tabs);
        // The indicator, underline and divider are all hidden below, so only the text color marks
        // the selected tab.
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setTabBackground(R.color.white);
        //取消tabStrip下面下划线
        tabStrip.setIndicatorColor(Color.TRANSPARENT);//设置颜色为透明
        tabStrip.setIndicatorHeight(0);//设置指示条的高度
        // 取消文字下面下滑线
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        tabStrip.setTabPaddingLeftRight(CommonUtils.dip2px(11));
        tabStrip.setSelectedTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
        tabStrip.setTextColor(Color.parseColor("#333333"));
        showCategoryBtn.setOnClickListener(this);
        noDataTip.setOnClickListener(this);
    }

    private void loadCategories() {
        // When offline, the cached copy of the category JSON is used. If that copy is missing or
        // empty, the no-data tip appears, and tapping it runs this method again.
        if (!CommonUtils.isNetworkAvailable()) {
            String str = FileUtils.getFileContent(FileUtils.getJsonCacheDire(),
                    "categoryinfo.json");
            if (str != null && !"".equals(str)) {
                applyCategoryJson(str);
            } else {
                noDataTip.setVisibility(View.VISIBLE);
            }
        } else {
            // 访问服务器
            String loadUrl = ApiUrls.getCategoryUrl();
            HttpRequester.getInstance().doGet(loadUrl,
                    new HomePagerCategoryCallback(this));
        }

    }

    /**
     * Parses category JSON and rebuilds the tabs from it. The shared ID list is emptied first, so
     * on an empty or unparsable result it stays empty while the current tabs are left unchanged.
     */
    final void applyCategoryJson(String json) {
        ArrayList<Category> tempCategories = ResponseParser
                .parseCategoryJson(json);
        ApplicationContext.categoryInfoIdList.clear();
        // 如果服务器返回的无数据,则无论如何也不采取更改操作
        if (tempCategories == null || tempCategories.size() == 0) {
            return;
        } else {
            categories = tempCategories;
            // The saved order is a comma-separated ID string. An empty value means no saved order,
            // and every server category then gets a tab in server order.
            String orderString = ApplicationContext.sharepre.getString("categoryOrderId", "");
            if (!"".equals(orderString)) {
                String[] split = orderString.split(",");
                ArrayList<Category> cCategories = new ArrayList<Category>();
                ArrayList<Category> ordered = new ArrayList<Category>();
                // Collects categories in the saved order, stopping at the first match for each ID.
                // For saved "3,1" and server IDs 1,2,3,4 this gives 3 then 1; saved IDs the server
                // no longer returns are skipped.
                for (int i = 0; i < split.length; i++) {
                    for (int j = 0; j < categories.size(); j++) {
                        if (split[i].equals("" + categories.get(j).getId())) {
                            cCategories.add(categories.get(j));
                            break;
                        }
                    }
                }
                // In that example the remainder, 2 and 4, goes to orderedCategories, and the shown
                // list becomes just 3 and 1. orderedCategories is appended to rather than cleared,
                // so each further call adds its remainder to what is already there.
                categories.removeAll(cCategories);
                ordered.addAll(categories);
                categories.clear();
                categories.addAll(cCategories);
                orderedCategories.addAll(ordered);
            }
            ArrayList<Fragment> fragments = new ArrayList<Fragment>();
            ArrayList<String> titles = new ArrayList<String>();
            // 添加推荐栏目
            Category cat = new Category();
            // A fixed recommended entry with ID -1 is always inserted first, ahead of any saved or
            // server order.
            cat.setId(-1);
            cat.setTitle("推荐");
            cat.setIcon("drawable://2130837899");
            categories.add(0, cat);
            for (int i = 0; i < categories.size(); i++) {
                // Positions in this shared list match tab positions, so index 0 holds -1.
                ApplicationContext.categoryInfoIdList.add(categories.get(i)
                        .getId());
                fragments.add(HomeFragment.newInstance(categories.get(i)
                        .getId(), categories.get(i).getTitle()));
                titles.add(categories.get(i).getTitle());
            }
            // Uses the child fragment manager because the tab pages are nested inside this
            // fragment.
            pagerAdapter = new HomePagerAdapter(getChildFragmentManager(),
                    fragments, titles);
            viewPager.setAdapter(pagerAdapter);
            // Must follow setAdapter, because the tab strip builds its tabs from the pager's
            // adapter.
            tabStrip.setViewPager(viewPager);
        }
    }

    public void showFavoritesUpdateTip() {
        favoritesUpdateTip.setVisibility(View.VISIBLE);
        // Slides the tip down by 50dp over half a second; HidePagerBarTask runs five seconds
        // later.
        ViewPropertyAnimator
                .animate(favoritesUpdateTip)
                .translationY(CommonUtils.dip2px(50))
                .setDuration(500).start();
        // The Handler binds to the calling thread's looper, so this method must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new HidePagerBarTask(this), 5000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done on another screen shows up in the
        // avatar.
        setUser();
        TCAgent.onPageStart(ApplicationContext.mContext, "HomePagerFragment");
    }

    public void setUser() {
        if (ApplicationContext.user != null) {
            // 显示已登录用户头像
            ImageLoader
                    .getInstance()
                    .displayImage(
                            ApplicationContext.user.getUserImage(),
                            userAvatar,avatarOptions);
        } else {
            // With no logged-in user, a bundled drawable is shown instead of a profile image.
            ImageLoader.getInstance().displayImage(
                    "drawable://2130838500",
                    userAvatar,avatarOptions);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TCAgent.onPageEnd(ApplicationContext.mContext, "HomePagerFragment");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tip_no_data:
                noDataTip.setVisibility(View.GONE);
                // Tapping the no-data tip hides it and retries the same load path, online or
                // cached.
                loadCategories();
                break;
            case R.id.user_avatar:// 用户头像
                SettingFragment settingFragment=new SettingFragment();
                FragmentTransaction firstTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Each screen opened from here replaces the activity's main content container and
                // is added to the back stack, so Back returns to the tabs.
                firstTransaction.replace(R.id.real_first_content,settingFragment);
                firstTransaction.addToBackStack(null);
                firstTransaction.commit();
                break;
            case R.id.top_search:
                SearchFragment searchFragment=new SearchFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.real_first_content, searchFragment);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            case R.id.show_category:
                // The category screen receives both the shown categories and those held aside.
                HomeCategoryFragment homeCategoryFragment = HomeCategoryFragment
                        .newInstance(categories, orderedCategories);
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();

                fragmentTransaction.replace(R.id.real_first_content, homeCategoryFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;
        }
    }

    private BroadcastReceiver receiver = new CategoryChangeReceiver(this);

    private void initBroadcast() {
        IntentFilter iFilter = new IntentFilter();
        // The two actions this fragment reacts to; senders must use these exact strings.
        iFilter.addAction("com.lorrono.baodianshipin.changeCategoryInfos");
        iFilter.addAction("com.lorrono.baodianshipin.changeCategoryTab");
        ApplicationContext.mContext.registerReceiver(receiver, iFilter);
    }

}
