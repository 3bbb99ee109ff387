/* Stand-in for the IjkVideoView widget of ijkplayer's sample (a native player, not served by any
 * registry): the platform's VideoView, whose listeners are set in the IMediaPlayer forms and called
 * with the platform MediaPlayer wrapped as an IMediaPlayer. setVideoPath, setVideoURI (with
 * headers), start, pause, seekTo, stopPlayback, getDuration, getCurrentPosition,
 * getBufferPercentage and isPlaying are the VideoView's own. */
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends VideoView {

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l == null ? null : new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Each callback gets a new AndroidMediaPlayer around the platform player, so no
				// two calls share one IMediaPlayer object, while ijkplayer's view passes its one
				// player every time.
				l.onPrepared(new AndroidMediaPlayer(mp));
			}
		});
	}

	public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				l.onCompletion(new AndroidMediaPlayer(mp));
			}
		});
	}

	public void setOnInfoListener(final IMediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(l == null ? null : new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return l.onInfo(new AndroidMediaPlayer(mp), what, extra);
			}
		});
	}

	public void setOnErrorListener(final IMediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return l.onError(new AndroidMediaPlayer(mp), what, extra);
			}
		});
	}
}
