/*
 * Drives FifoController through the host's lifecycle. A cid given before onResume is only stored,
 * then loaded on resume. While resumed, the first cid loads and later ones reload. The constructor
 * registers this instance's handler on FifoManager's shared instance, so controller messages
 * become listener callbacks. Failure and block messages reload the player unless the listener
 * returns false.
 */
package com.b.fifo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.libfifo.FifoController;
import com.libfifo.FifoLog;
import com.libfifo.FifoManager;

public class FifoPlayerImpl implements FifoPlayer {

	private static final String TAG = FifoPlayerImpl.class.getName();

	private FifoEventListener listener;
	private String cid = null;

	private Context context;

	public FifoPlayerImpl(Context context) {
		this.context = context;

		// Field initializers run before the constructor body, so handler is already set here; a
		// later instance replaces this registration.
		FifoManager.getInstance().fifoHandler = handler;
	}

	@Override
	public void setFifoEventListener(FifoEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void playByCid(String cid) {
		FifoLog.debug(TAG, "playByCid:" + cid);
		// While paused the cid is only remembered; onResume's loadPlayer creates the fifo for it.
		if (!resumed) {
			this.cid = cid;
			return;
		}
		// After a cid was stored while paused, a later call here goes to switchCid and reloads
		// instead.
		if (this.cid == null) {
			this.cid = cid;
			loadPlayer();
		} else {
			switchCid(cid);
		}
	}

	boolean resumed = false;

	@Override
	public void onResume() {
		// Loads before the flag is set; with no cid yet, loadPlayer does nothing.
		loadPlayer();
		FifoLog.debug(TAG, "onResume");
		resumed = true;
	}

	@Override
	public void onPause() {
		unloadPlayer();
		FifoLog.debug(TAG, "onPause");
		resumed = false;
	}

	/**
	 * Order used: set the debug state, get the key with the application context, then create the
	 * fifo at the context's path for the current cid.
	 */
	private void loadPlayer() {
		FifoLog.debug(TAG, "loadPlayer");
		if (this.cid != null) {
			FifoController.setDebug(FifoController.debugState);
			FifoController.getKey(context
					.getApplicationContext());
			FifoLog.debug(TAG, "createFifo");
			String fifoFilePath = FifoController.getFifoFilePath(context);
			FifoController.createFifo(fifoFilePath, this.cid);
			FifoLog.debug(TAG, "createFifo,success");
		}
	}

	/**
	 * Exceptions from closeFifo are swallowed, so pausing and reloading still go ahead.
	 */
	private void unloadPlayer() {
		FifoLog.debug(TAG, "unloadPlayer");
		try {
			FifoController.closeFifo();
			FifoLog.debug(TAG, "closeFifo,success");
		} catch (Exception e) {

		}

	}

	private void switchCid(String cid) {
		this.cid = cid;
		reloadIfResumed();
	}

	/**
	 * Reload is skipped while paused; the new cid is then loaded by the next onResume.
	 */
	private void reloadIfResumed() {
		if (resumed) {
			unloadPlayer();
			loadPlayer();
		}
	}

	private final Handler handler = new FifoEventHandler(this);

	private static class FifoEventHandler extends
			WeakOwnerHandler<FifoPlayerImpl> {
		public FifoEventHandler(FifoPlayerImpl owner) {
			super(owner);
		}

		/**
		 * Codes 0–3 are the success steps named in the log lines; 256 and 257 are failures and 258
		 * is a block. These last three reload when there is no listener or the listener returns
		 * true. Any other code is ignored.
		 */
		@Override
		public void handleMessage(Message msg) {
			FifoPlayerImpl mPlayer = getOwner();
			if (null == mPlayer) {
				return;
			}
			switch (msg.what) {

			case 0: {
				FifoLog.debug(TAG, "FifoEventHandler.fifo_ChannelPropertySuccess");
				// The play URL arrives in the message's data bundle; setPlayerPlay runs even when
				// no listener is set.
				String playUrl = msg.getData().get("playUrl").toString();
				FifoLog.debug(TAG, "FifoEventHandler.playUrl=" + playUrl);
				if (mPlayer.listener != null)
					mPlayer.listener.onGetVideoUrl(playUrl);
				FifoController.setPlayerPlay();
			}
				break;
			case 256: {
				FifoLog.debug(TAG, "FifoEventHandler.fifo_ChannelPropertyFail");
				if (mPlayer.listener != null) {
					// A false return breaks out of the switch, skipping the reload.
					if (!mPlayer.listener.onFail()) {
						break;
					}
				}
				mPlayer.reloadIfResumed();
			}
				break;
			case 1:
				FifoLog.debug(TAG, "FifoEventHandler.fifo_FlvHeaderSuccess");
				if (mPlayer.listener != null)
					mPlayer.listener
							.onInfo(FifoEventListener.INFO_FLV_HEADER_SUCCESS);
				break;
			case 257: {
				FifoLog.debug(TAG, "FifoEventHandler.fifo_FlvHeaderFail");
				if (mPlayer.listener != null) {
					if (!mPlayer.listener.onFail()) {
						break;
					}
				}
				mPlayer.reloadIfResumed();
			}
				break;
			case 2:
				FifoLog.debug(TAG, "FifoEventHandler.fifo_FirstDataSuccess");
				if (mPlayer.listener != null)
					mPlayer.listener
							.onInfo(FifoEventListener.INFO_FIRST_DATA_SUCCESS);
				break;
			case 3:
				FifoLog.debug(TAG, "FifoEventHandler.fifo_SecondDataSuccess");
				if (mPlayer.listener != null)
					mPlayer.listener
							.onInfo(FifoEventListener.INFO_SECOND_DATA_SUCCESS);
				break;
			case 258:
				FifoLog.debug(TAG, "FifoEventHandler.fifo_PlayerBlock");
				if (mPlayer.listener != null) {
					if (!mPlayer.listener.onBlock()) {
						break;
					}
				}
				mPlayer.reloadIfResumed();
				break;
			}
		}
	}
}
