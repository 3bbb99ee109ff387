/* Stand-in for ijkplayer's AndroidMediaPlayer (not served by any registry): the IMediaPlayer that
 * wraps the platform's MediaPlayer, handed to the listeners by IjkVideoView. */
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

public class AndroidMediaPlayer implements IMediaPlayer {

	private final MediaPlayer mediaPlayer;

	/**
	 * This wraps a player it is given, while ijkplayer's AndroidMediaPlayer creates its own
	 * MediaPlayer.
	 */
	public AndroidMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	public MediaPlayer getInternalMediaPlayer() {
		return mediaPlayer;
	}
}
