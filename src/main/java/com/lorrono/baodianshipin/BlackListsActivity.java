/*
 * Lists the users the logged-in user has blacklisted and carries the same live-start banner as the
 * other screens. onCreate wires the views and an empty BlacklistAdapter, starts loadBlackList,
 * then registers liveReceiver on the application context for the live actions, guarded by
 * LIVE_REMIND_PERMISSION; onDestroy unregisters it. loadBlackList builds a signed request and
 * hands the response to BlackListCallback, which gets this activity; tapping the no-data tip
 * retries the load while loaded is false. The banner's go button hides the banner everywhere and
 * opens LiveVideoActivity for liveInfo.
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

import com.lorrono.baodianshipin.adapter.BlacklistAdapter;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BlackListsActivity extends Activity implements View.OnClickListener{
	private ListView blackListView;
	BlacklistAdapter blackListAdapter;
	TextView noDataTip;
	Boolean loaded;
	LinearLayout liveRemindLayout;
	TextView liveRemindHost;
	private TextView liveRemindGo;
	private ImageView liveRemindCancel;
	LiveEvent liveInfo;

	ArrayList<UserInfo> blackList = new ArrayList();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_blacklists);

		initViews();

		loadBlackList();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
		intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		// Application-context registration, matched by the unregister in onDestroy.
		ApplicationContext.mContext.registerReceiver(liveReceiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
	}




	private void initViews() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		blackListView = (ListView) findViewById(R.id.blackList);
		noDataTip = (TextView) findViewById(R.id.tip_no_data);
		liveRemindLayout = (LinearLayout) findViewById(R.id.live_remind_ll);
		liveRemindHost = (TextView) findViewById(R.id.live_remind_host);
		liveRemindGo = (TextView) findViewById(R.id.live_remind_go);
		liveRemindCancel = (ImageView) findViewById(R.id.live_remind_cancle);
		liveRemindGo.setOnClickListener(this);
		liveRemindCancel.setOnClickListener(this);
		noDataTip.setOnClickListener(this);
		blackListAdapter = new BlacklistAdapter();
		blackListView.setAdapter(blackListAdapter);
	}

	private void hideLiveRemind(){
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	private void loadBlackList() {
		// Without a logged-in user there is no token to sign with, so nothing is requested.
		if (ApplicationContext.user==null){
			CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
			return;
		}
		// Timestamp in whole seconds: 123456789 ms becomes 123456.
		long timestamp = System.currentTimeMillis()/1000;
		String time = ""+timestamp;
		String access_token = ApplicationContext.user.getAccessToken();
		String user_id = ApplicationContext.user.getUserId();
		// Signature input: the four parameters in alphabetical key order written as key=value with
		// no separators, followed by the secret key; it is then URL-encoded as UTF-8 and hashed
		// with get32MD5, so changing any value or the key order changes sign.
		String encodeString = "access_token="+access_token+"client_id="+"YOUR_CLIENT_ID"+"timestamp="+time+"user_id="+user_id+"YOUR_SECRET_KEY";
		String encodeString1 = "";
		try {
			encodeString1 = URLEncoder.encode(encodeString,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String sign = CommonUtils.get32MD5(encodeString1);


		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",user_id);
		params.addBodyParameter("timestamp",time);
		params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
		params.addBodyParameter("access_token",access_token);
		params.addBodyParameter("sign",sign);

		// The four values and sign are repeated in the query string of the request URL.
		String blackListUrl = ApiUrls.getBlackListsUrl()+"?user_id="+user_id+"&timestamp="+time+"&client_id="+"YOUR_CLIENT_ID"+"&access_token="+access_token+"&sign="+sign;
		HttpRequester.getInstance().doGetWithNoCache(blackListUrl, new BlackListCallback(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				this.finish();
				break;
			case R.id.tip_no_data:
				// Reloads only while loaded is false.
				if(!loaded){
					loadBlackList();
				}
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


	private BroadcastReceiver liveReceiver = new BlackListsReceiver(this);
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

		// isLive is true only when the current user is the room's host, i.e. both ids are equal
		// strings.
		if(ApplicationContext.user.getUserId().equals(liveInfo.getUser().getUserId())){
			//当前用户正在直播
			intent.putExtra("isLive",true);
		}else{
			//当前用户没有进行直播
			intent.putExtra("isLive",false);
		}

		intent.putExtra("live_cid", liveInfo.getCid());

		// Series id passed as a String, e.g. 7 becomes "7".
		intent.putExtra("serie_id",liveInfo.getSeriesId() + "");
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
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must pair with the single register in onCreate.
		ApplicationContext.mContext.unregisterReceiver(liveReceiver);
	}
}
