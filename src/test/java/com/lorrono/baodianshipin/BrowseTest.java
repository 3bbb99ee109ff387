/*
 * Drives the browse screens end to end under Robolectric. Each test starts a fresh StubServer,
 * opens the main screen through BrowseScreen helpers and waits with until for the server's data to
 * appear. It then checks the texts on screen and the request paths the server recorded. The list
 * tests fake a scroll to the footer by calling onScroll and onScrollStateChanged directly, and
 * count page requests before and after so only the increase is checked. One test calls
 * ResponseParser on a JSON string without any screen.
 */
package com.lorrono.baodianshipin;

import static com.lorrono.baodianshipin.BrowseScreen.shown;
import static com.lorrono.baodianshipin.BrowseScreen.shows;
import static com.lorrono.baodianshipin.BrowseScreen.tapCard;
import static com.lorrono.baodianshipin.BrowseScreen.text;
import static com.lorrono.baodianshipin.BrowseScreen.texts;
import static com.lorrono.baodianshipin.BrowseScreen.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.lorrono.baodianshipin.adapter.DragAdapter;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.entity.Banner;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.view.DragGrid;
import com.lorrono.baodianshipin.view.TopStoriesPagerContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The browse jobs: 推荐, category tabs and their "more", the category manager, category detail, specials, 大家都在看. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BrowseTest {

	/**
	 * A new server for each test, from setUp; requests(path) gives what it recorded for a path,
	 * and the tests only check its size or emptiness.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
	}

	@Test
	public void recommendPageShowsTheServersBannersAndSections() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		HomeFragment home = BrowseScreen.homeFragment(activity, -1);
		// The page fills in after its requests answer, so texts are read only once a section title
		// shows.
		assertTrue(until(() -> shows(home.getView(), "热播剧集")));

		List<String> texts = texts(home.getView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("热播剧集", "院线电影", "综艺精选", "新番推荐",
				"长安十二时辰", "庆余年", "流浪地球", "哪吒之魔童降世", "向往的生活 第4季")));
		// Four banners: the one the data set marks ios_only is left out.
		ViewPager banners = ((TopStoriesPagerContainer) home.getView().findViewById(R.id.topstories_pager_container))
				.getViewPager();
		assertEquals(4, banners.getAdapter().getCount());
		assertTrue(texts.contains("长安十二时辰 全集上线"));
		assertFalse(texts.contains("App Store 限定活动"));
		// The recommend page shows the banner indicator and keeps the category type row hidden.
		assertEquals(View.VISIBLE, home.getView().findViewById(R.id.indicator).getVisibility());
		assertEquals(View.GONE, home.getView().findViewById(R.id.category_type_layout).getVisibility());
		// The banners and the home sections each come from their own request.
		assertFalse(server.requests("/api/banners").isEmpty());
		assertFalse(server.requests("/api/home").isEmpty());
	}

	@Test
	public void aCategoryTabShowsItsBannersAndColumns() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		// Pager index 1 selects the first tab after 推荐; that page is then looked up with 2, the
		// number also found in the category's request paths below.
		activity.homePagerFragment.viewPager.setCurrentItem(1);
		// homeFragment can return null until the pager has built that page, so the null check sits
		// inside the polled condition.
		assertTrue(until(() -> BrowseScreen.homeFragment(activity, 2) != null
				&& shows(BrowseScreen.homeFragment(activity, 2).getView(), "口碑好剧")));
		View page = BrowseScreen.homeFragment(activity, 2).getView();

		List<String> texts = texts(page);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("庆余年 热播中", "口碑好剧", "剧集专题", "庆余年",
				"山河令", "长安十二时辰", "大侦探霍桑", "推理剧集合集", "小编推荐", "热门排行", "分类筛选")));
		// The column shows four of its six series.
		assertFalse(texts.contains("少年侦探"));
		ViewPager banners = ((TopStoriesPagerContainer) page.findViewById(R.id.topstories_pager_container)).getViewPager();
		assertEquals(2, banners.getAdapter().getCount());
		assertFalse(server.requests("/api/categories/2/banners").isEmpty());
		assertFalse(server.requests("/api/categories/2/home").isEmpty());
	}

	@Test
	public void aColumnsMoreOpensAllItsSeries() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		activity.homePagerFragment.viewPager.setCurrentItem(1);
		assertTrue(until(() -> BrowseScreen.homeFragment(activity, 2) != null
				&& shows(BrowseScreen.homeFragment(activity, 2).getView(), "口碑好剧")));
		// The column's more control sits in the same header view as its title, so the title's
		// parent is searched for it.
		View header = (View) text(BrowseScreen.homeFragment(activity, 2).getView(), "口碑好剧").getParent();
		header.findViewById(R.id.item_go_more).performClick();

		assertTrue(until(() -> shown(activity, R.id.real_first_content) instanceof HomeCategoryMoreFragment));
		HomeCategoryMoreFragment more = (HomeCategoryMoreFragment) shown(activity, R.id.real_first_content);
		// The more page holds all six series of the column, including 少年侦探, which the tab left
		// out.
		assertTrue(until(() -> more.adapter.getCategoryDetailInfo().size() == 6 && shows(more.getView(), "侦探物语")));
		assertTrue(texts(more.getView()).containsAll(Arrays.asList("口碑好剧", "庆余年", "山河令", "少年侦探", "侦探物语")));
		// The first page is asked for with page 1 and 20 rows per page.
		assertFalse(server.requests("/api/categories/301/more?page=1&per_page=20").isEmpty());
	}

	@Test
	public void aFlingToTheEndOfAColumnsMoreAsksForTheNextPageOnce() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		// Opened directly for column 305 rather than through a tab, and added to the back stack.
		HomeCategoryMoreFragment more = HomeCategoryMoreFragment.newInstance("新番强档", 305, false);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_first_content, more)
				.addToBackStack(null).commit();
		// The first page fills 20 rows, and only then is the scroll faked.
		assertTrue(until(() -> more.adapter != null && more.adapter.getCategoryDetailInfo().size() == 20));
		// Counted before the scroll so only the increase is checked; the trailing & keeps page=2
		// from also matching a page=2x query.
		int second = server.requests("/api/categories/305/more?page=2&").size();
		int third = server.requests("/api/categories/305/more?page=3&").size();

		// Flung to the footer: the list flings, then comes to rest, before page 2 answers.
		more.onScroll(more.listView, 0, more.adapter.getCount() + 1, more.adapter.getCount() + 1);
		more.onScrollStateChanged(more.listView, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		more.onScrollStateChanged(more.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 40 rows means page 2 was appended to the first 20.
		assertTrue(until(() -> more.adapter.getCategoryDetailInfo().size() == 40));
		assertEquals(second + 1, server.requests("/api/categories/305/more?page=2&").size());
		// There is no page 3 request, so the FLING then IDLE pair asked only once.
		assertEquals(third, server.requests("/api/categories/305/more?page=3&").size());
	}

	@Test
	public void reorderedCategoriesBecomeTheTabs() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		// Titles and ids are copied first, because categoryInfoIdList is the live static list that
		// the reorder changes.
		List<String> before = tabTitles(activity);
		List<Integer> idsBefore = new ArrayList<Integer>(ApplicationContext.categoryInfoIdList);
		activity.homePagerFragment.getView().findViewById(R.id.show_category).performClick();
		assertTrue(until(() -> shown(activity, R.id.real_first_content) instanceof HomeCategoryFragment));
		HomeCategoryFragment manager = (HomeCategoryFragment) shown(activity, R.id.real_first_content);
		View managerView = manager.getView();
		// The manager's grid fills asynchronously, so the two tabs about to swap must show first.
		assertTrue(until(() -> shows(managerView, before.get(1)) && shows(managerView, before.get(2))));

		// 管理 switches the grid into drag mode, which canDrag confirms.
		text(managerView, "管理").performClick();
		DragGrid userGrid = (DragGrid) managerView.findViewById(R.id.userGridView);
		assertTrue(userGrid.canDrag);
		// What a drag of the second tab onto the third one's place ends with.
		((DragAdapter) userGrid.getAdapter()).exchange(1, 2);
		// 完成 ends the edit and applies the new order to the tabs, the id list and the saved
		// preference.
		text(managerView, "完成").performClick();

		// Worked case: titles [推荐, A, B, C] become [推荐, B, A, C], and the ids at indexes 1 and 2
		// swap the same way.
		List<String> expected = new ArrayList<String>(before);
		expected.set(1, before.get(2));
		expected.set(2, before.get(1));
		assertTrue(until(() -> expected.equals(tabTitles(activity))));
		List<Integer> ids = new ArrayList<Integer>(idsBefore);
		ids.set(1, idsBefore.get(2));
		ids.set(2, idsBefore.get(1));
		assertEquals(ids, ApplicationContext.categoryInfoIdList);
		// Builds the expected preference value: ids joined by commas with none in front, so [3, 7,
		// 5] gives 3,7,5.
		StringBuilder order = new StringBuilder();
		for (Integer id : ids) {
			order.append(order.length() == 0 ? "" : ",").append(id);
		}
		assertEquals(order.toString(), ApplicationContext.sharepre.getString("categoryOrderId", ""));
	}

	/**
	 * Reads the main pager's titles; with no adapter yet it returns an empty list, so until can
	 * poll it from the start.
	 */
	private static List<String> tabTitles(MainFragmentActivity activity) {
		List<String> titles = new ArrayList<String>();
		ViewPager pager = activity.homePagerFragment.viewPager;
		for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
			titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
		}
		return titles;
	}

	@Test
	public void categoryDetailFiltersByTheChosenTab() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		// Switches the main screen to its category tab.
		activity.findViewById(R.id.main_tab_category).performClick();
		assertTrue(until(() -> activity.findViewById(R.id.categoryGridView) != null
				&& shows(activity.findViewById(R.id.categoryGridView), "电视剧")));
		GridView grid = (GridView) activity.findViewById(R.id.categoryGridView);
		// The title text sits two levels inside the grid cell, so its grandparent is the cell that
		// gets clicked.
		View tv = (View) text(grid, "电视剧").getParent().getParent();
		// Passes the child index as the position; the two agree only while the grid's first cell
		// is its first child.
		grid.performItemClick(tv, grid.indexOfChild(tv), 0);

		assertTrue(until(() -> shown(activity, R.id.real_first_content) instanceof CategoryDetailFragment));
		CategoryDetailFragment detail = (CategoryDetailFragment) shown(activity, R.id.real_first_content);
		ViewPager types = (ViewPager) detail.getView().findViewById(R.id.category_viewpager);
		// There are three type pages, and the third is the filter page.
		assertTrue(until(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3));
		assertEquals("分类筛选", types.getAdapter().getPageTitle(2));

		// 小编推荐's list has a header; scrolled to its footer and let go, the footer answers.
		assertTrue(until(() -> typePage(detail, 1) != null && typePage(detail, 1).adapter.getCategoryDetailInfo().size() == 3));
		CategoryTypeFragment picks = typePage(detail, 1);
		// getCount includes the header and footer views, so end lies past the last series row.
		int end = picks.listView.getCount();
		picks.onScroll(picks.listView, 0, end, end);
		picks.onScrollStateChanged(picks.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The footer view is found by its tag.
		assertEquals(View.VISIBLE, picks.listView.findViewWithTag("footview").getVisibility());

		// Pager index 2 is the filter page, whose type id is 3, so it is fetched with
		// typePage(detail, 3).
		types.setCurrentItem(2);
		assertTrue(until(() -> typePage(detail, 3) != null && typePage(detail, 3).level2Layout.getChildCount() > 0));
		CategoryTypeFragment filter = typePage(detail, 3);
		assertTrue(until(() -> filter.adapter.getCategoryDetailInfo().size() == 6));
		// Each level row starts with its label, followed by its options in server order.
		assertEquals(Arrays.asList("地区", "内地", "日本"), texts(filter.level2Layout));
		assertEquals(Arrays.asList("年份", "2020", "2019", "2018", "2017"), texts(filter.level3Layout));

		// Choosing an option asks again from page 1 with the chosen dimension.
		text(filter.level2Layout, "日本").performClick();
		assertTrue(until(() -> filter.adapter.getCategoryDetailInfo().size() == 1 && shows(filter.getView(), "侦探物语")));
		assertFalse(server.requests("/api/categories/2/series?type_id=3&per_page=20&page=1&dimensions=japan").isEmpty());
		// A second choice adds to the first, so the dimensions become japan and 2018 joined by a
		// URL-encoded comma; that filter has no series, so the empty tip shows.
		text(filter.level3Layout, "2018").performClick();
		assertTrue(until(() -> filter.noDataTip.getVisibility() == View.VISIBLE));
		assertEquals("暂无数据", filter.noDataTip.getText().toString());
		assertFalse(server.requests("/api/categories/2/series?type_id=3&per_page=20&page=1&dimensions=japan%2C2018")
				.isEmpty());
	}

	/**
	 * Finds the type page by its categoryTypeId argument and skips one whose view is not created
	 * yet, so callers get null and keep polling.
	 */
	private static CategoryTypeFragment typePage(CategoryDetailFragment detail, int typeId) {
		for (Fragment f : detail.getChildFragmentManager().getFragments()) {
			if (f instanceof CategoryTypeFragment && f.getArguments().getInt("categoryTypeId") == typeId
					&& f.getView() != null) {
				return (CategoryTypeFragment) f;
			}
		}
		return null;
	}

	@Test
	public void aSpecialCardOpensTheSpecialTopic() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		activity.homePagerFragment.viewPager.setCurrentItem(1);
		assertTrue(until(() -> BrowseScreen.homeFragment(activity, 2) != null
				&& shows(BrowseScreen.homeFragment(activity, 2).getView(), "侦探专题：谁是真凶")));
		// The special card is tapped by its title.
		tapCard(BrowseScreen.homeFragment(activity, 2).getView(), "侦探专题：谁是真凶");
		assertTrue(until(() -> shown(activity, R.id.real_first_content) instanceof ProjectFragment
				&& shows(shown(activity, R.id.real_first_content).getView(), "大侦探霍桑")));
		List<String> texts = texts(shown(activity, R.id.real_first_content).getView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("侦探专题：谁是真凶", "明星大侦探 第1季", "大侦探皮卡丘",
				"大侦探霍桑", "会说话的皮卡丘破案。", "电影")));
		// The special page loads its content from its own request.
		assertFalse(server.requests("/api/specials/501").isEmpty());
	}

	@Test
	public void everyoneWatchingShowsTheMostWatchedPageByPage() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		// Created directly and added on real_first_content with a back stack entry.
		EveryoneWatchingFragment watching = EveryoneWatchingFragment.newInstance("大家都在看");
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.real_first_content, watching)
				.addToBackStack(null).commit();
		assertTrue(until(() -> watching.adapter != null && watching.adapter.getCategoryDetailInfo().size() == 20));
		assertTrue(shows(watching.getView(), "大家都在看"));
		// The first row's united title is on screen.
		assertTrue(shows(watching.getView(), watching.adapter.getCategoryDetailInfo().get(0).getUnitedTitle()));

		// Flung to the footer: the next page is asked for once, while the list flings and comes to
		// rest, and appended.
		ListView list = watching.listView;
		int second = server.requests("/api/watching?page=2&").size();
		int third = server.requests("/api/watching?page=3&").size();
		watching.onScroll(list, 0, watching.adapter.getCount() + 1, watching.adapter.getCount() + 1);
		watching.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		watching.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertTrue(until(() -> watching.adapter.getCategoryDetailInfo().size() == 40));
		// The new request also carried per_page=20 right after the page number.
		assertEquals(second + 1, server.requests("/api/watching?page=2&per_page=20").size());
		assertEquals(third, server.requests("/api/watching?page=3&").size());
		List<Serie> series = watching.adapter.getCategoryDetailInfo();
		// The rows of both pages together must be ordered by online count, highest first; equal
		// counts may stand in any order.
		for (int i = 1; i < series.size(); i++) {
			assertTrue("most watched first", series.get(i - 1).getOnlineCount() >= series.get(i).getOnlineCount());
		}
	}

	@Test
	public void aSeriesCardOpensTheVideo() {
		MainFragmentActivity activity = BrowseScreen.startMain();
		HomeFragment home = BrowseScreen.homeFragment(activity, -1);
		assertTrue(until(() -> shows(home.getView(), "长安十二时辰")));
		// Tapping a series card opens the video panel on real_second_content, not on the first
		// content area.
		tapCard(home.getView(), "长安十二时辰");

		assertTrue(until(() -> shown(activity, R.id.real_second_content) instanceof VideoFragment));
		// serie_id 11 is the series behind this card in the server's data.
		assertEquals(11, shown(activity, R.id.real_second_content).getArguments().getInt("serie_id"));
	}

	@Test
	public void theBannerParserKeepsTheDownloadAddressAndTheTargetDevice() {
		// A single banner that carries a download address and a target device.
		ArrayList<Banner> banners = ResponseParser.parseBannerJson("{\"banners\":[{\"id\":4,\"source_id\":0,"
				+ "\"source_type\":\"下载\",\"description\":\"d\",\"image\":\"i\",\"apk_download_url\":\"http://x/a.apk\","
				+ "\"target_device\":\"android\"}]}");
		assertNotNull(banners);
		// Both fields come through the parser exactly as given.
		assertEquals("http://x/a.apk", banners.get(0).getApk_download_url());
		assertEquals("android", banners.get(0).getTarget_device());
	}
}
