/*
 * Application class that sets up process-wide static state: the application context, shared
 * preferences, screen size, logged-in user, hot-patch manager, image loader, emoji list and
 * several UI flags used by the activities. In a process whose name contains bdservice, onCreate
 * skips all setup, so these statics keep their defaults there. In the main process mContext is set
 * first, then the SDKs, image loader and emoji list are initialised, and a hot-patch load is
 * attempted inside a try so its failure does not stop startup.
 */
package com.lorrono.baodianshipin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.euler.andfix.patch.PatchManager;
import com.lorrono.baodianshipin.entity.FaceList;
import com.lorrono.baodianshipin.entity.Message2;
import com.lorrono.baodianshipin.entity.UserInfo;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationContext extends Application {

	public static Context mContext;
	public static SharedPreferences sharepre;
	public static int dWidth;
	public static int dHeight;
	/**
	 * Null means no user is logged in; the activities check this before any signed request or live
	 * launch.
	 */
	public static UserInfo user;

	public static PatchManager mPatchManager;

	/**
	 * Created eagerly, so these collections are non-null even in a process where onCreate skips
	 * setup.
	 */
	public static ArrayList<Message2> categoryTypeList = new ArrayList<>();
	public static ArrayList<Integer> favoritesUpdateSerieIdList = new ArrayList<>();
	public static ArrayList<Integer> categoryInfoIdList = new ArrayList<>();

	public static FaceList faceList;
	public static HashMap<String, String> faceMap = new HashMap();  //表情map
	public static boolean isLive = false;//是否有直播
	public static boolean isCanSendImage = true;//是否可以发送图片
	public static boolean isCanClick = true;
	public static boolean isShowChatRoom = false;
	/** Only senders holding this signature permission (this app) reach the live-start receivers. */
	static final String LIVE_REMIND_PERMISSION = "com.lorrono.baodianshipin.permission.LIVE_REMIND";



	@Override
	public void onCreate() {
		super.onCreate();
		// getProcessName returns an empty string when the pid is not found, which does not contain
		// bdservice, so setup runs in that case.
		if (getProcessName(getApplicationContext()).contains("bdservice")){

		} else {

			Logger.setDebug(false);
			mContext = getApplicationContext();
			dWidth = CommonUtils.getScreenWidth();
			dHeight = CommonUtils.getScreenHeight();
			sharepre = mContext.getSharedPreferences("baodiantv_data",
					Context.MODE_PRIVATE);
						
			TCAgent.init(mContext);
			initImageLoader(mContext);
			initFaceList();
 
			ZhugeSDK.getInstance().init(mContext);

			try{
				mPatchManager = new PatchManager(mContext);
				// Patches are keyed to the app's versionName.
				mPatchManager.init(CommonUtils.getVersionName(mContext));  //versionName
				mPatchManager.loadPatch();
			}catch(Exception e){
				e.printStackTrace();
			}
			CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}

	}

	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt.getSystemService(cxt.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return "";
	}

	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	private void initFaceList(){
		faceList = new FaceList();
		faceList.setDelBtnPicResId(R.drawable.delete_button);
		faceList.loadConfigFile(this, "FaceConfig.dat");
	}

}
