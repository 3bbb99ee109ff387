/*
 * Tests the two databases FavoritesDbManager hands out, with no signed-in user. A favourites
 * database found at another schema version must come back empty at version 4. AsyncDatabaseService
 * must run saveOrUpdate, delete and findAll in the order they are called, with findAll's list
 * delivered through its callback.
 */
package com.lorrono.baodianshipin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.Loopers;
import com.lorrono.baodianshipin.db.AsyncDatabaseService;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.entity.LocalHistoryVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDbManagerTest {

	@Before
	public void setUp() {
		ApplicationContext.user = null;
	}

	@Test
	public void anotherVersionOnDiskDropsTheFavorites() throws DbException {
		DbUtils db = FavoritesDbManager.getInstance().getFavoritesDb();
		// The row is saved under serie id 8, which findById later uses as its key.
		db.saveBindingId(favorite(8, "old"));
		// Writing version 3 into the open SQLite file makes it look as if another schema version
		// left it. The next getFavoritesDb must then drop the old row and set version 4.
		db.getDatabase().setVersion(3);
		db = FavoritesDbManager.getInstance().getFavoritesDb();
		assertNull(db.findById(Favorite.class, 8));
		assertEquals(4, db.getDatabase().getVersion());
	}

	@Test
	public void historyOperationsRunInQueueOrderAndReportOnTheMainThread() {
		DbUtils db = FavoritesDbManager.getInstance().getLocalHistoryDb();
		AsyncDatabaseService service = new AsyncDatabaseService(RuntimeEnvironment.getApplication());
		// newer is kept so that the same object can be deleted further down.
		LocalHistoryVideo newer = history(2, 200L, "10%");
		service.saveOrUpdate(db, history(1, 100L, "10%"));
		service.saveOrUpdate(db, newer);
		// This is vid 1 again, so saveOrUpdate must update the earlier row rather than add one.
		// The result depends on this call running after the first save.
		service.saveOrUpdate(db, history(1, 100L, "80%"));
		List<LocalHistoryVideo> rows = findAll(service, db);
		assertEquals(2, rows.size());
		assertEquals(2, rows.get(0).getVid());
		assertEquals("80%", rows.get(1).getPercent());

		// The delete is queued behind the saves, and the findAll below is queued behind it, so the
		// list must already lack vid 2.
		service.delete(db, newer);
		rows = findAll(service, db);
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).getVid());
	}

	@SuppressWarnings("unchecked")
	private static List<LocalHistoryVideo> findAll(AsyncDatabaseService service, DbUtils db) {
		final List<?>[] found = new List<?>[1];
		// With descending order on currentTimeMillis, vid 2 (200) comes before vid 1 (100). Vid
		// 1's row shows the later write of 80%.
		service.findAll(db, Selector.from(LocalHistoryVideo.class).orderBy("currentTimeMillis", true),
				list -> found[0] = list);
		assertTrue(Loopers.until(() -> found[0] != null));
		return (List<LocalHistoryVideo>) found[0];
	}

	private static Favorite favorite(int serieId, String title) {
		Favorite favorite = new Favorite();
		favorite.setSerieId(serieId);
		favorite.setTitle(title);
		favorite.setLatest_video_id(70);
		favorite.setEnd(1);
		favorite.setCurrentTimeMillis(1000L);
		return favorite;
	}

	private static LocalHistoryVideo history(int vid, long time, String percent) {
		LocalHistoryVideo video = new LocalHistoryVideo();
		video.setVid(vid);
		// All history rows share serie 5; only vid, time and percent differ between them.
		video.setSerieId(5);
		video.setCurrentTimeMillis(time);
		video.setPercent(percent);
		return video;
	}
}
