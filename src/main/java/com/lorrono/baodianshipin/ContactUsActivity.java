/*
 * Shows the contact page and a "live started" reminder bar that can open the live room. onCreate
 * registers ContactLiveReceiver for the start-live and hide-reminder broadcasts under a
 * permission, and onDestroy unregisters it. Tapping the bar's cancel or go button sends the hide
 * broadcast; go also opens LiveVideoActivity using liveInfo.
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

/**
 * 联系我们界面
 */
public class ContactUsActivity extends Activity implements View.OnClickListener{
	LinearLayout liveRemindLayout;
	TextView liveRemindHost;
	private TextView liveRemindGo;
	private ImageView liveRemindCancel;
	/**
	 * goToLive reads this; while it is null the go button only logs and returns.
	 */
	LiveEvent liveInfo; // 直播人信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
        CommonUtils.setSystemBarTint(this, R.color.system_bar_tint_color_orange);
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.START_LIVE");
		filter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// The receiver is registered on the application context, not this activity, so it must be
		// unregistered with the same context in onDestroy or it outlives the screen.
		ApplicationContext.mContext.registerReceiver(liveReceiver, filter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
	}

	private void initViews(){
		findViewById(R.id.back_btn).setOnClickListener(this);
		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);
	}

	/**
	 * Created in a field initializer, so it exists before onCreate registers it; it gets this
	 * activity as a reference.
	 */
	private BroadcastReceiver liveReceiver = new ContactLiveReceiver(this);


	/**
	 * 隐藏开始直播的提示条
	 * */
	private void hideLiveRemind() {
		// The bar is hidden by broadcast rather than directly; this action is also in the filter
		// registered in onCreate, so the receiver gets it too.
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.live_remind_cancle:
			hideLiveRemind();
			break;
		case R.id.live_remind_go:
			hideLiveRemind();
			goToLive();
			break;
		}
	}
	/**
	 * 进入直播间
	 * */
	private void goToLive(){
		// Login is checked before liveInfo, so a logged-out user sees a toast even when a live
		// room is known.
		if(ApplicationContext.user==null){
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}else{
			if(liveInfo==null){
				Log.v("liveBroadcast", "直播间不存在");
				return;
			}else{
				Intent intent = new Intent(ContactUsActivity.this,LiveVideoActivity.class);
				//是否是直播人身份
				if (ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId()) ) {
					// isLive is true only when the logged-in user is the host of this live event.
					intent.putExtra("isLive", true);
				}else{
					intent.putExtra("isLive", false);
				}
				intent.putExtra("live_cid", liveInfo.getCid());
				// The series id is sent as a String, unlike the other numeric extras.
				intent.putExtra("serie_id", "" + liveInfo.getSeriesId());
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
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ApplicationContext.mContext.unregisterReceiver(liveReceiver);
	}
}
