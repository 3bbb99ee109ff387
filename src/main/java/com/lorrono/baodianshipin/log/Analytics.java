/*
 * Every public method forwards to one of two private event helpers, which pass the application
 * context to TCAgent.onEvent. Methods with extra details build a fresh map from key and value
 * pairs.
 */
package com.lorrono.baodianshipin.log;

import com.lorrono.baodianshipin.ApplicationContext;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom analytics events, handed on to TalkingData (TCAgent.onEvent). The first value is the
 * event label; further values go into the event's map.
 */
public class Analytics {

	public static void clickPush(String description) {
		event("点击推送", description);
	}

	public static void clickCategory(String categoryName) {
		event("点击分类", categoryName);
	}

	public static void clickCategoryManagement(int index, String title) {
		// The int index goes into the map boxed as an Integer, under the key "index".
		event("分类管理", title, "index", index);
	}

	public static void clickCategoryPageSeries(String typeName, String categoryName, String title) {
		event("分类页剧集", title, "category", categoryName, "type", typeName);
	}

	public static void clickHomeCategoryMoreSeries(String moreTitle, String title) {
		event("首页分类更多剧集", title, "more", moreTitle);
	}

	public static void clickSearchResultTop10Series(String title) {
		event("搜索结果前十剧集", title);
	}

	public static void clickHomeRecomend(String categoryName, String regionName, String title) {
		event("首页推荐", title, "category", categoryName, "region", regionName);
	}

	public static void clickHomeRecomendBanner() {
		event("首页推荐Banner", "");
	}

	public static void clickLogin(String platform) {
		event("登录", platform);
	}

	public static void clickSearch(String keyword) {
		event("搜索", keyword);
	}

	public static void clickShareVideo(String platform, String title) {
		// Here the platform is the label and the title goes into the map, the reverse of the other
		// methods, where the title is the label.
		event("分享视频", platform, "title", title);
	}

	public static void clickDownloadVideo(String title) {
		event("下载视频", title);
	}

	public static void clickSpecialContentSeries(String specialName, String title) {
		event("专题剧集", title, "special", specialName);
	}

	private static void event(String eventId, String label) {
		TCAgent.onEvent(ApplicationContext.mContext, eventId, label);
	}

	/** keyValues: key, value, key, value... */
	private static void event(String eventId, String label, Object... keyValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Walks the pairs two at a time. Because of i + 1 < length, a trailing key with no value
		// is dropped, so ("a", 1, "b") gives only {a=1}.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			// String.valueOf turns any key object into a string; a null key becomes "null".
			map.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
		}
		TCAgent.onEvent(ApplicationContext.mContext, eventId, label, map);
	}
}
