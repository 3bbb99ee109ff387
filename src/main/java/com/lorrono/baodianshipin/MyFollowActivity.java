/*
 * Loads and lists the accounts the logged-in user follows, and shows a banner when a live
 * broadcast starts. onCreate builds the views, sends a no-cache GET through MyFollowCallback, and
 * registers a permission-guarded receiver for the start-live and hide-remind actions. The banner's
 * cancel and go buttons both send the hide action, which this activity's own receiver also listens
 * for. Go then opens LiveVideoActivity from liveInfo, which must be filled in before it is tapped.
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

import com.lorrono.baodianshipin.adapter.FollowAdapter;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;

import java.util.ArrayList;

public class MyFollowActivity extends Activity implements View.OnClickListener {

	private ListView followList;
	FollowAdapter followAdapter;
	TextView noDataTip;
	/**
	 * When true, tapping the no-data tip does not start another request.
	 */
	Boolean isLoading;
	ArrayList<UserInfo> followItems = new ArrayList<UserInfo>();
	// for broadcast
	private BroadcastReceiver followReceiver = new MyFollowLiveReceiver(this);
	LinearLayout liveRemindLayout;
	TextView liveRemindHost;
	private TextView liveRemindGo;
	private ImageView liveRemindCancel;
	LiveEvent liveInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_follow);
		initViews();
		loadFollowList();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.START_LIVE");
		filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// The permission argument limits delivery to senders that hold LIVE_REMIND_PERMISSION.
		ApplicationContext.mContext.registerReceiver(followReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);

	}

	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		noDataTip = (TextView) findViewById(R.id.tip_no_data);
		followList = (ListView) findViewById(R.id.my_follow_list);

		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);
		noDataTip.setOnClickListener(this);

		followAdapter = new FollowAdapter();
		followList.setAdapter(followAdapter);
	}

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
				if (isLoading)
					break;
				// The no-data tip doubles as a retry button.
				loadFollowList();
				break;
			case R.id.live_remind_cancle:
				sendHideLiveRemindBroadcast();
				break;
			case R.id.live_remind_go:
				sendHideLiveRemindBroadcast();
				enterLiveRoom();
				break;
		}
	}

	/**
	 * Returns with a toast if nobody is logged in, or with a log entry if no live event has been
	 * received. isLive is true only when the logged-in user is the host. The series id is passed
	 * as a string through concatenation.
	 */
	private void enterLiveRoom() {
		if (ApplicationContext.user == null) {
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}
		if (liveInfo == null) {
			Log.v("liveBroadcast", "直播间不存在");
			return;
		}

		Intent intent = new Intent(MyFollowActivity.this, LiveVideoActivity.class);

		// put some extra data which will be shown in the activity
		if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())) {
			intent.putExtra("isLive", true);
		} else {
			intent.putExtra("isLive", false);
		}
		intent.putExtra("live_cid", liveInfo.getCid());
		intent.putExtra("serie_id", liveInfo.getSeriesId() + "");
		intent.putExtra("default_image", liveInfo.getIamgeUrl());
		intent.putExtra("title", liveInfo.getTitle());

		intent.putExtra("likes", liveInfo.getLikes());
		intent.putExtra("viewers", liveInfo.getViewers());
		intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
		intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
		intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
		intent.putExtra("live_status", liveInfo.getStatus());
		startActivity(intent);
	}

	private void loadFollowList() {
		if (ApplicationContext.user == null) {
			// Without a user id there is no URL to request, so the method stops here after showing
			// a toast.
			CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
			return;
		}
		HttpRequester.getInstance().doGetWithNoCache(ApiUrls.getMyFollowUrl(ApplicationContext.user.getUserId()),
				new MyFollowCallback(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplicationContext.mContext.unregisterReceiver(followReceiver);
	}
}
