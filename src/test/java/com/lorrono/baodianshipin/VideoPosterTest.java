/*
 * Checks the detail list below the player against StubServer. It covers series info, episodes and
 * recommendations built from the server's data, playing an episode, comments and replies, login
 * from the panel, the local favorite and the download panel. Rows of the list adapter are fetched
 * with getView at fixed positions: 0 is the info row, 1 the episodes, 2 the recommendations and 5
 * the first comment. Episode cells are created and bound through their adapter directly.
 * PosterPanel opens the main screen and the panel and performs logins, and PosterPanel.until waits
 * for conditions.
 */
package com.lorrono.baodianshipin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.Comment;
import com.lorrono.baodianshipin.entity.Favorite;
import com.lorrono.baodianshipin.log.FavoritesDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.DetailRoutes;
import stubserver.StubServer;
import stubserver.UserRoutes;

/**
 * The detail list under the player (VideoPosterFragment with SerieDetailAdapter), opened from a
 * series card as the app opens it. Series 11 has videos 101 and 102 (the latest, shown first).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPosterTest {

	private MainFragmentActivity activity;

	@Before
	public void setUp() {
		StubServer.start();
		ApplicationContext.user = null;
		activity = PosterPanel.startMain();
	}

	@Test
	public void theDetailShowsTheServersSeriesEpisodesAndRecommendations() throws Exception {
		// Expected values come from the same endpoints the app reads, so the assertions follow
		// whatever the server serves.
		JSONObject serie = new JSONObject(HttpHelper.doGet(ApiUrls.getSerieUrl(null, 11))).getJSONObject("series");
		JSONArray recommended = new JSONObject(HttpHelper.doGet(ApiUrls.getSerieRecommendUrl(11))).getJSONArray("series");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		// Waits until the series is loaded, both episodes are in the episode row and the
		// recommendation row has one cell per recommended series.
		assertTrue(PosterPanel.until(() -> poster.currentSerie != null && episodeCells(poster).getAdapter().getItemCount() == 2
				&& ((LinearLayout) poster.episodeAdapter.getView(2, null, poster.commentListView)
						.findViewById(R.id.detail_recommend_layout)).getChildCount() == recommended.length()));

		View info = poster.episodeAdapter.getView(0, null, poster.commentListView);
		assertEquals(serie.getString("title"), text(info, R.id.detail_title));
		assertEquals(serie.getString("description"), text(info, R.id.detail_desc));
		// The latest video is listed first, so position 0 is episode 2 and position 1 is episode
		// 1.
		assertEquals("第2集", episodeLabel(poster, 0));
		assertEquals("第1集", episodeLabel(poster, 1));
		LinearLayout cells = (LinearLayout) poster.episodeAdapter.getView(2, null, poster.commentListView)
				.findViewById(R.id.detail_recommend_layout);
		assertEquals(recommended.getJSONObject(0).getString("title"), text(cells.getChildAt(0), R.id.recommend_title));
	}

	@Test
	public void anEpisodeTapPlaysItInThePlayer() {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		VideoPlayerFragment player = poster.videoFragment.playerFragment;
		assertTrue(PosterPanel.until(() -> episodeCells(poster).getAdapter().getItemCount() == 2 && path(player) != null));

		// Position 1 is the older video, 101, labelled episode 1.
		RecyclerView.ViewHolder first = bind(poster, 1);
		assertEquals("第1集", ((TextView) first.itemView.findViewById(R.id.episode_cell_label)).getText().toString());
		first.itemView.performClick();

		assertTrue(PosterPanel.until(() -> player.tomatoVideo.getId() == 101 && path(player).contains("video-101")));
		assertEquals(101, poster.currentVideo.getId());
		// A freshly bound holder for the same position shows the tapped episode as selected.
		assertTrue(bind(poster, 1).itemView.findViewById(R.id.episode_cell_label).isSelected());
	}

	@Test
	public void aPostedCommentShowsInTheListAndIsOnTheServer() throws Exception {
		PosterPanel.login("qq-poster-comment");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		// Waits for the first comment page to load (page number past 1) before counting the
		// comments shown.
		assertTrue(PosterPanel.until(() -> poster.currentVideo != null && poster.commentMeta.getPageNo() > 1));
		int videoId = poster.currentVideo.getId();
		int shown = poster.episodeAdapter.getComments().size();

		// -1 with no hint opens the input for a top-level comment; a row position and a hint open
		// it as a reply, as the next test does.
		poster.showCommentInput(-1, null);
		poster.commentInput.setText("节奏真好");
		poster.getView().findViewById(R.id.comment_send_btn).performClick();

		assertTrue(PosterPanel.until(() -> poster.episodeAdapter.getComments().size() == shown + 1));
		Comment first = poster.episodeAdapter.getComments().get(0);
		assertEquals("节奏真好", first.getContent());
		// Row 5 holds the first comment, so the new comment shows there.
		View row = poster.episodeAdapter.getView(5, null, poster.commentListView);
		assertEquals("节奏真好", text(row, R.id.expandable_text));
		boolean stored = false;
		// The server must hold the comment with the same id the app shows, not only the same text.
		for (JSONObject c : DetailRoutes.commentsOf(videoId)) {
			stored |= c.getString("content").equals("节奏真好") && c.getLong("id") == first.getId();
		}
		assertTrue(stored);
	}

	@Test
	public void aReplyShowsUnderTheCommentItAnswers() throws Exception {
		PosterPanel.login("qq-poster-reply");
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.commentMeta.getPageNo() > 1 && poster.episodeAdapter.getComments().size() > 0));
		Comment parent = poster.episodeAdapter.getComments().get(0);
		int replies = parent.getChildren_count();

		// Position 5 is the parent comment's row, and the hint names its author.
		poster.showCommentInput(5, "回复 " + parent.getAuthor_name());
		poster.commentInput.setText("说得对");
		poster.getView().findViewById(R.id.comment_send_btn).performClick();

		assertTrue(PosterPanel.until(() -> parent.getChildrenCommentList() != null && parent.getChildrenCommentList().size() > 0
				&& "说得对".equals(parent.getChildrenCommentList().get(0).getContent())));
		assertEquals(replies + 1, parent.getChildren_count());
		LinearLayout shown = (LinearLayout) poster.episodeAdapter.getView(5, null, poster.commentListView)
				.findViewById(R.id.comment_replies);
		// A reply row puts the author before a full-width colon, so only the end of the text is
		// compared.
		assertTrue(text(shown.getChildAt(0), R.id.reply_content).endsWith("：说得对"));
		boolean stored = false;
		for (JSONObject c : DetailRoutes.commentsOf(poster.currentVideo.getId())) {
			stored |= c.getString("content").equals("说得对") && c.getLong("parent_id") == parent.getId();
		}
		assertTrue(stored);
	}

	@Test
	public void aCommentWhileLoggedOutAsksForLoginAndWeChatSignsInFromThePanel() throws Exception {
		// With nobody logged in, sending opens the login choice dialog instead of posting.
		UserDao.deteleUser();
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> poster.currentVideo != null));

		poster.showCommentInput(-1, null);
		poster.commentInput.setText("先登录");
		poster.getView().findViewById(R.id.comment_send_btn).performClick();
		Dialog choices = ShadowDialog.getLatestDialog();
		assertTrue(choices.isShowing());
		choices.findViewById(R.id.poster_login_wx).performClick();

		// The dialog closes once the login has stored the user.
		assertTrue(PosterPanel.until(() -> UserDao.queryUser() != null && !choices.isShowing()));
		JSONObject account = UserRoutes.userByProvider("wx", "wx-openid-1");
		assertEquals(account.getString("id"), UserDao.queryUser().getUserId());
		assertEquals(account.getString("access_token"), ApplicationContext.user.getAccessToken());
		assertEquals("wx", UserDao.queryUser().getLoginType());
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "com.lorrono.baodianshipin.loginSuccess".equals(sent.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void theHeartStoresAndRemovesTheSeriesLocallyWhenLoggedOut() throws Exception {
		// Removes any favorite left by an earlier test so the heart starts in its empty state.
		FavoritesDbManager.getInstance().getFavoritesDb().deleteById(Favorite.class, 11);
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> PosterPanel.infoRow(poster) != null));
		ImageView heart = (ImageView) PosterPanel.infoRow(poster).findViewById(R.id.detail_favorite_btn);
		// The two heart states are told apart by the resource id the drawable was created from.
		assertEquals(R.drawable.video_favorites_btn, shadowOf(heart.getDrawable()).getCreatedFromResId());

		heart.performClick();
		assertEquals(R.drawable.video_favorites_cancel_btn, shadowOf(heart.getDrawable()).getCreatedFromResId());
		// While logged out, the favorite is kept in the local database under series id 11, with
		// the series title.
		Favorite stored = FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 11);
		assertNotNull(stored);
		assertEquals(poster.currentSerie.getTitle(), stored.getTitle());

		heart.performClick();
		assertEquals(R.drawable.video_favorites_btn, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertNull(FavoritesDbManager.getInstance().getFavoritesDb().findById(Favorite.class, 11));
	}

	@Test
	public void theDownloadPanelOpensWithTheEpisodes() {
		VideoPosterFragment poster = PosterPanel.open(activity, 11);
		assertTrue(PosterPanel.until(() -> episodeCells(poster).getAdapter().getItemCount() == 2));

		// The download button is in the info row at position 0.
		poster.episodeAdapter.getView(0, null, poster.commentListView).findViewById(R.id.detail_download_btn).performClick();

		assertEquals(View.VISIBLE, poster.downloadLayout.getVisibility());
		// The panel's header and one row for each of the two videos.
		assertEquals(3, poster.downloadAdapter.getCount());
	}

	/** The episode row's list of the shown group's videos. */
	private static RecyclerView episodeCells(VideoPosterFragment poster) {
		// Row 1 of the adapter holds the episode RecyclerView.
		return (RecyclerView) poster.episodeAdapter.getView(1, null, poster.commentListView)
				.findViewById(R.id.detail_episode_list);
	}

	@SuppressWarnings("unchecked")
	private static RecyclerView.ViewHolder bind(VideoPosterFragment poster, int position) {
		RecyclerView list = episodeCells(poster);
		RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
		// Creates and binds a holder for the position through the adapter, which gives that cell's
		// view and data without laying out the list.
		RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
		adapter.bindViewHolder(holder, position);
		return holder;
	}

	private static String episodeLabel(VideoPosterFragment poster, int position) {
		return ((TextView) bind(poster, position).itemView.findViewById(R.id.episode_cell_label)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The path the VideoView shadow recorded is what the tests compare.
	 */
	private static String path(VideoPlayerFragment player) {
		return shadowOf((VideoView) player.videoView).getVideoPath();
	}
}
