/*
 * Robolectric tests drive the search screen the way a user would, against a StubServer started
 * before each test. Each test opens search through the home screen's search icon, enters or
 * submits keywords, and polls with BrowseScreen.until until adapters and views reflect the
 * server's answers. Assertions cover visible text, view visibility, the requests the server logged
 * and the JSON array kept in shared preferences under "search_history", with the newest keyword
 * first. The tall screen qualifier lets long lists lay out more rows, which the text checks on
 * them rely on.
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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubserver.SearchRoutes;
import stubserver.StubServer;

/** The search jobs: hot words, results with paging and history, suggestions, clearing history, no result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchTest {

	private StubServer server;
	private MainFragmentActivity activity;

	@Before
	public void setUp() {
		// A fresh server for each test; activity is only set once openSearch runs.
		server = StubServer.start();
	}

	/** Opens search from the home screen's search icon, as the user does. */
	private SearchFragment openSearch() {
		activity = BrowseScreen.startMain();
		activity.homePagerFragment.getView().findViewById(R.id.top_search).performClick();
		// Search replaces the first content container, so the test waits for that fragment rather
		// than for a new activity.
		assertTrue(until(() -> shown(activity, R.id.real_first_content) instanceof SearchFragment));
		return (SearchFragment) shown(activity, R.id.real_first_content);
	}

	@Test
	public void aSearchShowsMatchingSeriesPageByPageAndIsRemembered() throws Exception {
		SearchFragment search = openSearch();
		// The five hot words load as soon as search opens, before anything is typed.
		assertTrue(until(() -> search.rankAdapter.getCount() == 5 && shows(search.rankList, "庆余年")));
		assertTrue(shows(search.rankList, "哪吒之魔童降世"));

		search.searchEdit.setText("侦探");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The first page holds 20 results, matching the per_page=20 of the later page-2 request.
		assertTrue(until(() -> search.resultAdapter.getCategoryDetailInfo().size() == 20
				&& shows(search.resultList, "明星大侦探 第1季")));
		assertEquals(View.VISIBLE, search.resultList.getVisibility());
		assertEquals("取消", search.searchButton.getText().toString());
		assertEquals("侦探", new JSONArray(ApplicationContext.sharepre.getString("search_history", "")).getString(0));

		// Scrolled to the end and let go: the second page comes.
		int rows = search.resultAdapter.getCount();
		// The arguments report that the visible count reaches the total, meaning the end of the
		// list is showing. Going idle afterwards is what triggers the next page, so the order of
		// these two calls matters.
		search.onScroll(search.resultList, 0, rows + 2, rows + 2);
		search.onScrollStateChanged(search.resultList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 adds 2 more results, so the total is 20 + 2 = 22.
		assertTrue(until(() -> search.resultAdapter.getCategoryDetailInfo().size() == 22));
		assertFalse(server.requests("/api/search?q=%E4%BE%A6%E6%8E%A2&per_page=20&page=2").isEmpty());
		for (int i = 0; i < 22; i++) {
			String title = search.resultAdapter.getCategoryDetailInfo().get(i).getTitle();
			String united = search.resultAdapter.getCategoryDetailInfo().get(i).getUnitedTitle();
			// A result may match through its united title alone, so both fields are checked.
			assertTrue(title, title.contains("侦探") || united.contains("侦探"));
		}
	}

	@Test
	public void tappingAResultReportsTheHitAndOpensTheSeries() {
		SearchFragment search = openSearch();
		search.searchEdit.setText("霍桑");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(until(() -> shows(search.resultList, "大侦探霍桑")));
		// The count is read before the tap so the check is relative (+1) and does not depend on
		// hits from earlier tests.
		int hits = SearchRoutes.hits(41);
		tapCard(search.resultList, "大侦探霍桑");

		assertTrue(until(() -> shown(activity, R.id.real_second_content) instanceof VideoFragment));
		assertEquals(41, shown(activity, R.id.real_second_content).getArguments().getInt("serie_id"));
		assertTrue(until(() -> SearchRoutes.hits(41) == hits + 1));
	}

	@Test
	public void typingShowsSuggestionsAndAnEmptyBoxTheHistoryAgain() {
		SearchFragment search = openSearch();
		search.searchEdit.setText("柯南 剧场版");
		// Suggestions arrive from typing alone, with no submit, and they hide the history scroll
		// view.
		assertTrue(until(() -> search.tipAdapter.getCount() == 10 && shows(search.getView(), "名侦探柯南 剧场版1")));
		assertEquals(View.GONE, search.getView().findViewById(R.id.scrollViewClick).getVisibility());
		assertFalse(server.requests("/api/search/suggest?q=%E6%9F%AF%E5%8D%97%20%E5%89%A7%E5%9C%BA%E7%89%88").isEmpty());

		// Clearing the text switches views at once, which is why the visibility checks just below
		// run without until.
		search.searchEdit.setText("");
		assertEquals(View.GONE, search.getView().findViewById(R.id.search_tip_list).getVisibility());
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.scrollViewClick).getVisibility());
	}

	@Test
	public void clearingTheHistoryEmptiesIt() throws Exception {
		SearchFragment search = openSearch();
		for (String keyword : Arrays.asList("庆余年", "山河令", "柯南", "皮卡丘")) {
			search.searchEdit.setText(keyword);
			search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// Waiting for each search to finish keeps the saved history in the order of the loop.
			assertTrue(until(() -> !search.isSearching));
		}
		search.searchButton.performClick(); // 取消: back to the history
		View history = search.getView().findViewById(R.id.search_recent_history_list);
		assertTrue(until(() -> shows(history, "更多搜索历史")));
		// Collapsed, the history shows only the three newest keywords plus the "more" entry, so
		// 庆余年 appears only after it is expanded.
		assertEquals(Arrays.asList("皮卡丘", "柯南", "山河令", "更多搜索历史"), texts(history));

		text(history, "更多搜索历史").performClick();
		assertTrue(until(() -> shows(history, "清空搜索历史") && shows(history, "庆余年")));
		text(history, "清空搜索历史").performClick();

		assertTrue(until(() -> shows(history, "搜索历史为空")));
		assertEquals(Arrays.asList("搜索历史为空"), texts(history));
		// Clearing stores an empty JSON array rather than removing the key; new JSONArray("")
		// would throw here.
		assertEquals(0, new JSONArray(ApplicationContext.sharepre.getString("search_history", "")).length());
	}

	@Test
	public void aKeywordWithoutMatchShowsTheNoResultTip() {
		SearchFragment search = openSearch();
		search.searchEdit.setText("没有这部剧");
		// With text in the box, the button submits the search instead of cancelling it.
		search.searchButton.performClick();

		View tip = search.getView().findViewById(R.id.search_no_data_tv);
		assertTrue(until(() -> tip.getVisibility() == View.VISIBLE));
		assertEquals("暂无数据", ((android.widget.TextView) tip).getText().toString());
		assertEquals(0, search.resultAdapter.getCategoryDetailInfo().size());
		assertFalse(server.requests("/api/search?q=").isEmpty());
	}

	@Test
	public void theHistoryKeepsTheTenNewestKeywordsNewestFirst() throws Exception {
		SearchFragment search = openSearch();
		// This loop searches for eleven keywords, k0 to k10, calling loadSearchData directly
		// rather than typing them.
		for (int i = 0; i <= 10; i++) {
			search.loadSearchData(true, "k" + i, true);
			assertTrue(until(() -> !search.isSearching));
		}
		// Trace: after k10 the list holds k10 down to k1, and k0 is dropped as the eleventh.
		// Searching k5 again moves it to the front, giving k5, k10, k9, k8, k7, k6, k4, k3, k2,
		// k1, which is ten entries with k1 last.
		search.loadSearchData(true, "k5", true);
		assertTrue(until(() -> !search.isSearching));

		JSONArray saved = new JSONArray(ApplicationContext.sharepre.getString("search_history", ""));
		assertEquals(10, saved.length());
		assertEquals("k5", saved.getString(0));
		assertEquals("k10", saved.getString(1));
		assertEquals("k1", saved.getString(9));
		assertFalse(saved.toString().contains("\"k0\""));
	}
}
