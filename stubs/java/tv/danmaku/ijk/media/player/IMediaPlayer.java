/* Stand-in for ijkplayer's IMediaPlayer (a native player, not served by any registry): only the
 * listener interfaces the app implements. IjkVideoView calls them with an AndroidMediaPlayer. */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

	interface OnPreparedListener {
		void onPrepared(IMediaPlayer mp);
	}

	interface OnCompletionListener {
		void onCompletion(IMediaPlayer mp);
	}

	/** what 701 / 702: buffering start / end, as the platform player reports them. */
	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
