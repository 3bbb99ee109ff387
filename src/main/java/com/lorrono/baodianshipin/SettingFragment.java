/*
 * Settings screen fragment that handles third-party login and logout, avatar and user-name
 * editing, live-broadcast entry, cache size and cache clearing, update checks and links to other
 * pages. Login runs through oauthLogin, then fetchPlatformInfo, then listener classes that call
 * onLoginResult. onLoginResult saves the parsed user into UserDao and ApplicationContext.user,
 * then redraws the user views. The avatar flow chains picker or camera, crop and upload through
 * onActivityResult request codes 0, 1 and 2. Cache size is read through hidden PackageManager
 * methods called by reflection, and results reach the UI as Handler messages.
 */
package com.lorrono.baodianshipin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrono.baodianshipin.db.UserDao;
import com.lorrono.baodianshipin.entity.LiveEvent;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpRequester;
import com.lorrono.baodianshipin.log.Analytics;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.update.UmengUpdateAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SettingFragment extends Fragment implements View.OnClickListener {
	/**
	 * Log tag used by the cache observers below.
	 */
	static String TAG = "SettingFragment";
	
    /**
     * Set in loadPackageInfo during onCreate and reused by cleanAppCache, so clearing the cache
     * before onCreate has run would hit a null manager.
     */
    private PackageManager packageManager;
	private View rootView;

	private LinearLayout loginLayout, userLayout;
	private Button cancelCancelLoginButtonPlaceholder;
	private ImageView userAvatar;
	EditText userNameEdit;
	private TextView changeUserCompleteView;
	private TextView versionView;
	TextView updateTipView, cacheSizeView;
	private TextView cacheUrlView;
	private ImageView liveTvIcon;
	private CheckBox preloadCheck, wifiCheck;
	LinearLayout liveRemindLayout;
	TextView liveRemindHostView;
	private TextView liveRemindGoView;
	private ImageView liveRemindCancelView;
	
	private RelativeLayout starEditLiveMsgLayout;
	private RelativeLayout editCacheUrlLayout;
	
	/**
	 * Taken from the WeChat handler in setupShareHandlers; the WeChat login click checks it to see
	 * whether the app is installed before starting OAuth.
	 */
	private IWXAPI wxApi;
	Activity activity;
	BitmapUtils bitmapUtils;
	private LayoutInflater inflater;

	/**
	 * Kept so AvatarClickListener can dismiss the dialog after any of its three buttons is
	 * handled.
	 */
	private Dialog avatarDialog;
	/**
	 * Social service instance shared by login, platform-info lookup, SSO callbacks and logout; it
	 * is looked up by the package-name descriptor.
	 */
	UMSocialService shareService = UMServiceFactory.getUMSocialService("com.lorrono.baodianshipin");

	/**
	 * Live event that the live-remind "go" button opens; this class only reads it, it never
	 * assigns it.
	 */
	LiveEvent liveBroadcast;
	/**
	 * Set by the login click just before oauthLogin, and copied into the saved user by saveUser,
	 * so it must be set before the login result arrives.
	 */
	String loginType = "";
	/**
	 * Avatar image options: cached on disk only, decoded as RGB_565 with in-sample scaling, and
	 * drawn rounded with a 50dp radius converted to pixels.
	 */
	private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.displayer(new RoundedBitmapDisplayer(CommonUtils.dip2px(50.0F)))
			.build();
	
	/**
	 * Receives cache-size results from CacheSizeObserver as message what 1, with a "cacheSize"
	 * long in the bundle, or as what 2 when the size is not positive.
	 */
	Handler handler = new CacheSizeHandler(this);
    /**
     * Output file of the crop started by resizeImageGoogle; loadGoogleCropImage reads it back, so
     * that crop must have been started first.
     */
    private Uri cropOutputUri;
    /**
     * Filled in by fetchPlatformInfo; its editor is handed to ShareUserInfoListener.
     */
    private SharedPreferences prefs;
    private ImageView favoritesNewTag;
    private ImageView offlineNewTag;

	// Accessors used by the listener classes for the private methods
	static void access$3000(SettingFragment fragment, SHARE_MEDIA media) {
		fragment.fetchPlatformInfo(media);
	}

	static void access$3200(SettingFragment fragment, boolean z) {
		// Stores the non-Wi-Fi download choice; isNonWifiDownloadAllowed reads the same key back
		// when the views are bound.
		fragment.setNonWifiDownloadAllowed(z);
	}

	static void access$3400(SettingFragment fragment, LiveEvent liveEvent) {
		fragment.startLiveActivity(liveEvent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must use the same application context that registered the receiver in onCreate;
		// unregistering on another context would throw.
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}

	/**
	 * Created during field initialisation, before onCreate registers it with the three live and
	 * cache-path actions.
	 */
	private BroadcastReceiver receiver = new SettingLiveReceiver(this);

	private void sendHideLiveRemindBroadcast() {
		Intent intent = new Intent();
		// The same action is in this fragment's receiver filter, so sending it also reaches
		// SettingLiveReceiver.
		intent.setAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// bindViews needs rootView, so the layout is inflated before binding.
		rootView = inflater.inflate(R.layout.fragment_setting, container, false);
		bindViews();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached before loadPackageInfo and setupShareHandlers, which both read the activity
		// field.
		activity = getActivity();
		inflater = LayoutInflater.from(getActivity());
		bitmapUtils = CommonUtils.getBitmapUtils();
		// Starts the asynchronous cache-size query as soon as the fragment is created.
		loadPackageInfo();
		setupShareHandlers();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lorrono.baodianshipin.START_LIVE");
		intentFilter.addAction("com.lorrono.baodianshipin.HIDE_START_LIVE_REMIND");
		intentFilter.addAction("com.lorrono.baodianshipin.EDIT_CACHE_URL");
		
		// Registered with a permission, so only broadcasts from senders holding
		// ApplicationContext.LIVE_REMIND_PERMISSION are delivered.
		ApplicationContext.mContext.registerReceiver(receiver, intentFilter, ApplicationContext.LIVE_REMIND_PERMISSION, null);
		// The auto popup is turned off so UpdateTipListener decides how to show the update result;
		// the check-update click later swaps in UpdateCheckListener.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UpdateTipListener(this));
		UmengUpdateAgent.update(getActivity());
	}

    /**
     * Gets this app's PackageInfo and passes it on to queryCacheSize; if the package name cannot
     * be found, no size query is made.
     */
    private void loadPackageInfo() {
    	packageManager= activity.getPackageManager();
    	String packageName= activity.getPackageName();
		PackageInfo packageInfo;
		try {
			packageInfo= packageManager.getPackageInfo(packageName, 0);
			queryCacheSize(packageInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls the hidden PackageManager.getPackageSizeInfo(String, IPackageStatsObserver) by
	 * reflection; the result arrives later in CacheSizeObserver.onGetStatsCompleted. Any failure,
	 * such as the method not existing, is printed and no size is ever reported.
	 */
	private void queryCacheSize(PackageInfo packageInfo) {
		try {
			Method method= PackageManager.class.getDeclaredMethod("getPackageSizeInfo", new Class[] {String.class, IPackageStatsObserver.class});
			method.invoke(packageManager, new Object[] {packageInfo.applicationInfo.packageName, new CacheSizeObserver(packageInfo)});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds every view, restores the switch and badge states from preferences, wires the click
	 * listeners and fills in the version text.
	 */
	private void bindViews() {

		versionView = (TextView) rootView.findViewById(R.id.version);
		updateTipView = (TextView) rootView.findViewById(R.id.update_tip);
		loginLayout = (LinearLayout) rootView.findViewById(R.id.login_layout);
		userLayout = (LinearLayout) rootView.findViewById(R.id.user_layout);
		cancelCancelLoginButtonPlaceholder = (Button) rootView.findViewById(R.id.cancel_login_btn);
		userAvatar = (ImageView) rootView.findViewById(R.id.user_avatar);
		userNameEdit = (EditText) rootView.findViewById(R.id.user_name);
		changeUserCompleteView = (TextView) rootView.findViewById(R.id.change_user_complete);
		cacheSizeView = (TextView) rootView.findViewById(R.id.cacheSize);
		cacheUrlView = (TextView) rootView.findViewById(R.id.cacheUrl);
		liveTvIcon = (ImageView) rootView.findViewById(R.id.i_can_live_tv);
		preloadCheck = (CheckBox) rootView.findViewById(R.id.preload_check);
		// Checkbox states are set before their change listeners are attached below, so restoring
		// them does not fire the listeners.
		preloadCheck.setChecked(CommonUtils.getPushState());
		wifiCheck = (CheckBox) rootView.findViewById(R.id.wifi_check);
		// Reads "allow_non_wifi_download", which defaults to false.
		wifiCheck.setChecked(isNonWifiDownloadAllowed());

		liveRemindLayout = (LinearLayout) rootView.findViewById(R.id.live_remind_ll);
		liveRemindHostView = (TextView) rootView.findViewById(R.id.live_remind_host);
		liveRemindGoView = (TextView) rootView.findViewById(R.id.live_remind_go);
		liveRemindCancelView = (ImageView) rootView.findViewById(R.id.live_remind_cancle);

		starEditLiveMsgLayout = (RelativeLayout) rootView.findViewById(R.id.star_edit_live_msg);
		editCacheUrlLayout = (RelativeLayout) rootView.findViewById(R.id.edit_cache_url);
		// Needs cacheUrlView to be bound first, which it is just above.
		updateCacheUrlText();
		
		liveRemindGoView.setOnClickListener(this);
		liveRemindCancelView.setOnClickListener(this);

		rootView.findViewById(R.id.back_btn).setOnClickListener(this);
		rootView.findViewById(R.id.login_wx_btn).setOnClickListener(this);
		rootView.findViewById(R.id.login_qq_btn).setOnClickListener(this);
		rootView.findViewById(R.id.login_sina_btn).setOnClickListener(this);
		rootView.findViewById(R.id.feed_back).setOnClickListener(this);
		rootView.findViewById(R.id.check_update).setOnClickListener(this);
		rootView.findViewById(R.id.clear_cache).setOnClickListener(this);
		rootView.findViewById(R.id.about_us).setOnClickListener(this);
		rootView.findViewById(R.id.user_agreement).setOnClickListener(this);
		rootView.findViewById(R.id.follow_me).setOnClickListener(this);
		rootView.findViewById(R.id.my_follow).setOnClickListener(this);
		rootView.findViewById(R.id.change_user_name).setOnClickListener(this);
		rootView.findViewById(R.id.blacklists).setOnClickListener(this);
		rootView.findViewById(R.id.contact_us).setOnClickListener(this);
		rootView.findViewById(R.id.history).setOnClickListener(this);
		rootView.findViewById(R.id.offline).setOnClickListener(this);
		rootView.findViewById(R.id.favorites).setOnClickListener(this);
		
		favoritesNewTag = (ImageView) rootView.findViewById(R.id.favorites_new_tag);
		// Each badge shows only while its flag is true; the matching click handler clears the
		// flag, but the badge view is not hidden here.
		if(ApplicationContext.sharepre.getBoolean("favorites_new_tag_show", false)){
			favoritesNewTag.setVisibility(View.VISIBLE);
		}
		
		offlineNewTag = (ImageView) rootView.findViewById(R.id.offline_new_tag);
		if(ApplicationContext.sharepre.getBoolean("offline_new_tag_show", false)){
			offlineNewTag.setVisibility(View.VISIBLE);
		}

		starEditLiveMsgLayout.setOnClickListener(this);
		editCacheUrlLayout.setOnClickListener(this);
		liveTvIcon.setOnClickListener(this);
		userAvatar.setOnClickListener(this);
		cancelCancelLoginButtonPlaceholder.setOnClickListener(this);
		changeUserCompleteView.setOnClickListener(this);
		preloadCheck.setOnCheckedChangeListener(new PushSwitchListener(this));
		wifiCheck.setOnCheckedChangeListener(new NonWifiDownloadSwitchListener(this));

		// When nobody is logged in, the login layout stays in its XML state.
		if (ApplicationContext.user != null) {
			refreshUserView();
		}
		// The version label becomes "V" followed by versionName, for example "V2.1"; a lookup
		// failure leaves the label unchanged.
		try {
			PackageInfo info = ApplicationContext.mContext.getPackageManager()
					.getPackageInfo(
							ApplicationContext.mContext
									.getPackageName(), 0);
			versionView.setText("V" + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows SD-card storage only when the "choose_cache_url" preference is true and CommonUtils
	 * reports at least one external SD path; a null or empty path list falls back to phone
	 * storage.
	 */
	final void updateCacheUrlText() {
		if(!ApplicationContext.sharepre.getBoolean("choose_cache_url", false) ||
				CommonUtils.getExtSDCardPath() == null ||
				CommonUtils.getExtSDCardPath().size() <= 0) {
			cacheUrlView.setText("手机存储");
		}else{
			cacheUrlView.setText("SD卡存储");
		}
	}
	
	private boolean isNonWifiDownloadAllowed() {
		return ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false);
	}

	/**
	 * commit() writes synchronously, so the value is on disk before the switch callback returns.
	 */
	private void setNonWifiDownloadAllowed(boolean nonWifiDownloadAllowed) {
		ApplicationContext.sharepre.edit().putBoolean("allow_non_wifi_download", nonWifiDownloadAllowed).commit();
	}

	/**
	 * Registers the QQ and WeChat SSO handlers with the social SDK and sets a Sina SSO handler on
	 * the shared service config, so oauthLogin can use all three platforms.
	 */
	private void setupShareHandlers() {
		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// Kept so the login click can ask whether WeChat is installed.
		wxApi = wxHandler.getWXApi();
		wxHandler.addToSocialSDK();
		// 新浪
		shareService.getConfig().setSsoHandler(new SinaSsoHandler());
	}


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// The social SDK handler for this request code, if any, receives the result first; the
		// avatar request codes below are handled independently.
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

        // Only successful results go on; a cancelled pick, capture or crop does nothing further.
        if (resultCode == Activity.RESULT_OK) {

        	// When the brand string equals one specific value, the crop writes to a file instead
        	// of returning the bitmap in the intent; any other or null brand uses the in-intent
        	// bitmap.
        	String brand = android.os.Build.BRAND;

            switch (requestCode) {
			// Code 0 is the gallery pick from AvatarClickListener, and its data URI is cropped.
			case 0:
				if (null == brand || !brand.equals("google")) {
					resizeImage(data.getData());
				} else {
					resizeImageGoogle(data.getData());
				}
				break;

			// Code 1 is the camera capture, which wrote to avatar.jpg on external storage, so that
			// same file URI is cropped.
			case 1:
				if (isSdCardMounted()) {
					if (null == brand || !brand.equals("google")) {
						resizeImage(getAvatarFileUri());
					} else {
						resizeImageGoogle(getAvatarFileUri());
					}
				} else {
					Toast.makeText(activity, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG)
							.show();
				}
				break;

			// Code 2 is the crop result. It is read from the returned extras, or from
			// cropOutputUri when the crop was started by resizeImageGoogle.
			case 2:
				if (null == brand || !brand.equals("google")) {
					if (data != null) {
						saveCroppedAvatar(data);
					}
				} else {
					loadGoogleCropImage();
				}
				break;

			default:
				break;
        	}
        }
    }

    /**
     * Starts the system crop action on uri with a 1:1 aspect and a 150x150 output; the result
     * comes back as request code 2.
     */
    public void resizeImage(Uri uri) {

    	Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data makes the cropper put the cropped bitmap in the result extras under "data",
        // which saveCroppedAvatar reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);

    }

    /**
     * Same crop settings as resizeImage, but with no return-data; the cropper writes a JPEG to
     * avatar.jpg on external storage, which loadGoogleCropImage decodes later.
     */
    public void resizeImageGoogle(Uri uri)
    {

    	Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        String filePath = Environment.getExternalStorageDirectory().getPath();
        filePath = "file://" + filePath + "/avatar.jpg";

        // Stored in the field because the crop result arrives in a later onActivityResult call.
        cropOutputUri = Uri.parse(filePath);

        intent.putExtra("output", cropOutputUri);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, 2);

    }

    /**
     * Shows the cropped bitmap at once, writes it to a new JPEG on external storage, then uploads
     * that file; missing extras leave the avatar untouched.
     */
    private void saveCroppedAvatar(Intent picdata) {
    	Bundle extras = picdata.getExtras();
    	if (extras != null) {
    		// The key "data" matches the return-data extra requested by resizeImage.
    		Bitmap photo = extras.getParcelable("data");
    		BitmapDrawable avatar = new BitmapDrawable(photo);
    		userAvatar.setImageDrawable(avatar);
    		// The millisecond timestamp makes each saved photo name unique, for example
    		// photo_1700000000123.jpg.
    		String currentAvatarLocalPath = Environment.getExternalStorageDirectory() + "/photo_" + System.currentTimeMillis() + ".jpg";

    		saveBitmap(currentAvatarLocalPath, photo);
    		uploadAvatar(currentAvatarLocalPath);
    	}
    }

    /**
     * Decodes the cropped file through the content resolver, then shows, saves and uploads it the
     * same way saveCroppedAvatar does; a missing file is only printed.
     */
    private void loadGoogleCropImage() {
    	try {
			Bitmap photo = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(cropOutputUri));
			BitmapDrawable avatar = new BitmapDrawable(photo);
    		userAvatar.setImageDrawable(avatar);
    		String currentPhotoLocalPath = Environment.getExternalStorageDirectory() + "/photo_" + System.currentTimeMillis() + ".jpg";

    		saveBitmap(currentPhotoLocalPath, photo);
    		uploadAvatar( currentPhotoLocalPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    /**
     * Writes bitmap as a JPEG at quality 100 to filename, creating the file if needed; errors are
     * printed and the stream is always closed in the finally block.
     */
    public void saveBitmap(String filename, Bitmap bitmap) {
        File f = new File(filename);
        FileOutputStream fos = null;
        try {
            f.createNewFile();
            fos = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 删除文件或目录（递归）
     */
    public void deleteFile(File file) {
        // Files are deleted directly. Directories have their children deleted recursively before
        // the directory itself is deleted.
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFile(files[i]);
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Uploads the avatar file with a signed PUT to the user-info endpoint. Nothing happens when no
	 * one is logged in, and only a toast is shown when the network is down.
	 */
	private void uploadAvatar(final String currentAvatarLocalPath) {

		if (ApplicationContext.user != null) {
			if (CommonUtils.isNetworkAvailable()) {

				// Seconds since the epoch, as a string; for example 1234567 ms becomes "1234".
				String timestamp = System.currentTimeMillis() / 1000 + "";
				String access_token = ApplicationContext.user.getAccessToken();
				String user_id = ApplicationContext.user.getUserId();
				RequestParams params = new RequestParams();
				// The sign input joins key=value pairs in key order with no separators, then the
				// secret; the empty user JSON "{}" stands for the fields of this request.
				String base_string = "access_token=" + access_token
						+ "client_id=" + "YOUR_CLIENT_ID" + "id="
						+ user_id + "timestamp=" + timestamp + "user={}"
						+ "user_id=" + user_id + "YOUR_SIGN_SECRET";
				try {
					// If encoding failed, the MD5 would be taken of an empty string.
					base_string = URLEncoder.encode(base_string, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					base_string = "";
				}

				// The server can check this MD5 only if it rebuilds the same base string from the
				// same body fields below.
				String sign = CommonUtils.get32MD5(base_string);

				// The multipart file part reads the JPEG that saveBitmap just wrote to this path.
				params.addBodyParameter("user[avatar]", new File(
						currentAvatarLocalPath), "image/jpeg");
				params.addBodyParameter("id", user_id);
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("timestamp", timestamp);
				params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
				params.addBodyParameter("access_token", access_token);
				params.addBodyParameter("sign", sign);
				// UserInfoUpdateCallback2 gets the local path as well as the fragment.
				HttpRequester.getInstance().doPut(ApiUrls.getUserInfoUpdateUrl(user_id),
						params, new UserInfoUpdateCallback2(this,
								currentAvatarLocalPath));
			} else {
				CommonUtils.showToast("网络连接失败，请检查网络");
			}
		}
	}

	/**
	 * Starts OAuth for the chosen platform when the network is up; ThirdPartyAuthListener handles
	 * the result and can reach fetchPlatformInfo through access$3000.
	 */
	private void oauthLogin(final SHARE_MEDIA platform) {

		if (!CommonUtils.isNetworkAvailable()) {
			CommonUtils.showToast("网络连接失败，请检查网络");
			return;
		}

		shareService.doOauthVerify(activity, platform, new ThirdPartyAuthListener(this));
	}

	/**
	 * Opens the "baodiantv_data" preferences and asks the social service for the platform's user
	 * info; ShareUserInfoListener receives the platform and an open editor for storing what comes
	 * back.
	 */
	private void fetchPlatformInfo(SHARE_MEDIA platform) {
		prefs = ApplicationContext.mContext.getSharedPreferences(
				"baodiantv_data", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		shareService.getPlatformInfo(activity, platform, new ShareUserInfoListener(this, platform, edit));
	}

	/**
	 * Turns the server's login JSON into a UserInfo. It returns null for null or empty input, and
	 * for any missing key or bad JSON.
	 */
	private com.lorrono.baodianshipin.entity.UserInfo parseUserJson(String user) {
		JSONObject json;
		com.lorrono.baodianshipin.entity.UserInfo userinfo = null;
		try {
			// All four fields are required: user_id, access_token, user_name, and the avatar URL
			// at user_avatar.avatar.medium.url.
			if (null != user && !"".equals(user)) {
				json = new JSONObject(user);
				userinfo = new com.lorrono.baodianshipin.entity.UserInfo();
				userinfo.setUserId(json.getString("user_id"));
				userinfo.setAccessToken(json.getString("access_token"));
				userinfo.setUserName(json.getString("user_name"));
				userinfo.setUserImage(json.getJSONObject("user_avatar")
						.getJSONObject("avatar").getJSONObject("medium")
						.getString("url"));
				// The live-star flag is set only when a "livebroadcast" key is present; otherwise
				// the UserInfo default is left in place.
				if (json.has("livebroadcast")) {
					userinfo.setIsLiveStar(true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			userinfo = null;
		}
		return userinfo;
	}

	final void onLoginResult(String callbackString, String loginType2, String accessToken) {
		// saveUser must run first, because the next three steps read ApplicationContext.user. If
		// parsing fails, the previous user, if any, stays in place and is what gets shown.
		saveUser(callbackString);
		refreshUserView();
		identifyZhugeUser();
		sendLoginBroadcast();
	}

	/**
	 * Sends the logged-in user's avatar, name, login type and id to the Zhuge analytics SDK, keyed
	 * by user id; JSON or SDK errors are only printed.
	 */
	private void identifyZhugeUser() {
		com.lorrono.baodianshipin.entity.UserInfo userinfo = ApplicationContext.user;
		if(null != userinfo){
			JSONObject sp = new JSONObject();
			try {
				sp.put("avatar", userinfo.getUserImage());
				sp.put("name", userinfo.getUserName());
				sp.put("user_type", userinfo.getLoginType());
				sp.put("user_id", userinfo.getUserId());
				ZhugeSDK.getInstance().identify(activity.getApplicationContext(), userinfo.getUserId(), sp);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches from the login buttons to the user panel and fills in the name and avatar. The live
	 * icon and live-message row are shown only when ApplicationContext.isLive and the user is a
	 * live star; this method never hides them again.
	 */
	private void refreshUserView() {
		if (ApplicationContext.user != null) {
			loginLayout.setVisibility(View.GONE);
			userLayout.setVisibility(View.VISIBLE);
			if (ApplicationContext.isLive && ApplicationContext.user.isLiveStar()) {
				liveTvIcon.setVisibility(View.VISIBLE);
				starEditLiveMsgLayout.setVisibility(View.VISIBLE);
			}
			userNameEdit.setText(ApplicationContext.user.getUserName());
			ImageLoader.getInstance().displayImage(ApplicationContext.user.getUserImage(), userAvatar, avatarOptions);
			cancelCancelLoginButtonPlaceholder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the stored user. UserDao is cleared before the insert, so the last successful login
	 * is the only saved user; a null parse result leaves storage and memory unchanged.
	 */
	private void saveUser(String callbackString) {
		com.lorrono.baodianshipin.entity.UserInfo user = parseUserJson(callbackString);
		if (user != null) {
			// Takes the platform from the loginType field set by the login click.
			user.setLoginType(loginType);
			UserDao.deteleUser();
			UserDao.insertUser(user);
			ApplicationContext.user = user;
		}
	}

	/**
	 * Sends a signed GET for the user's live broadcast; LiveBroadcastCallback handles the reply. A
	 * logged-out user gets a toast and no request.
	 */
	private void loadLiveStatus() {

		if (ApplicationContext.user == null) {
			CommonUtils.showToastFromThreeBottom("尚未登录 请登录后重试");
			return;
		}

		String tmp = System.currentTimeMillis() / 1000 + "";
		String access_token = ApplicationContext.user.getAccessToken();
		String user_id = ApplicationContext.user.getUserId();

		// The base string has the same form as in uploadAvatar, but with only access_token,
		// client_id, timestamp and user_id, followed by the secret.
		String base_string = "access_token=" + access_token + "client_id="
				+ "YOUR_CLIENT_ID" + "timestamp="
				+ tmp + "user_id=" + user_id + "YOUR_SIGN_SECRET";
		try {
			base_string = URLEncoder.encode(base_string, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			base_string = "";
		}

		String sign = CommonUtils.get32MD5(base_string);

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("timestamp", tmp);
		params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
		params.addBodyParameter("access_token", access_token);
		params.addBodyParameter("sign", sign);

		// For this GET the parameters travel in the query string, for example
		// ?user_id=7&timestamp=1234&client_id=…&access_token=…&sign=….
		String url = ApiUrls.getLiveBroadcastUrl() + "?user_id=" + user_id
				+ "&timestamp=" + tmp + "&client_id="
				+ "YOUR_CLIENT_ID" + "&access_token=" + access_token
				+ "&sign=" + sign;
		// A no-cache GET, so the live status is always fetched fresh.
		HttpRequester.getInstance().doGetWithNoCache(url, new LiveBroadcastCallback(this));

	}

	/**
	 * Opens LiveVideoActivity for liveEvent with all its display data as extras. It needs a
	 * logged-in user and a non-null event, and otherwise returns after a toast or a log line.
	 */
	private void startLiveActivity(LiveEvent liveEvent){
		if(ApplicationContext.user == null){
			CommonUtils.showToastFromBottom("尚未登录 请登录后重试");
			return;
		}
		if(liveEvent==null){
			Log.v("liveBroadcast", "直播间不存在");
			return;
		}
		Intent intent = new Intent(this.activity,LiveVideoActivity.class);
		// isLive is true only when the logged-in user is the event's host, by equal user ids.
		if(ApplicationContext.user.getUserId().equals(liveEvent.getUser().getUserId())){
			intent.putExtra("isLive", true);
		}else{
			intent.putExtra("isLive", false);
		}
		intent.putExtra("live_cid", liveEvent.getCid());
		intent.putExtra("serie_id", liveEvent.getSeriesId()+"");
		intent.putExtra("default_image", liveEvent.getIamgeUrl());
		intent.putExtra("title", liveEvent.getTitle());
		intent.putExtra("likes", liveEvent.getLikes());
		intent.putExtra("viewers", liveEvent.getViewers());
		intent.putExtra("the_host_id", liveEvent.getUser().getUserId());
		intent.putExtra("the_host_name", liveEvent.getUser().getUserName());
		intent.putExtra("the_host_avatar", liveEvent.getUser().getUserImage());
		intent.putExtra("live_status", liveEvent.getStatus());
		
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			hideSoftInput();
			getFragmentManager().popBackStack();
			break;
		case R.id.user_avatar:
			// A new dialog is created on each avatar click; the field keeps only the latest one
			// for dismissal.
			avatarDialog = new AvatarDialog(activity, R.style.dialog);
			avatarDialog.show();
			break;
		case R.id.live_remind_cancle:
			sendHideLiveRemindBroadcast();
			break;
		case R.id.live_remind_go:
			// The remind bar is hidden first, then the event stored in liveBroadcast is opened.
			sendHideLiveRemindBroadcast();
			startLiveActivity(liveBroadcast);
			break;
		case R.id.change_user_complete:
			if (ApplicationContext.user != null) {
				userNameEdit.setEnabled(false);
				changeUserCompleteView.setVisibility(View.GONE);
				hideSoftInput();
				String newName = userNameEdit.getText().toString().trim();
				// The name is trimmed before the check, so "ab " becomes "ab" (length 2), is
				// rejected, and the saved name is put back.
				if (newName.length() < 3) {
					CommonUtils.showToast("用户名至少为3个字符");
					userNameEdit.setText(ApplicationContext.user.getUserName());
					break;
				}
				if (!CommonUtils.isNetworkAvailable()) {
					CommonUtils.showToast("网络连接失败，请检查网络");
					break;
				}
				updateUserName(newName);
			}
			break;
		case R.id.login_wx_btn:
			// The WeChat login is refused before loginType is changed if WeChat is not installed.
			if (!wxApi.isWXAppInstalled()) {
				CommonUtils.showToast("微信未安装");
				break;
			}
			// loginType is set before oauthLogin, because saveUser reads it when the login result
			// comes back.
			loginType = "wx";
			oauthLogin(SHARE_MEDIA.WEIXIN);
			Analytics.clickLogin("微信");
			break;
		case R.id.login_sina_btn:
			loginType = "sina";
			oauthLogin(SHARE_MEDIA.SINA);
			Analytics.clickLogin("微博");
			break;
		case R.id.login_qq_btn:
			loginType = "qq";
			oauthLogin(SHARE_MEDIA.QQ);
			Analytics.clickLogin("QQ");
			break;
		case R.id.change_user_name:
			showSoftInput();
			userNameEdit.setEnabled(true);
			changeUserCompleteView.setVisibility(View.VISIBLE);
			userNameEdit.setSelection(userNameEdit.getText().length());
			userNameEdit.requestFocus();
			// Each click on the edit-name row attaches another UserNameWatcher to the same
			// EditText.
			userNameEdit.addTextChangedListener(new UserNameWatcher(this));
			break;
		case R.id.i_can_live_tv:
			loadLiveStatus();
			break;
		case R.id.history:
			HistoryFragment historyFragment = new HistoryFragment();
			FragmentTransaction historyTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			historyTransaction.replace(R.id.real_first_content, historyFragment);
			historyTransaction.addToBackStack(null);
			historyTransaction.commit();
			break;
		case R.id.offline:
			// The badge flag is cleared before navigating away, so bindViews hides the badge when
			// the fragment's view is built again.
			ApplicationContext.sharepre.edit().putBoolean("offline_new_tag_show", false).commit();
			OfflineListFragment offlineFragment = new OfflineListFragment();
			FragmentTransaction offlineTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			offlineTransaction.replace(R.id.real_first_content, offlineFragment);
			offlineTransaction.addToBackStack(null);
			offlineTransaction.commit();
			break;
		case R.id.favorites:
			ApplicationContext.sharepre.edit().putBoolean("favorites_new_tag_show", false).commit();
			FavoritesFragment favoritesFragment = new FavoritesFragment();
			FragmentTransaction favoritesTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			favoritesTransaction.replace(R.id.real_first_content, favoritesFragment);
			favoritesTransaction.addToBackStack(null);
			favoritesTransaction.commit();
			break;
		case R.id.edit_cache_url:
			 // EditCacheUrlActivity is started; the receiver's EDIT_CACHE_URL action is registered
			 // for this page.
			 startActivity(new Intent(activity,EditCacheUrlActivity.class));
				break;
		case R.id.clear_cache:
			// Cache clearing starts only after confirmation; ClearCacheConfirmListener and
			// ClearCacheCancelListener handle the two buttons, and the dialog cannot be dismissed
			// otherwise.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("是否清除缓存？").setCancelable(false)
					.setPositiveButton("确定", new ClearCacheConfirmListener(this))
					.setNegativeButton("取消", new ClearCacheCancelListener(this));
			AlertDialog myBuilder = builder.create();
			myBuilder.show();
			break;
		case R.id.star_edit_live_msg:
			startActivity(new Intent(activity, LiveStarEditMsgActivity.class));
			break;
		case R.id.follow_me:
			startActivity(new Intent(activity, FollowMeActivity.class));
			break;
		case R.id.my_follow:
			startActivity(new Intent(activity, MyFollowActivity.class));
			break;
		case R.id.blacklists:
			startActivity(new Intent(activity, BlackListsActivity.class));
			break;
		case R.id.feed_back:
			new FeedbackAgent(activity).startFeedbackActivity();
			break;
		case R.id.check_update:
			// Update results from this check go to UpdateCheckListener, replacing the
			// UpdateTipListener set in onCreate.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent
			.setUpdateListener(new UpdateCheckListener(this));
			UmengUpdateAgent.update(activity);
			break;
		case R.id.user_agreement:
			startActivity(new Intent(activity, UserAgreementActivity.class));
			break;
		case R.id.contact_us:
			startActivity(new Intent(activity, ContactUsActivity.class));
			break;
		case R.id.about_us:
			startActivity(new Intent(activity, AboutActivity.class));
			break;
		case R.id.cancel_login_btn:
			confirmLogout();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a signed PUT that renames the user; the new name is also embedded in the signed base
	 * string as user={"name":"…"}. UserNameUpdateCallback handles the reply.
	 */
	private void updateUserName(final String newName) {
		if (ApplicationContext.user != null) {
			String timestamp = System.currentTimeMillis() / 1000 + "";
			String access_token = ApplicationContext.user.getAccessToken();
			String user_id = ApplicationContext.user.getUserId();
			RequestParams params = new RequestParams();

			// For example, newName "abc" adds user={"name":"abc"} between the timestamp and
			// user_id pairs before the secret.
			String base_string = "access_token=" + access_token + "client_id="
					+ "YOUR_CLIENT_ID" + "id=" + user_id
					+ "timestamp=" + timestamp + "user={\"name\":\"" + newName
					+ "\"}" + "user_id=" + user_id + "YOUR_SIGN_SECRET";

			try {
				base_string = URLEncoder.encode(base_string, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				base_string = "";
			}

			String sign = CommonUtils.get32MD5(base_string);

			params.addBodyParameter("user[name]", newName);
			params.addBodyParameter("id", user_id);
			params.addBodyParameter("user_id", user_id);
			params.addBodyParameter("timestamp", timestamp);
			params.addBodyParameter("client_id", "YOUR_CLIENT_ID");
			params.addBodyParameter("access_token", access_token);
			params.addBodyParameter("sign", sign);

			HttpRequester.getInstance().doPut(ApiUrls.getUserInfoUpdateUrl(user_id), params,
					new UserNameUpdateCallback(this));
		}
	}

	/**
	 * Forces the soft keyboard open so the user name can be typed right away.
	 */
	private void showSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * Hides the keyboard using the name field's window token.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(userNameEdit.getWindowToken(), 0);
		}
	}

	/**
	 * Shows a non-cancelable logout confirmation only when someone is logged in;
	 * LogoutConfirmListener handles "confirm".
	 */
	private void confirmLogout() {
		if (ApplicationContext.user != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("退出当前账号").setCancelable(false)
					.setPositiveButton("确定", new LogoutConfirmListener(this))
					.setNegativeButton("取消", new LogoutCancelListener(this));
			AlertDialog myBuilder = builder.create();
			myBuilder.show();
		}
	}

	/**
	 * Revokes the platform OAuth, deletes the stored user, clears ApplicationContext.user and
	 * resets the panel to the logged-out state.
	 */
	final void logout() {
		if (null != ApplicationContext.user) {
			String loginType = ApplicationContext.user.getLoginType();
			SHARE_MEDIA platform = null;
			// The stored login type picks the platform to revoke: "qq", "sina" or "wx"; any other
			// value leaves platform null.
			if ("qq".equals(loginType)) {
				platform = SHARE_MEDIA.QQ;
			} else if ("sina".equals(loginType)) {
				platform = SHARE_MEDIA.SINA;
			} else if ("wx".equals(loginType)) {
				platform = SHARE_MEDIA.WEIXIN;
			}
			// SettingShareClientListener receives the revoke result; the local state below is
			// cleared right away without waiting for it.
			shareService.deleteOauth(activity, platform, new SettingShareClientListener(this));
			UserDao.deteleUser();
			ApplicationContext.user = null;
			loginLayout.setVisibility(View.VISIBLE);
			userNameEdit.setText("");
			userAvatar.setImageDrawable(null);
			userLayout.setVisibility(View.GONE);
			liveTvIcon.setVisibility(View.GONE);
			starEditLiveMsgLayout.setVisibility(View.GONE);
			cancelCancelLoginButtonPlaceholder.setVisibility(View.GONE);
			changeUserCompleteView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called from outside this class after logout so other components can react.
	 */
	final void sendLogoutBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.logoutSuccess");
		activity.getApplicationContext().sendBroadcast(intent);
	}

	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.loginSuccess");
		activity.getApplicationContext().sendBroadcast(intent);
	}

	/**
	 * Only the MEDIA_MOUNTED state counts; read-only or shared storage counts as unavailable.
	 */
	private boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

    /**
     * The fixed avatar.jpg file that the camera writes to and the camera crop reads from.
     */
    private Uri getAvatarFileUri() {
    	return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "avatar.jpg"));
    }

    /**
     * 获得data分区的总大小
     */
    private static long getTotalDataSize() {
    	// Size of the data partition, computed as block size times block count.
    	File rootPath= Environment.getDataDirectory();
    	StatFs statFs= new StatFs(rootPath.getPath());
    	long blockSize= statFs.getBlockSize();
    	long totalAvaiBlock= statFs.getBlockCount();
    	// For example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000 bytes.
    	return totalAvaiBlock * blockSize;
    }

    /**
     * 清除app的缓存
     */
    public void cleanAppCache() {
    	// Argument types of the hidden freeStorageAndNotify(long, IPackageDataObserver), which is
    	// looked up by reflection.
    	Class[] paramTypes= new Class[] {long.class, IPackageDataObserver.class};
    	try {
			Method method= packageManager.getClass().getMethod("freeStorageAndNotify", paramTypes);
			// The amount to free is the partition's total size minus one byte, for example
			// 4,095,999,999 for the partition above.
			long freeSize= getTotalDataSize() - 1;
			method.invoke(packageManager, new Object[] {freeSize, new CleanCacheObserver()});
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
    }

	/**
	 * Handles the three buttons of AvatarDialog: cancel, camera capture with request code 1, and
	 * gallery pick with request code 0.
	 */
	private class AvatarClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				if (avatarDialog != null) {
					avatarDialog.dismiss();
				}
				break;
			case R.id.take_camera:
				String brand = android.os.Build.BRAND;
				// For one specific brand value, the camera is refused with a toast and the dialog
				// is left open.
				if (brand != null && brand.equals("Honor")) {
					CommonUtils.showToast( "该手机暂时不支持该功能,请从相册选择");
					break;
				}
				// The camera writes to getAvatarFileUri, so external storage must be mounted.
				if (isSdCardMounted()) {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, getAvatarFileUri());
					// EXTRA_VIDEO_QUALITY 0 asks for the low-quality setting.
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(v.getContext(), "请插入sd卡", Toast.LENGTH_LONG)
					.show();
				}

				if (avatarDialog != null) {
					avatarDialog.dismiss();
				}
				break;
			case R.id.select_image:

				// The gallery result URI comes back in onActivityResult case 0.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 0);
				if (avatarDialog != null) {
					avatarDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 清除缓存的回调
	 */
	private class CleanCacheObserver extends IPackageDataObserver.Stub {

		/**
		 * Logs success only; a failed clear produces no output.
		 */
		@Override
		public void onRemoveCompleted(String packageName, boolean succeeded) throws RemoteException {
			if(succeeded){
				Logger.d(TAG, packageName + "缓存清除成功");
			}
		}

	}

	/**
	 * 查询缓存大小的回调
	 */
	private class CacheSizeObserver extends IPackageStatsObserver.Stub {
		/**
		 * Set from the constructor argument.
		 */
		private PackageInfo packageInfo;

		public CacheSizeObserver(PackageInfo info) {
			packageInfo= info;
		}

		/**
		 * Runs in the package-manager callback, so it sends its result to handler as a message
		 * instead of updating views directly.
		 */
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
			long cacheSize= pStats.cacheSize;
			// A positive size goes out as message what 1 with the size in the bundle; zero or
			// negative goes out as what 2 with no data.
			if (cacheSize > 0) {
				Logger.d(TAG, "缓存大小=" + Formatter.formatFileSize(activity, cacheSize));
				Message removeMsg= handler.obtainMessage();
				removeMsg.what= 1;
				Bundle bundle= new Bundle();
				bundle.putLong("cacheSize", cacheSize);
				removeMsg.setData(bundle);
				handler.sendMessage(removeMsg);
			} else {
				Message removeMsg= handler.obtainMessage();
				removeMsg.what= 2;
				handler.sendMessage(removeMsg);
			}
		}
	}

	/**
	 * Bottom-anchored, full-width dialog that offers camera, gallery or cancel for a new avatar.
	 */
	private class AvatarDialog extends AlertDialog {

		public AvatarDialog(Context context, int theme) {
			super(context, theme);
		}

		public AvatarDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Uses the fragment's inflater field, which is set in onCreate, so the dialog must not
			// be shown before the fragment has been created.
			View content = inflater.inflate(R.layout.pop_up_change_avatar, null);
			setContentView(content);

			Window dialogWindow = getWindow();
			// Placed at the bottom, full width and content height, with the home_menu window
			// animation.
			dialogWindow.setGravity(Gravity.BOTTOM);
			dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogWindow.setWindowAnimations(R.style.home_menu);
			content.findViewById(R.id.take_camera).setOnClickListener(
					new AvatarClickListener());
			content.findViewById(R.id.select_image).setOnClickListener(
					new AvatarClickListener());
			content.findViewById(R.id.cancel_btn).setOnClickListener(
					new AvatarClickListener());

		}

	}
}
