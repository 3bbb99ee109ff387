/*
 * Shows the logged-in user's followers in a list, plus a reminder bar for a live show. onCreate
 * wires the views and starts one GET for the followers through HttpRequester, with a
 * FollowMeResponseCallback bound to this activity. It then registers a receiver for the start-live
 * and hide-reminder actions on the application context, and onDestroy unregisters it. The
 * reminder's go and cancel controls both broadcast the hide action, and go then opens
 * LiveVideoActivity for currentLive.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrono.baodianshipin.adapter.FollowMeAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;

import java.util.ArrayList;

/**
 * Lists the users who follow the current user ("关注我的") and shows the live-start reminder
 * driven by broadcasts, as MyFollowActivity does for the users followed.
 */
public class FollowMeActivity extends Activity implements View.OnClickListener {

	private ListView followListView;
	FollowMeAdapter adapter;
	TextView noDataTip;
	/** Set once the list came back empty (no retry then), cleared on an error. */
	boolean isRequesting;
	ArrayList<UserInfo> followList = new ArrayList<UserInfo>();
	/**
	 * Built with this activity and registered in onCreate on the application context, which
	 * outlives the activity.
	 */
	private BroadcastReceiver liveReceiver = new FollowMeStartLiveReceiver(this);
	LinearLayout liveRemindLayout;
	TextView liveHostName;
	/**
	 * The live that the reminder stands for; while it is null, startLiveVideo only logs and
	 * returns.
	 */
	LiveEvent currentLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super runs first, then the layout is set, because initViews looks its views up in that
		// layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_me);
		initViews();
		// The request starts before the receiver is registered; with no user logged in it only
		// shows a toast.
		loadFollowers();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.START_LIVE");
		filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// Paired with the unregister in onDestroy.
		ApplicationContext.mContext.registerReceiver(liveReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		noDataTip = (TextView) findViewById(R.id.tip_no_data);
		followListView = (ListView) findViewById(R.id.follow_me_list);
		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveHostName = (TextView) findViewById(R.id.live_remind_host);
		TextView liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		ImageView liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);
		noDataTip.setOnClickListener(this);
		adapter = new FollowMeAdapter();
		followListView.setAdapter(adapter);
	}

	/**
	 * Sent through the application context without a permission, so every receiver registered for
	 * this action gets it, this screen's own receiver included.
	 */
	private void sendHideLiveRemindBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tip_no_data:
			// Retries after an error; an empty list is not asked for again.
			if (isRequesting)
				break;
			loadFollowers();
			break;
		case R.id.live_remind_cancle:
			sendHideLiveRemindBroadcast();
			break;
		case R.id.live_remind_go:
			sendHideLiveRemindBroadcast();
			// The hide broadcast goes out first, so the reminder is dismissed even when
			// startLiveVideo returns early.
			startLiveVideo();
			break;
		}
	}

	/** Opens the live room of the reminder; needs a logged-in user and a live show. */
	private void startLiveVideo() {
		if (ApplicationContext.user == null) {
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}
		if (currentLive == null) {
			Log.v("liveBroadcast", "直播间不存在");
			return;
		}
		Intent intent = new Intent(this, LiveVideoActivity.class);
		// isLive is true only when the logged-in user is the live's host; the series id is sent as
		// a string, built by appending an empty string.
		intent.putExtra("isLive", ApplicationContext.user.getUserId().equals(currentLive.getUser().getUserId()));
		intent.putExtra("live_cid", currentLive.getCid());
		intent.putExtra("serie_id", currentLive.getSeriesId() + "");
		intent.putExtra("default_image", currentLive.getIamgeUrl());
		intent.putExtra("title", currentLive.getTitle());
		intent.putExtra("likes", currentLive.getLikes());
		intent.putExtra("viewers", currentLive.getViewers());
		intent.putExtra("the_host_id", currentLive.getUser().getUserId());
		intent.putExtra("the_host_name", currentLive.getUser().getUserName());
		intent.putExtra("the_host_avatar", currentLive.getUser().getUserImage());
		intent.putExtra("live_status", currentLive.getStatus());
		startActivity(intent);
	}

	private void loadFollowers() {
		// Without a user there is no id for the URL, so nothing is requested and the list keeps
		// what it already shows.
		if (ApplicationContext.user == null) {
			CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
			return;
		}
		HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getFollowMeUrl(ApplicationContext.user.getUserId()),
				new FollowMeResponseCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver was registered on the application context, not on this activity, so without
		// this call it would stay registered after the screen is gone.
		ApplicationContext.mContext.unregisterReceiver(liveReceiver);
	}
}
