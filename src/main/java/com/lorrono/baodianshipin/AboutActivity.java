/*
 * Shows the about screen with a back button and a live-start banner, and lets the user jump from
 * that banner into LiveVideoActivity. onCreate inflates the layout, wires the clicks in initViews,
 * then registers liveReceiver on the application context for the START_LIVE and
 * HIDE_START_LIVE_REMIND actions, accepting only senders that hold LIVE_REMIND_PERMISSION;
 * onDestroy unregisters it. startLiveVideo reads the logged-in user from ApplicationContext.user
 * and the room from liveInfo, a package-visible field this class never assigns itself.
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
import android.widget.TextView;

import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;

public class AboutActivity extends Activity implements View.OnClickListener{
	LinearLayout liveRemindLayout;
	TextView liveRemindHost;
	private TextView liveRemindGo;
	private ImageView liveRemindCancel;
	LiveEvent liveInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		CommonUtils.setSystemBarTint(this,R.color.system_bar_tint_color_orange);

		initViews();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
		intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// Registered on the application context rather than the activity, so it outlives this
		// screen unless onDestroy unregisters it; liveReceiver is set by a field initializer and
		// so already exists at this point.
		ApplicationContext.mContext.registerReceiver(liveReceiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
	}




	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);


	}

	/**
	 * Broadcasts the hide action app-wide, so every receiver registered for it is notified, this
	 * screen's own included, not only this banner.
	 */
	private void hideLiveRemind(){
		Intent intent2 = new Intent();
		intent2.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				this.finish();
				break;

			case R.id.live_remind_cancle:
				hideLiveRemind();
				break;

			case R.id.live_remind_go:
				hideLiveRemind();
				startLiveVideo();
				break;

			default:
				break;
		}
	}

	private BroadcastReceiver liveReceiver = new LiveRemindReceiver(this);
	private void startLiveVideo(){
		if(ApplicationContext.user==null){
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}
		if(liveInfo == null){
			Log.v("liveBroadcast","直播间不存在");
			return;

		}

		Intent intent = new Intent(this,LiveVideoActivity.class);

		// isLive is true only when the logged-in user is the room's host, e.g. user id "42"
		// watching host "42"; any other pair gives false.
		if(ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())){
			//当前用户正在直播
			intent.putExtra("isLive",true);
		}else{
			//当前用户没有进行直播
			intent.putExtra("isLive",false);
		}

		intent.putExtra("live_cid", liveInfo.getCid());

		// The series id is sent as a String, e.g. 7 becomes "7", unlike the other numeric extras.
		intent.putExtra("serie_id",liveInfo.getSeriesId()+"");
		intent.putExtra("default_image", liveInfo.getIamgeUrl());
		intent.putExtra("title",liveInfo.getTitle());
		intent.putExtra("likes",liveInfo.getLikes());
		intent.putExtra("viewers", liveInfo.getViewers());
		intent.putExtra("the_host_id", liveInfo.getUser().getUserId());
		intent.putExtra("the_host_name", liveInfo.getUser().getUserName());
		intent.putExtra("the_host_avatar", liveInfo.getUser().getUserImage());
		intent.putExtra("live_status",liveInfo.getStatus());

		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplicationContext.mContext.unregisterReceiver(liveReceiver);
	}
}
