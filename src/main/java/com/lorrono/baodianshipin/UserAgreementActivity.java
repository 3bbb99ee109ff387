/*
 * Shows the user agreement in a WebView with JavaScript enabled and a back button, and also hosts
 * a live-start reminder banner. A broadcast receiver for the start-live and hide-reminder actions
 * is registered on the application context in onCreate and unregistered in onDestroy. The banner's
 * go button hides the reminder by broadcast and then opens the live room described by currentLive.
 * Its cancel button only hides the reminder.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.log.CommonUtils;

public class UserAgreementActivity extends Activity implements View.OnClickListener{

	LinearLayout liveRemindLayout;
	TextView liveRemindHost;
	LiveEvent currentLive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		CommonUtils.setSystemBarTint(this, R.color.system_bar_tint_color_orange);
		initViews();

		//直播广播注册
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
		intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// Only senders holding the live-remind permission reach this receiver. liveReceiver is a
		// field initializer, so it is already built when onCreate runs.
		ApplicationContext.mContext.registerReceiver(liveReceiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
	}

	private void initViews() {
		WebView mWebView = (WebView) findViewById(R.id.about_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(ApiUrls.getUserAgreementUrl());

		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);

		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);

		View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
	}

	private void hideLiveRemind() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// Hiding is done by broadcast rather than by changing the layout here, so the intent
		// reaches every receiver registered for this action, including this activity's own.
		ApplicationContext.mContext.sendBroadcast(intent);
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;

			case R.id.live_remind_cancle:
                hideLiveRemind();
                break;
			case R.id.live_remind_go:
                hideLiveRemind();
                enterLiveRoom();
                break;
        }
    }

	private void enterLiveRoom() {
		// Entering the live room needs a logged-in user and a known live event. Without either, it
		// shows a toast or writes a log entry and returns without starting anything.
		if(ApplicationContext.user == null) {
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}
		if (currentLive == null) {
			Log.v("liveBroadcast", "直播间不存在");
			return;
		}
		Intent intent = new Intent(this, LiveVideoActivity.class);
		// isLive is true only when the logged-in user's id equals the host's id.
		if (ApplicationContext.user.getUserId().equals(currentLive.getUser().getUserId())) {
			intent.putExtra("isLive", true);
		} else {
			intent.putExtra("isLive", false);
		}
		intent.putExtra("live_cid", currentLive.getCid());
		// The series id is sent as a string; for example, 42 becomes "42".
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

    private BroadcastReceiver liveReceiver = new LiveStartReceiver2(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate. Without it, the application context would keep
		// referencing this activity after it is destroyed.
		ApplicationContext.mContext.unregisterReceiver(liveReceiver);
	}

    private ImageView liveRemindCancel;
    private TextView liveRemindGo;
}
