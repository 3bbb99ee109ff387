/*
 * Shows the offline download list. Records from the shared DownloadManager are grouped into one
 * row for all unfinished downloads (key -1, kept first) and one row per serie of completed
 * downloads. onCreateView restores records from the backup database when the main list is empty
 * but the offline folder has content, and it creates the empty adapter that onActivityCreated then
 * fills, so the grouping must run after the view exists. OfflineListAdapter binds each row through
 * a ViewHolder, and the unfinished row hooks a DownloadProgressCallBack into the active download
 * so that progress events redraw it. Edit mode shows checkboxes whose state lives in the adapter's
 * position-keyed checkedMap, which updateSelectState reads to set the select-all and delete
 * buttons. Comma-joined id lists in SharedPreferences track which completed videos were opened,
 * and the broadcast receiver registered in onCreate stays registered until onDestroy.
 */
package com.lorrono.baodianshipin;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.download.DownloadInfo;
import com.lorrono.baodianshipin.download.DownloadManager;
import com.lorrono.baodianshipin.download.DownloadService;
import com.lorrono.baodianshipin.entity.ImageUrls;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineListFragment extends Fragment implements View.OnClickListener {

	private ListView listView;
	private View rootView;
	/**
	 * Shared manager taken from DownloadService and fetched again in onActivityCreated and
	 * reloadDownloadInfo; getCount reports no rows while it is null.
	 */
	DownloadManager downloadManager;
	OfflineListAdapter listAdapter;
	FragmentActivity activity;
	private TextView noDataTip;
	/**
	 * While true, the next bind of the unfinished row replaces the base callback of the active
	 * download with one for that row's holder and then clears the flag; onResume sets it back to
	 * true.
	 */
	private boolean firstRefresh = true;
	TextView loadingTip;
	Handler handler = new OfflineListFragmentHandler(this);
	private BroadcastReceiver receiver = new OfflineListFragmentReceiver(this);
	/**
	 * Grouping built in onActivityCreated, including the -1 group of unfinished downloads; item
	 * clicks hand one of its lists to OfflineFragment, and reloadDownloadInfo does not update it.
	 */
	HashMap<Integer, List<DownloadInfo>> successSerieMap;

	private TextView editButton;
	LinearLayout editLayout;
	private TextView selectAllButton;
	private TextView deleteButton;
	private ImageView backButton;
	ProgressDialog progressDialog;
	//是否处于编辑（删除）模式
	boolean editMode;
	//正在下载
	public static final int RES_LOADING = R.drawable.offline_loading_start;
	//暂停
	public static final int RES_PAUSED = R.drawable.offline_loading_pause;
	//下载队列中
	public static final int RES_WAITING = R.drawable.offline_loading_wait;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every action listed here reaches the same receiver; it is registered on the application
		// context, so onDestroy must unregister it there.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.lorrono.baodianshipin.isShowBottomEdit");
		filter.addAction("com.lorrono.baodianshipin.REFRESH_OFFLINE_UI");
		filter.addAction("com.lorrono.baodianshipin.PRE_DOWNLOAD_COMPLETE");
		filter.addAction("com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED");
		filter.addAction("com.lorrono.baodianshipin.FIND_ALL_DOWNLOAD_INFO_COMPLETE");

		ApplicationContext.mContext.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		activity = this.getActivity();

		rootView = inflater.inflate(R.layout.fragment_offline_serie_list,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.offline_listview);
		CommonUtils.addListviewFooter(activity, listView, null);
		noDataTip = (TextView) rootView.findViewById(R.id.tip_no_data);
		loadingTip = (TextView) rootView.findViewById(R.id.tip_loading_data);
		//下载界面编辑按钮
		editButton = (TextView) rootView.findViewById(R.id.offline_edit);
		//返回按钮
		backButton = (ImageView) rootView.findViewById(R.id.back_btn);
		editLayout = (LinearLayout) rootView.findViewById(R.id.ll_edit);
		//全选按钮
		selectAllButton = (TextView) rootView.findViewById(R.id.bt_select_all);
		//下载界面删除按钮
		deleteButton = (TextView) rootView.findViewById(R.id.bt_del);

		backButton.setOnClickListener(this);
		//下载界面编辑按钮
		editButton.setOnClickListener(this);
		//下载界面全选按钮
		selectAllButton.setOnClickListener(this);
		//下载界面删除按钮
		deleteButton.setOnClickListener(this);

		downloadManager = DownloadService.getDownloadManager(ApplicationContext.mContext);
		int listSize = downloadManager.getDownloadInfoListCount();
		int backupSize = downloadManager.getbackupDownloadInfoListCount();
		// Records are restored from the backup database only when the main list is empty, the
		// backup has records and the offline folder holds at least one entry.
		if(listSize ==0 && backupSize > 0 && !offlineDirIsEmpty()){
			addBackupDownloadInfo(downloadManager);
		}
		// The adapter starts empty; onActivityCreated, which runs after this method, fills it
		// through setData.
		listAdapter = new OfflineListAdapter();
		listView.setAdapter(listAdapter);
		return rootView;
	}

	public OfflineListAdapter getDownloadListAdapter() {
		return listAdapter;
	}

	public HashMap<Integer, List<DownloadInfo>> getSuccssedDownloadSerieMap() {
		return successSerieMap;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 找到或重新加载downloadmanager
		downloadManager = DownloadService.getDownloadManager(ApplicationContext.mContext);
		// 获得下载列表
		List<DownloadInfo> downloadInfoList = downloadManager
				.getDownloadInfoList();
		// An empty list shows the no-data tip only once the manager reports its records as loaded;
		// before that, the loading tip shows instead.
		if (downloadInfoList.isEmpty()) {
			if (downloadManager.getIsDownloadInfoLoaded()) {
				updateEmptyView(View.VISIBLE);
			} else {
				loadingTip.setVisibility(View.VISIBLE);
			}
		} else {
			updateEmptyView(View.GONE);
			loadingTip.setVisibility(View.GONE);
		}
		// 把downloadInfo分为未下载完的和按照不同系列分组的两个部分，每个组用一个serie id代表
		ArrayList<Integer> serieIds = new ArrayList<>();
		HashMap<Integer, List<DownloadInfo>> downloadInfoMap = new HashMap<Integer, List<DownloadInfo>>();
		// Each unfinished record goes to key -1, which is inserted at index 0 of serieIds the
		// first time so it is always the first row; completed records are grouped by serie id in
		// order of first appearance. States [SUCCESS s=5, LOADING, SUCCESS s=7, SUCCESS s=5] give
		// serieIds [-1, 5, 7], with group 5 holding two records.
		for (int i = 0; i < downloadInfoList.size(); i++) {
			// 没有下载完的downloadinfo分为一组，serie id为-1
			if (downloadInfoList.get(i).getState() != HttpHandler.State.SUCCESS) {
				// 正在缓存始终放在列表的第一个
				if (!serieIds.contains(-1)) {
					serieIds.add(0, -1);
					downloadInfoMap.put(-1, new ArrayList<DownloadInfo>());
					downloadInfoMap.get(-1).add(downloadInfoList.get(i));
				} else {
					downloadInfoMap.get(-1).add(downloadInfoList.get(i));
				}
			} else {
				// 新Serie组
				if (!serieIds.contains(downloadInfoList.get(i).getSerie_id())) {
					serieIds.add(downloadInfoList.get(i).getSerie_id());
					downloadInfoMap.put(downloadInfoList.get(i).getSerie_id(),
							new ArrayList<DownloadInfo>());
					downloadInfoMap.get(downloadInfoList.get(i).getSerie_id())
							.add(downloadInfoList.get(i));
				} else {// 同一个Serie组
					downloadInfoMap.get(downloadInfoList.get(i).getSerie_id())
							.add(downloadInfoList.get(i));
				}

			}
		}
		// The same map object backs both successSerieMap and the adapter until reloadDownloadInfo
		// swaps in the adapter's own copy.
		successSerieMap = downloadInfoMap;
		listAdapter.setData(serieIds, downloadInfoMap);
	}

	/**
	 * first_click_ids holds ids joined as "id,", and membership is tested on whole ids.
	 */
	private boolean isFirstClicked(int videoId) {
		// With first_click_ids "12,34," the tested string is ",12,34,,", which contains ",34," but
		// not ",3," or ",1,", so partial ids never match.
		boolean firstC = ("," + ApplicationContext.sharepre.getString(
				"first_click_ids", "") + ",").contains("," + videoId + ",");
		return firstC;
	}
	private void sendDeleteBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.deleteItem");
		ApplicationContext.mContext.sendBroadcast(intent);
	}
	/**
	 * Drops a completed video's id from first_comp_ids; nothing is written when the id is absent.
	 */
	private void removeFirstCompleteId(long videoId) {
		String videoIdStr = videoId + "";
		SharedPreferences sharedPreference = ApplicationContext.sharepre;
		String ids = "," + sharedPreference.getString("first_comp_ids", "") + ",";
		if (ids.contains("," + videoIdStr + ",")) {
			// Only the whole id and its separator are removed. "123,456," becomes "456,".
			ids = ids.replace("," + videoIdStr + ",", ",");
			// Strips the commas added at both ends, leaving the trailing separator so that later
			// appends of "id," stay in the same format.
			ids = ids.substring(1, ids.length() - 1);
			sharedPreference.edit().putString("first_comp_ids", ids).commit();
		}
	}
	/**
	 * Same edit as removeFirstCompleteId, applied to first_click_ids, the list that isFirstClicked
	 * and markFirstClicked use.
	 */
	private void removeFirstClickId(long videoId) {
		String videoIdStr = videoId + "";
		SharedPreferences sharedPreference = ApplicationContext.sharepre;
		String ids = "," + sharedPreference.getString("first_click_ids", "") + ",";
		if (ids.contains("," + videoIdStr + ",")) {
			ids = ids.replace("," + videoIdStr + ",", ",");
			ids = ids.substring(1, ids.length() - 1);
			sharedPreference.edit().putString("first_click_ids", ids).commit();
		}
	}
	/**
	 * A video counts as marked while SharedPreferences holds a key equal to its id string, and
	 * opening a single-video serie removes that key; this drives the new badge on completed rows.
	 * The loop stops at the first match, and an empty list gives false.
	 */
	private boolean hasMarkedVideo(List<DownloadInfo> list) {
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if (ApplicationContext.sharepre.contains(list.get(i).getVideo_id() + "")) {
				result = true;
				break;
			}
		}
		return result;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.offline_edit:
				// The button's label, not editMode, decides the branch: "编辑" enters edit mode, and
				// any other label leaves it.
				if ("编辑".equals(editButton.getText().toString())) {
					editLayout.setVisibility(View.VISIBLE);
					editMode = true;
					// Redrawing makes getView show the checkboxes, then updateSelectState colours
					// the buttons for the current selection.
					listAdapter.notifyDataSetChanged();
					updateSelectState();
					editButton.setText("完成");
				} else {
					editLayout.setVisibility(View.GONE);
					editMode = false;
					// Leaving edit mode clears every selection, so the checkboxes start empty the
					// next time.
					listAdapter.configCheckMap(false);
					editButton.setText("编辑");
				}
				break;
			case R.id.bt_select_all:
				// The label mirrors the selection: "全选" is shown while not every row is checked,
				// so a click then selects all rows; any other label clears them.
				if ("全选".equals(selectAllButton.getText())) {
					listAdapter.configCheckMap(true);
				} else {
					listAdapter.configCheckMap(false);
				}
				updateSelectState();
				break;
			case R.id.bt_del:
			   // Message 0 goes to the handler first, and the delete runnable follows on the same
			   // handler 500 ms later.
			   handler.sendEmptyMessage(0);
				handler.postDelayed(new OfflineListDeleteRunnable(this), 500);
				editButton.setText("编辑");
				break;
			case R.id.back_btn:
				getFragmentManager().popBackStack();
				break;
			default:
				break;
		}
	}
	/**
	 * Returns true when the offline folder is missing, is not a directory or has no entries.
	 */
	public boolean offlineDirIsEmpty(){
		File folder = new File(FileUtils.getOfflineDire());
		if (!folder.exists() || !folder.isDirectory()){
			return true;
		}
		else if (folder.list().length>0) {
			return false;
		}
		else {
			return true;
		}
	}
	/**
	 * Reads the offline folder only while the manager's list is empty. Each restored record is
	 * saved to the main database through saveBindingId inside the loop; with no folder or no
	 * match, nothing is added.
	 */
	public void addBackupDownloadInfo(DownloadManager manager){
		List<DownloadInfo> addDownloadInfoLits = new ArrayList<DownloadInfo>();
		int listSize = manager.getDownloadInfoListCount();
		File folder = new File(FileUtils.getOfflineDire());
		if(folder.exists()) {
			File[] files = folder.listFiles();
			if (files.length > 0 && listSize == 0) {
				for (File f : files) {
					String name = f.getName();
					// The part of the name before the first dot is taken as the video id. Either
					// "123.mp4" or "123.tmp" yields "123", and only then is "123.mp4" checked. A name
					// without a dot (a whole file "123" or a folder of segments "123") is the id and
					// the download itself. A record is restored only when that download exists, the
					// main database has no row for the id, and the backup database has one.
					int dotIndex = name.indexOf(".");
					String videoId = dotIndex != -1 ? name.substring(0, dotIndex) : name;
					if (videoId.length() > 0) {
						String path = dotIndex != -1 ? FileUtils.getOfflineDire() + "/" + videoId + ".mp4" : f.getPath();
						File file = new File(path);
						DownloadInfo downloadInfo = getDownloadInfo(videoId);
						if (file.exists() && downloadInfo == null) {
							DownloadInfo info = getBackupDownloadInfo(videoId);
							if (info != null) {
								manager.getAsyncDatabaseService().saveBindingId(manager.getDb(), info);
								addDownloadInfoLits.add(info);
							}

						}
					}

				}
			}
		}
		// The in-memory list grows only here, after every file has been checked.
		manager.getDownloadInfoList().addAll(addDownloadInfoLits);
	}
	/**
	 * Looks up the main database row for a video id and returns null when there is none or the
	 * query throws DbException; a DownloadManager is created first if none is held yet.
	 */
	public DownloadInfo getDownloadInfo(String videoId) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(ApplicationContext.mContext);
		}
		DbUtils db = downloadManager.getDb();
		DownloadInfo result = null;
		try {
			result = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", videoId));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Same lookup against the backup database; a null backup database also gives null.
	 */
	public DownloadInfo getBackupDownloadInfo(String videoId) {
		if (downloadManager == null) {
			downloadManager = new DownloadManager(ApplicationContext.mContext);
		}
		DbUtils BackUpDb = downloadManager.getBackupDb();
		DownloadInfo result = null;
		if (BackUpDb != null) {
			try {
				result = BackUpDb.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", videoId));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.v("OfflineListFragment", "onResume");
		//这里显示离线下载的界面
		super.onResume();
		// Restores the edit bar and the button states when the fragment resumes while still in
		// edit mode.
		if (editMode) {
			editLayout.setVisibility(View.VISIBLE);
			updateSelectState();
		}
		// After this, firstRefresh is always true, so the next bind of the unfinished row attaches
		// a fresh progress callback to its current holder.
		if (firstRefresh) {

		} else {
			firstRefresh = true;
		}
		listAdapter.notifyDataSetChanged();

		// Paired with onPageEnd in onPause to mark this page's start and end for TCAgent.
		TCAgent.onPageStart(ApplicationContext.mContext, "OfflineFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(ApplicationContext.mContext, "OfflineFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate on the same application context.
		ApplicationContext.mContext.unregisterReceiver(receiver);
	}

	/**
	 * Appends the id plus a comma only when it is absent, e.g. "12," becomes "12,34," for id 34,
	 * and sends the deleteItem broadcast only in that case.
	 */
	private void markFirstClicked(int videoId) {
		SharedPreferences sharepre = ApplicationContext.sharepre;
		String ids = sharepre.getString("first_click_ids", "");
		if (!("," + ids + ",").contains("," + videoId + ",")) {
			ids = ids + videoId + ",";
			sendDeleteBroadcast();
			sharepre.edit().putString("first_click_ids", ids).commit();
		}
	}
	/**
	 * Counts checked rows for positions 0 to size-1. With none checked, delete is greyed and not
	 * clickable; when all are checked the label becomes "取消全选", so 3 of 3 rows gives that label
	 * while 2 of 3 keeps "全选".
	 */
	final void updateSelectState() {
		int selectedCount = 0;
		for (int i = 0; i < listAdapter.checkedMap.size(); i++) {
			if (listAdapter.checkedMap.get(i)) {
				selectedCount++;
			}
		}
		if (selectedCount == 0) {
			selectAllButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext,R.color.application_theme_font_color));
			deleteButton.setTextColor(0xff333333);
			selectAllButton.setText("全选");
			deleteButton.setClickable(false);
		} else {
			deleteButton.setClickable(true);
			selectAllButton.setTextColor(0xff333333);
			deleteButton.setTextColor(ContextCompat.getColor(ApplicationContext.mContext,R.color.application_theme_font_color));
			if (selectedCount == listAdapter.checkedMap.size()) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全选");
			}
		}
	}
	/**
	 * Any value other than VISIBLE hides the no-data tip, and the edit button is shown exactly
	 * when the tip is hidden.
	 */
	final void updateEmptyView(int visibility){
		if (visibility == View.VISIBLE) {
			noDataTip.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.GONE);
		} else {
			noDataTip.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Holds the views of one row and the record they show; the record is replaced when the row is
	 * rebound for another position.
	 */
	public class ViewHolder {

		private DownloadInfo info;
		TextView percent;
		TextView title;
		TextView status;
		TextView redPoint;
		TextView bulkingTitle;
		ProgressBar progressBar;
		RelativeLayout itemLayout;
		ImageView controlImg;
		ImageView videoImg;
		ImageView videoImgNew;
		ImageView goMore;
		private View shapeBg1;
		private View shapeBg2;
		private CheckBox deleteCheckBox;
		View line;
		//下载大小
		private int progressMb;

		public ViewHolder(DownloadInfo info, View convertView) {
			this.info = info;
			title = (TextView) convertView.findViewById(R.id.title);
			status = (TextView) convertView.findViewById(R.id.status);
			redPoint = (TextView) convertView.findViewById(R.id.red_point);
			bulkingTitle = (TextView) convertView.findViewById(R.id.bulking_title);
			progressBar = (ProgressBar) convertView.findViewById(R.id.offline_bar);
			itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			controlImg = (ImageView) convertView.findViewById(R.id.control_img);
			videoImg = (ImageView) convertView.findViewById(R.id.video_img);
			videoImgNew = (ImageView) convertView.findViewById(R.id.video_img_new);
			goMore = (ImageView) convertView.findViewById(R.id.go_more);
			shapeBg1 = convertView.findViewById(R.id.shape_offline_item_bg1);
			shapeBg2 = convertView.findViewById(R.id.shape_offline_item_bg2);
			deleteCheckBox = (CheckBox) convertView
					.findViewById(R.id.offline_delete_btn);
			percent = (TextView) convertView.findViewById(R.id.percent);
			line = convertView.findViewById(R.id.line);
		}

		/**
		 * Runs when a recycled row is rebound. An unfinished download is stopped when the device
		 * is not on WiFi and allow_non_wifi_download is false, and refresh then draws the record
		 * after that stop.
		 */
		public void update(DownloadInfo info) {
			this.info = info;
			//非wifi下停止下载

			if (info.getState().value() != HttpHandler.State.SUCCESS.value()) {
				if (!CommonUtils.isWiFi()
						&& !ApplicationContext.sharepre.getBoolean("allow_non_wifi_download", false)) {
					try {
						downloadManager.stopDownload(info);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}
			refresh();
		}

		/**
		 * Redraws progress and state from the held record; DownloadProgressCallBack calls it on
		 * each download event.
		 */
		public void refresh() {
			//视屏总长度大于0
			if (info.getFileLength() > 0) {
				//进度条
				progressBar.setProgress((int) (info.getProgress() * 100 / info.getFileLength()));
				// The percentage is progress*100/length, so 5 MB of 20 MB gives 25.
				int progress = (int) (info.getProgress() * 100 / info.getFileLength());

				// Sizes are truncated to whole MB. A file under 1 MB gives progressMb 0, so the
				// text falls back to a 1M total, e.g. "0M/1M".
				progressMb = (int) (info.getFileLength() / 1024f / 1024f);
				int curProgress = (int) (info.getProgress() / 1024f / 1024f);
				if (progressMb >= 1) {
					percent.setText(curProgress + "M" + "/" + progressMb + "M");
				} else {
					percent.setText(curProgress + "M/1M");
				}
				Logger.d("OfflineListFragment", progress + "%" + "下载进度"
						+ info.getProgress() / 1024 / 1024 + "M/"
						+ info.getFileLength() / 1024 / 1024 + "M");
			} else {//视屏总长度不大于0
				progressBar.setProgress(0);
				percent.setText("0M");
			}
			// SUCCESS hides these, so a recycled row shows them again first.
			controlImg.setVisibility(View.VISIBLE);
			status.setVisibility(View.VISIBLE);
			// FAILURE shows the same pause icon and label as CANCELLED, and SUCCESS shows
			// progressMb as last set by the length branch above.
			HttpHandler.State state = this.info.getState();
			switch (state) {
				case WAITING:
					status.setText("排队中");
					controlImg.setImageResource(R.drawable.offline_loading_wait);
					Logger.d("OfflineListFragment", "排队中");
					break;
				case STARTED:
					status.setText("开始");
					controlImg.setImageResource(R.drawable.offline_loading_start);
					Logger.d("OfflineListFragment", "开始下载");
					break;
				case LOADING:
					status.setText("下载中");
					controlImg.setImageResource(R.drawable.offline_loading_start);
					Logger.d("OfflineListFragment", "下载中" + "progress=" + info.getProgress() / 1024 / 1024 + "M");
					break;
				case CANCELLED:
					status.setText("暂停");
					controlImg.setImageResource(R.drawable.offline_loading_pause);
					Logger.d("OfflineListFragment", "暂停下载");
					break;
				case SUCCESS:
					status.setText("下载完成");
					controlImg.setVisibility(View.GONE);
					status.setVisibility(View.GONE);
					if (progressMb >= 1) {
						percent.setText(progressMb + "M");
					} else {
						percent.setText("1M");
					}
					Logger.d("OfflineListFragment", "下载完成");
					break;
				case FAILURE:
					controlImg.setImageResource(R.drawable.offline_loading_pause);
					status.setText("暂停");
					Logger.d("OfflineListFragment", "下载失败");
					break;
				default:
					break;
			}
		}
	}
	/**
	 * Each row is a position in serieIds that maps to a list in downloadInfoMap; checkedMap keeps
	 * the checkbox state per position, not per serie.
	 */
	class OfflineListAdapter extends BaseAdapter{
		List<Integer> serieIds = new ArrayList<>();
		HashMap<Integer, List<DownloadInfo>> downloadInfoMap = new HashMap<>();
		Map<Integer, Boolean> checkedMap = new HashMap<>();
		/**
		 * Covers are cached on disk only and decoded as RGB_565; a null URI shows the
		 * offline_bulking drawable, which the unfinished row uses.
		 */
		private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).showImageForEmptyUri(R.drawable.offline_bulking).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		private final LayoutInflater inflater = LayoutInflater.from(ApplicationContext.mContext);
		/**
		 * Sets positions 0 to size-1 to the given value, redraws the list and relabels select-all;
		 * the button colours change only through updateSelectState.
		 */
		public void configCheckMap(boolean b) {
			for (int i = 0; i < checkedMap.keySet().size(); i++) {
				checkedMap.put(i, b);
			}
			this.notifyDataSetChanged();
			if (b) {
				selectAllButton.setText("取消全选");
			} else {
				selectAllButton.setText("全选");
			}

		}
		/**
		 * For a completed video that was never opened, the deleteItem broadcast is sent first. Its
		 * id is then dropped from both preference lists before the record is removed, and a
		 * DbException from removal is only logged.
		 */
		void deleteDownloadInfo(DownloadInfo info) {
			try {

				if (info.getState().value() == HttpHandler.State.SUCCESS.value()
						&& !isFirstClicked(info.getVideo_id())) {


					sendDeleteBroadcast();

				}
				if (info.getState().value() == HttpHandler.State.SUCCESS.value()) {
					removeFirstCompleteId(info.getVideo_id());
					removeFirstClickId(info.getVideo_id());
				}
				downloadManager.removeDownload(info);

			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}

		/**
		 * Replaces the row data and resets every row to unchecked; this method does not call
		 * notifyDataSetChanged.
		 */
		public void setData(List<Integer> serieIds, HashMap<Integer, List<DownloadInfo>> downloadInfoMap) {

			this.serieIds = serieIds;
			this.downloadInfoMap = downloadInfoMap;
			checkedMap.clear();
			for (int i = 0; i < this.serieIds.size(); i++) {
				checkedMap.put(i, false);
			}
			selectAllButton.setText("全选");

		}

		@Override
		public int getCount() {
			return downloadManager == null ? 0 : serieIds.size();
		}

		@Override
		public List<DownloadInfo> getItem(int position) {
			return downloadInfoMap.get(serieIds.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DownloadInfo downloadInfo;
			// The unfinished row shows the active download, and a serie row shows its first
			// record.
			if (serieIds.get(position) == -1) {
				downloadInfo = findActiveDownloadInfo();

			} else {
				List<DownloadInfo> downloadInfoSerieList = downloadInfoMap.get(serieIds.get(position));
				if (downloadInfoSerieList != null && !downloadInfoSerieList.isEmpty()) {
					downloadInfo = downloadInfoSerieList.get(0);

				} else {
					downloadInfo = null;
				}
			}
			// downloadInfo为空则从新加载一次
			if (downloadInfo == null) {
				// When no record was found, the grouping is rebuilt from the manager and the
				// lookup is tried again.
				downloadInfo = reloadDownloadInfo(position);
			}

			ViewHolder holder;
			// A new row is built and refreshed only; a recycled row goes through update, which
			// also applies the WiFi rule.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_offline_serie_list_loading, null);
				holder = new ViewHolder(downloadInfo, convertView);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.refresh();
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.update(downloadInfo);
			}

			// A new listener per bind captures this position and its serie id.
			holder.itemLayout.setOnClickListener(new ItemClickListener(position));

			if (serieIds.get(position) == -1) {

				ImageLoader.getInstance().displayImage(null, holder.videoImg, displayOptions);
				holder.title.setText("正在缓存");
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.redPoint.setVisibility(View.VISIBLE);
				// The badge shows the unfinished total capped as text: 150 gives "99+" at size 8,
				// and 7 gives "7" at size 12.
				if(downloadInfoMap.get(-1).size()>99){
					holder.redPoint.setTextSize(8);
					holder.redPoint.setText("99+");
				}else{
					holder.redPoint.setTextSize(12);
					holder.redPoint.setText("" + downloadInfoMap.get(-1).size());
				}

				holder.bulkingTitle.setVisibility(View.VISIBLE);
				holder.bulkingTitle.setText(downloadInfo.getVideo_title());

				holder.shapeBg1.setVisibility(View.GONE);
				holder.shapeBg2.setVisibility(View.GONE);

				holder.videoImg.setBackgroundColor(Color.TRANSPARENT);
				// Hooks this row's holder into the active download's callback so that progress
				// events redraw it.
				HttpHandler<File> handler = downloadInfo.getHandler();

				if (handler != null) {
					RequestCallBack<File> callback = handler
							.getRequestCallBack();

					if (callback instanceof DownloadManager.DownloadCallBack) {
						DownloadManager.DownloadCallBack downloadCallBack = (DownloadManager.DownloadCallBack) callback;
						// The first bind after creation or onResume replaces any earlier base
						// callback; later binds set one only when none is present.
						if (firstRefresh) {
							downloadCallBack
									.setBaseCallBack(new DownloadProgressCallBack(
											holder));

							firstRefresh = false;

						} else {
							if (downloadCallBack.getBaseCallBack() == null) {
								downloadCallBack
										.setBaseCallBack(new DownloadProgressCallBack(
												holder));
							}
						}
					}
				}

				holder.videoImgNew.setVisibility(View.GONE);

			} else {
				ImageLoader.getInstance().displayImage(downloadInfo.getVideo_img_url(), holder.videoImg, displayOptions);
				holder.shapeBg1.setVisibility(View.VISIBLE);
				holder.shapeBg2.setVisibility(View.VISIBLE);
				holder.videoImg.setBackgroundColor(Color.WHITE);
				holder.title.setText(downloadInfo.getSerie_title());
				holder.bulkingTitle.setVisibility(View.INVISIBLE);
				holder.progressBar.setVisibility(View.GONE);
				holder.redPoint.setVisibility(View.GONE);
				updateSizeText(holder.percent,
						downloadInfoMap.get(serieIds.get(position)));
				// A single-video serie shows no stacked backgrounds or arrow; ItemClickListener
				// also plays it directly instead of opening a list.
				if (downloadInfoMap.get(serieIds.get(position)).size() == 1) {
					holder.goMore.setVisibility(View.GONE);
					holder.shapeBg1.setVisibility(View.GONE);
					holder.shapeBg2.setVisibility(View.GONE);
				} else {
					holder.goMore.setVisibility(View.VISIBLE);
					holder.shapeBg1.setVisibility(View.VISIBLE);
					holder.shapeBg2.setVisibility(View.VISIBLE);

				}
				if (hasMarkedVideo(downloadInfoMap
						.get(serieIds.get(position)))) {
					holder.videoImgNew.setVisibility(View.VISIBLE);
				} else {
					holder.videoImgNew.setVisibility(View.GONE);

				}
			}
			holder.deleteCheckBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
			// The new listener is attached before setChecked, so restoring the stored state on a
			// recycled checkbox writes to this row's position rather than the position it showed
			// before.
			holder.deleteCheckBox.setOnCheckedChangeListener(new CheckChangeListener(position));

			// Positions with no entry, e.g. after reloadDownloadInfo made the list longer, default
			// to unchecked.
			if (checkedMap.get(position) == null) {
				checkedMap.put(position, false);
			}
			holder.deleteCheckBox.setChecked(checkedMap.get(position));

			return convertView;
		}
		/**
		 * Returns the first STARTED or LOADING record of the -1 group, else its first record, else
		 * null; it is only called when serieIds holds -1, so that group exists.
		 */
		private DownloadInfo findActiveDownloadInfo() {
			DownloadInfo downloadInfo;
			for (int i = 0; i < downloadInfoMap.get(-1).size(); i++) {
				// 获取正在进行的DownloadInfo
				if (downloadInfoMap.get(-1).get(i).getState()
						.equals(HttpHandler.State.STARTED)
						|| downloadInfoMap.get(-1).get(i).getState()
						.equals(HttpHandler.State.LOADING)) {
					downloadInfo = downloadInfoMap.get(-1).get(i);
					return downloadInfo;
				}
			}
			if (downloadInfoMap.get(-1).size() > 0) {
				downloadInfo = downloadInfoMap.get(-1).get(0);
			} else {
				downloadInfo = null;
			}
			return downloadInfo;
		}
		/**
		 * Rebuilds the grouping the same way as onActivityCreated and swaps it into the adapter,
		 * leaving checkedMap and successSerieMap as they were, then picks the record for the
		 * position by the same rules as getView.
		 */
		private DownloadInfo reloadDownloadInfo(final int position) {
			DownloadInfo downloadInfo;
			downloadManager = DownloadService.getDownloadManager(ApplicationContext.mContext);
			List<DownloadInfo> downloadInfoList = downloadManager.getDownloadInfoList();
			ArrayList<Integer> serieIds = new ArrayList<>();
			HashMap<Integer, List<DownloadInfo>> downloadInfoMap = new HashMap<>();
			for (int i = 0; i < downloadInfoList.size(); i++) {
				// 没有下载完的downloadinfo分为一组，serie id为-1
				if (downloadInfoList.get(i).getState() != HttpHandler.State.SUCCESS) {
					// 正在缓存始终放在列表的第一个
					if (!serieIds.contains(-1)) {
						serieIds.add(0, -1);
						downloadInfoMap.put(-1, new ArrayList<DownloadInfo>());
						downloadInfoMap.get(-1).add(downloadInfoList.get(i));
					} else {
						downloadInfoMap.get(-1).add(downloadInfoList.get(i));
					}
				} else {
					// 新Serie组
					if (!serieIds.contains(downloadInfoList.get(i)
							.getSerie_id())) {
						serieIds.add(downloadInfoList.get(i).getSerie_id());
						downloadInfoMap.put(downloadInfoList.get(i)
								.getSerie_id(), new ArrayList<DownloadInfo>());
						downloadInfoMap.get(downloadInfoList.get(i).getSerie_id())
								.add(downloadInfoList.get(i));
					} else {// 同一个Serie组

						downloadInfoMap.get(
								downloadInfoList.get(i).getSerie_id()).add(
								downloadInfoList.get(i));
					}

				}
			}
			this.serieIds = serieIds;
			this.downloadInfoMap = downloadInfoMap;
			if (this.serieIds.get(position) == -1) {
				downloadInfo = findActiveDownloadInfo();
			} else {
				List<DownloadInfo> downloadInfoSerieList = downloadInfoMap
						.get(this.serieIds.get(position));
				if (downloadInfoSerieList != null
						&& !downloadInfoSerieList.isEmpty()) {
					downloadInfo = downloadInfoSerieList.get(0);
				} else {
					downloadInfo = null;
				}
			}
			return downloadInfo;
		}
		/**
		 * Adds each video's size truncated to whole MB and skips lengths of 0 or less, so 1.5 MB
		 * and 2.7 MB give "2个视频，共3M".
		 */
		private void updateSizeText(TextView sizeTextView,
									List<DownloadInfo> downloadInfoList) {
			int totalSize = 0;
			for (int i = 0; i < downloadInfoList.size(); i++) {
				if (downloadInfoList.get(i).getFileLength() > 0) {
					totalSize += (int) (downloadInfoList.get(i).getFileLength()
							/ 1024f / 1024f);
				}
			}
			sizeTextView
					.setText(downloadInfoList.size() + "个视频，共" + totalSize + "M");
		}
	}
	/**
	 * Stores one row position's checkbox state in checkedMap and refreshes the delete and
	 * select-all buttons.
	 */
	private class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

		int position;

		public CheckChangeListener(int pos) {
			position = pos;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			listAdapter.checkedMap.put(position, isChecked);
			updateSelectState();

		}

	}

	/**
	 * The serie id is read when the row is bound, so a click acts on the grouping that was current
	 * at that bind.
	 */
	private class ItemClickListener implements View.OnClickListener {
		int serieId;
		int position;

		public ItemClickListener(int p) {
			serieId = listAdapter.serieIds.get(p);
			position = p;
		}

		@Override
		public void onClick(View v) {

			// In edit mode, tapping a row toggles its checkbox state instead of opening anything.
			if (editMode) {
				if (listAdapter.checkedMap.get(position)) {
					listAdapter.checkedMap.put(position, false);
				} else {
					listAdapter.checkedMap.put(position, true);
				}
				updateSelectState();
				listAdapter.notifyDataSetChanged();
			} else {
				// Only a completed serie with one video plays directly; the unfinished row and
				// larger series open OfflineFragment, so the -1 row still opens the list even when
				// it holds a single download.
				if (listAdapter.downloadInfoMap.get(serieId).size() == 1 && serieId != -1) {
					DownloadInfo downloadInfo = listAdapter.downloadInfoMap.get(serieId).get(0);
					// A non-empty save path whose file no longer exists drops the record instead
					// of playing it; an empty or null path goes on to play.
					if (downloadInfo.getFileSavePath() != null
							&& !downloadInfo.getFileSavePath().equals("")
							&& !new File(downloadInfo.getFileSavePath()).exists()) {
						// 如果文件已被删除，删除数据库中的download info
						try {
							CommonUtils.showToast("视频已被删除，请重新下载");
							downloadManager.removeDownload(downloadInfo);
							listAdapter.notifyDataSetChanged();
						} catch (DbException e) {
							e.printStackTrace();
						}

					} else {
						// Records the first open, then builds a TomatoVideo with a single source
						// from the stored URLs.
						markFirstClicked(downloadInfo.getVideo_id());

						TomatoVideo video = new TomatoVideo();

						ArrayList<VideoSource> videoSourceList=new ArrayList<>();
						VideoSource videoSource = new VideoSource();

						videoSource.setDirect_url(downloadInfo.getDirect_url());
						videoSource.setProvider(downloadInfo.getProvider());
						videoSource.setSource_url(downloadInfo.getSource_url());
						videoSourceList.add(videoSource);
						video.setVideoSourceList(videoSourceList);

						video.setId(downloadInfo.getVideo_id());
						video.setTitle(downloadInfo.getVideo_title());
						ImageUrls imageUrls =new ImageUrls();
						imageUrls.setUrl(downloadInfo.getVideo_img_url());
						video.setImageurls(imageUrls);

						VideoFragment videoFragment = VideoFragment
								.newInstance(downloadInfo.getSerie_id(),video, 0);
						FragmentTransaction transaction = activity.getSupportFragmentManager()
								.beginTransaction();
						// The player replaces real_second_content without a back stack entry.
						transaction.replace(R.id.real_second_content, videoFragment);
						transaction.commit();
						// Removing the id key clears the new badge that hasMarkedVideo shows for
						// this serie.
						ApplicationContext.sharepre.edit().remove(""+downloadInfo.getVideo_id()).commit();
						listAdapter.notifyDataSetChanged();
					}

				} else {
					OfflineFragment offlineFragment = OfflineFragment.newInstance(serieId);

					// Passes the list from successSerieMap, the grouping built in
					// onActivityCreated; for -1 this is the list of unfinished downloads.
					offlineFragment.setDownloadInfoList(successSerieMap.get(serieId));
					// 打开新的fragment
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					transaction.replace(R.id.real_first_content,
							offlineFragment);
					// Added to the back stack, so popBackStack returns to this list.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}

		}

	}
	/**
	 * Every download event only redraws the bound holder from its record; the callback arguments
	 * are not read.
	 */
	private class DownloadProgressCallBack extends RequestCallBack<File> {

		ViewHolder holder;

		public DownloadProgressCallBack(ViewHolder holder) {
			this.holder = holder;
		}

		private void refreshHolder() {

			if (holder != null) {
				holder.refresh();
			}
		}

		@Override
		public void onStart() {

			refreshHolder();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			refreshHolder();
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			refreshHolder();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			refreshHolder();
		}

		@Override
		public void onCancelled() {
			refreshHolder();
		}

	}
}
