package com.lorrono.baodianshipin.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lorrono.baodianshipin.ApplicationContext;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.api.HttpHelper;
import com.lorrono.baodianshipin.api.ResponseParser;
import com.lorrono.baodianshipin.api.UserApi;
import com.lorrono.baodianshipin.db.AsyncDatabaseService;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.lorrono.baodianshipin.entity.VideoSource;
import com.lorrono.baodianshipin.log.CommonUtils;
import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.thirdparty.android.util.text.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线下载管理器，同一时间只下载一个任务，其余任务等待。
 * 管理器保存了一个下载信息列表。下载相关的回调，一律通过消息传递到主线程执行。
 * */
public class DownloadManager {
	
	public DbUtils getDb() {
		return db;
	}

	public DbUtils getBackupDb() {
		return backupDb;
	}
	
	public boolean getIsDownloadInfoLoaded(){
		return downloadInfoLoaded;
	}

	String logTag = "DownloadManager";
	DbUtils db;
	/**
	 * Stays null when the backup directory can neither be found nor created, so every write below
	 * checks it before mirroring to the backup database.
	 */
	DbUtils backupDb;
	/**
	 * Picks the PC-address path over the MP4 path in DownloadTask and FetchUrlTask and is copied
	 * into each new record by preAddNewDownload; nothing in this class assigns it after its
	 * initial true.
	 */
	private boolean pcDownload = true;
	AsyncDatabaseService dbService;
	boolean downloadInfoLoaded;
	/**
	 * Filled newest first by the constructor's ordered load, while preAddNewDownload appends new
	 * records at the end; startDownload and startNextDownloadTask take the first WAITING record in
	 * this list order.
	 */
	List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	List<DownloadInfo> backupDownloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Null means no download is running; the start and resume methods only begin a transfer when
	 * it is null, and the callbacks set it back to null before posting message 1 to start the next
	 * one.
	 */
	private DownloadInfo currentDownload;
	/**
	 * Kept so the long steps on background threads can check isCancelled between stages, and so
	 * stop and remove can cancel the task that belongs to the active record.
	 */
	DownloadTask downloadTask;
	SegmentTask segmentTask;
	FetchUrlTask fetchTask;

	/**
	 * Static and bound to the main looper, so follow-ups posted from network or task threads run
	 * on the main thread; each message carries its manager in a DownloadMessage, and what codes 1
	 * to 5 select the action.
	 */
	static Handler mainHandler = new DownloadHandler(Looper.getMainLooper());
	/**
	 * Counts consecutive failures of the active transfer; progress, success and cancellation reset
	 * it to 0, and onFailure uses it to choose between resuming, refetching the address and giving
	 * up.
	 */
	private int retryCount;

	/**
	 * True when the PC download is one file, false when it is split into the segments listed in
	 * downloadUrls.
	 */
	boolean singleSegment = true;
	/**
	 * Zero-based position in downloadUrls of the segment being downloaded; stored in the record so
	 * a resume continues from it.
	 */
	int segmentIndex;
	/**
	 * Sum of all segment lengths, shown as the file length of a segmented download.
	 */
	long totalLength;
	/**
	 * Length reported for the segment in flight; onSuccess compares the saved file against it and
	 * adds it to existLength when moving on.
	 */
	private long segmentFileLength;
	/**
	 * Bytes of segments already finished, added to the in-segment progress to give the whole-video
	 * progress.
	 */
	private long existLength;
	/**
	 * Segment addresses of the active download; records store them joined with a ten-comma
	 * separator and the resume paths split them back into this list.
	 */
	List<String> downloadUrls = new ArrayList<String>();
	/**
	 * Request headers of the active download, rebuilt from the record's header string when a saved
	 * download is restarted and used again to resolve redirects for later segments.
	 */
	Map<String, String> headers = new HashMap<String, String>();

	public AsyncDatabaseService getAsyncDatabaseService() {
		return dbService;
	}

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public List<DownloadInfo> getbackupDownloadInfoList() {
		return backupDownloadInfoList;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public int getbackupDownloadInfoListCount() {
		return backupDownloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public DownloadInfo getCurrentDownload() {
		return currentDownload;
	}

	public void setCurrentDownload(DownloadInfo currentDownload) {
		this.currentDownload = currentDownload;
	}

	public DownloadManager(Context context) {

		// Registered before any DbUtils is created so the State field of DownloadInfo can be
		// written and read as an integer column by HttpStateColumnConverter.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpStateColumnConverter());
		dbService = new AsyncDatabaseService(context);

		// Schema version 5 with an upgrade listener; the backup database below uses the same
		// version so both hold the same table layout.
		db = DbUtils.create(context, "baodiantv_download", 5, new DownloadDbUpgradeListener(this));

		// 备份数据库
		File direFile = new File(FileUtils.getBackupDbDire());
		// Starts true so an already existing directory passes the check below; mkdirs only runs,
		// and may set it false, when the directory is missing.
		boolean isMade = true;
		if (!direFile.exists()) {
			isMade = direFile.mkdirs();
		}

		if (direFile.exists() || isMade) {
			backupDb = DbUtils.create(context, FileUtils.getBackupDbDire(), "backup_baodiantv_download", 5, new DownloadDbUpgrader(this));
		}

		// Loads happen asynchronously, so the lists stay empty until the load callbacks fill them;
		// getIsDownloadInfoLoaded exposes whether that has happened.
		dbService.findAll(db, Selector.from(DownloadInfo.class).orderBy("currentTimeMillis", false), new ListLoadedCallback(this));

		if (backupDb != null) {
			dbService.findAll(backupDb, Selector.from(DownloadInfo.class).orderBy("currentTimeMillis", false), new SecondListLoadedCallback(this));
		}

	}

	/**
	 * Deletes a leftover video file at fileSavePath and the comment file named danmuDire + i +
	 * ".json"; the parts are joined with no separator, so danmuDire "/d/" and i 0 give
	 * "/d/0.json". Deletion errors are only printed.
	 */
	public void checkFileExist(String fileSavePath, int i, String danmuDire) {
		try {
			// 删除视频文件
			File oldMp4File = new File(fileSavePath);
			if (oldMp4File.exists()) {
				oldMp4File.delete();
			}
			// 删除弹幕文件
			File oldJsonFile = new File(danmuDire + i + ".json");
			if (oldJsonFile.exists()) {
				oldJsonFile.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Precondition: the video has at least one source, since the first source is read with get(0)
	 * and an empty list throws. The record is added to the list as WAITING, saved to the main
	 * database with a CompletionCallback holding the two counts, mirrored to the backup, and the
	 * list screens are told to refresh.
	 */
	public void preAddNewDownload(Serie serie, TomatoVideo video, String format, final int currentIndex, final int maxActiveDownloadCount) throws DbException {
		DownloadInfo downloadInfo = new DownloadInfo();
		VideoSource videoSource = video.getVideoSourceList().get(0);
		if (!StringUtils.isEmpty(videoSource.getDirect_url())) {
			downloadInfo.setDirect_url(videoSource.getDirect_url());
		} else {
			// An empty string rather than null is stored when the source has no direct address, so
			// later string calls on it do not hit null.
			downloadInfo.setDirect_url("");
		}
		downloadInfo.setProvider(videoSource.getProvider());
		downloadInfo.setFormat(format);
		downloadInfo.setPcDownload(pcDownload);
		downloadInfo.setSource_url(videoSource.getSource_url());
		downloadInfo.setVideo_id(video.getId());
		downloadInfo.setSerie_id(serie.getId());
		downloadInfo.setSerie_title(serie.getTitle());
		downloadInfo.setVideo_des(serie.getDescription());
		downloadInfo.setVideo_title(video.getTitle());
		downloadInfo.setVideo_number(video.getNumber());
		downloadInfo.setVideo_img_url(video.getImageurls().getUrl());
		// This timestamp is the column the constructor sorts by, so the record loads before older
		// ones next time.
		downloadInfo.setCurrentTimeMillis(System.currentTimeMillis());
		downloadInfo.setState(HttpHandler.State.WAITING);
		downloadInfoList.add(downloadInfo);

		dbService.saveBindingId(db, downloadInfo, new CompletionCallback(this, maxActiveDownloadCount, currentIndex));
		if (backupDb != null) {
			dbService.saveBindingId(backupDb, downloadInfo);
		}
		sendRefreshBroadcast();
	}

	/** 存储视频信息至数据库; state 1 (caching) saves it waiting. False when the save fails. */
	public boolean saveVideoInfo(TomatoVideo video, int state, String format, String serieUrl) {
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setVideo_id(video.getId());
		downloadInfo.setSerie_id(video.getSerieId());
		downloadInfo.setVideo_title(video.getTitle());
		downloadInfo.setVideo_number(video.getNumber());
		downloadInfo.setFormat(format);
		downloadInfo.setSource(serieUrl);
		// Any state other than 1 saves a null state, which neither start method treats as WAITING,
		// so such a record is not picked up for download.
		downloadInfo.setState(state == 1 ? HttpHandler.State.WAITING : null);
		try {
			db.saveOrUpdate(downloadInfo);
			return true;
		} catch (DbException e) {
			return false;
		}
	}

	/**
	 * Finds the first record with the same video_id and puts the given object at that position;
	 * nothing changes when no record matches. Callers often pass the very object already in the
	 * list, which makes the set a no-op.
	 */
	void replaceInList(DownloadInfo downloadInfo) {

		int size = downloadInfoList.size();
		for (int i = 0; i < size; i++) {
			if (downloadInfoList.get(i).getVideo_id() == downloadInfo.getVideo_id()) {
				downloadInfoList.set(i, downloadInfo);
				break;
			}
		}
	}

	/**
	 * 当前没有进行中的任务时，开始下载下一个等待中的任务
	 */
	public void startDownload() {
		// A download that is LOADING, STARTED or WAITING counts as busy and this call does
		// nothing; any other state, including null, lets the next WAITING record take over.
		if (currentDownload != null && currentDownload.getState() != null
				&& (currentDownload.getState() == HttpHandler.State.LOADING || currentDownload.getState() == HttpHandler.State.STARTED || currentDownload.getState() == HttpHandler.State.WAITING)) {
			return;
		}
		currentDownload = null;
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.getState() != null && downloadInfo.getState() == HttpHandler.State.WAITING) {
				currentDownload = downloadInfo;
				break;
			}
		}

		if (null != currentDownload) {
			retryCount = 0;
			// 重置状态
			this.singleSegment = false;
			this.segmentIndex = 0;
			this.totalLength = 0L;
			this.existLength = 0L;
			this.segmentFileLength = 0L;
			this.downloadUrls.clear();
			this.headers.clear();

			DownloadInfo downloadInfo = currentDownload;

			// Marked STARTED before the task runs, so a second call to this method returns at the
			// busy check instead of starting a second task.
			downloadInfo.setState(HttpHandler.State.STARTED);
			replaceInList(downloadInfo);
			dbService.saveOrUpdate(db, downloadInfo);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, downloadInfo);
			}
			sendRefreshBroadcast();

			downloadTask = new DownloadTask();
			downloadTask.execute(downloadInfo);
		}

	}

	/**
	 * 开始下载下一个等待中的任务
	 */
	public void startNextDownloadTask() {

		// Runs only when idle. The chosen record's saved segment position, total and finished
		// lengths are restored, so a segmented download continues at the segment it reached.
		if (currentDownload == null) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				if (downloadInfo.getState() != null && downloadInfo.getState() == HttpHandler.State.WAITING) {
					currentDownload = downloadInfo;
					break;
				}
			}

			if (null != currentDownload) {
				retryCount = 0;

				singleSegment = currentDownload.isSingleSegment();
				segmentIndex = currentDownload.getSegmentIndex();
				totalLength = currentDownload.getTotalLength();
				existLength = currentDownload.getExistLength();
				segmentFileLength = 0;
				downloadUrls.clear();
				headers.clear();

				// A record that already has a download address is restarted directly with its
				// saved headers; one without goes through DownloadTask to fetch addresses first.
				if (null != currentDownload.getDownloadUrl() && !currentDownload.getDownloadUrl().equals("")) {

					DownloadInfo downloadInfo = currentDownload;
					HttpUtils httpUtils = new HttpUtils();
					String headerStr = currentDownload.getHeader();
					RequestParams params = new RequestParams();

					if (headerStr != null && !"".equals(headerStr)) {
						String[] renameHeaders = headerStr.split(",,,,,,,,,,");
						int length = renameHeaders.length;
						for (int i = 0; i < length; i = i + 2) {
							params.addHeader(renameHeaders[i], renameHeaders[i + 1]);
							headers.put(renameHeaders[i], renameHeaders[i + 1]);
						}
					}

					String urlStr = this.currentDownload.getDownloadUrls();
					if (urlStr != null && !"".equals(urlStr)) {
						String[] downloadUrlsStr = urlStr.split(",,,,,,,,,,");
						Collections.addAll(downloadUrls, downloadUrlsStr);
					}

					downloadInfo.setHandler(httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), params, downloadInfo.isAutoResume(),
							downloadInfo.isAutoRename(), new DownloadCallBack(downloadInfo, null)));

					// 正在下载
					downloadInfo.setState(HttpHandler.State.STARTED);
					replaceInList(downloadInfo);
					dbService.saveOrUpdate(db, downloadInfo);
					if (backupDb != null) {
						dbService.saveOrUpdate(backupDb, downloadInfo);
					}
					sendRefreshBroadcast();

				} else { // 还没开始下载
					DownloadInfo downloadInfo = currentDownload;

					downloadInfo.setState(HttpHandler.State.STARTED);
					replaceInList(downloadInfo);
					dbService.saveOrUpdate(db, downloadInfo);
					if (backupDb != null) {
						dbService.saveOrUpdate(backupDb, downloadInfo);
					}
					sendRefreshBroadcast();

					downloadTask = new DownloadTask();
					downloadTask.execute(downloadInfo);
				}
			}

		}

	}

	/**
	 * PC分段下载，继续下载下一分段
	 */
	public void startNextDownloadSegmentTask() {

		// Runs on the main thread as message 5 after a segment completes; the work moves to
		// SegmentTask because resolving the next address makes network calls.
		if (currentDownload != null) {
			DownloadInfo downloadInfo = currentDownload;

			segmentTask = new SegmentTask();
			segmentTask.execute(downloadInfo);

		}

	}

	/**
	 * Runs on the SegmentTask thread and starts the transfer of the segment at segmentIndex.
	 * Cancellation of the task is checked before setup, before the HTTP start, and after it, so a
	 * stop during any of these steps ends without a running transfer.
	 */
	public void addNextDownloadSegment(DownloadInfo downloadInfo) {
		// 分段任务已取消则不再继续
		if (null != segmentTask) {
			if (segmentTask.isCancelled()) {
				return;
			}
		}
		
		if (currentDownload == null) {
			currentDownload = downloadInfo;
		}

		// The list is empty after the app restarts or after a fresh resume, so the addresses are
		// rebuilt from the record's joined string before indexing.
		if (downloadUrls.isEmpty()) {
			downloadUrls.clear();

			String urlStr = currentDownload.getDownloadUrls();
			if (urlStr != null && !"".equals(urlStr)) {
				String[] downloadUrlsStr = urlStr.split(",,,,,,,,,,");
				Collections.addAll(downloadUrls, downloadUrlsStr);

			}
		}

		// segmentIndex must be inside downloadUrls; onSuccess only advances it while it is below
		// the last index.
		String downloadUrl = resolveRedirectUrl(downloadUrls.get(segmentIndex), headers);
		// Segments are saved as <offline dir>/<videoId>/<videoId>_<index>, so video 42 at segment
		// 2 goes to ".../42/42_2", the same names writeConcatFile lists.
		String fileSavePath = FileUtils.getOfflineDire() + "/" + downloadInfo.getVideo_id() + "/" + downloadInfo.getVideo_id() + "_" + segmentIndex;

		// 检查旧文件, 有则删除
		checkFileExist(fileSavePath, 0, FileUtils.getOfflineDanmuDire());

		downloadInfo.setDownloadUrl(downloadUrl);
		// 分段的fileName是videoId_X.X是下载的第几段
		downloadInfo.setFileName(downloadInfo.getVideo_id() + "_" + segmentIndex);
		downloadInfo.setFileSavePath(fileSavePath);

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		String head = downloadInfo.getHeader();
		if (head != null && !"".equals(head)) {
			String[] renameHeaders = head.split(",,,,,,,,,,");
			int length = renameHeaders.length;
			for (int i = 0; i < length; i = i + 2) {
				params.addHeader(renameHeaders[i], renameHeaders[i + 1]);
			}
		}

		if (null != segmentTask) {
			if (segmentTask.isCancelled()) {
				return;
			}
		}
		HttpHandler<File> handler = httpUtils.download(downloadUrl, fileSavePath, params, downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
				new DownloadCallBack(downloadInfo, null));
		downloadInfo.setHandler(handler);
		replaceInList(downloadInfo);
		sendRefreshBroadcast();
		dbService.saveOrUpdate(db, downloadInfo);
		if (backupDb != null) {
			dbService.saveOrUpdate(backupDb, downloadInfo);
		}

		// If the task was cancelled while the transfer was being set up, the just-started handler
		// is cancelled so no orphan transfer keeps writing; otherwise ClearHandlerTask is posted
		// to the main thread.
		if (null != segmentTask && segmentTask.isCancelled()) {
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
		} else {
			// 状态置空
			mainHandler.post(new ClearHandlerTask(this));
		}

	}

	/**
	 * 获取MP4下载地址，在回调中开始下载
	 */
	public void startNewDownloadTask(DownloadInfo downloadInfo) {

		// Runs on the DownloadTask thread; a cancelled task skips the address request. UserApi's
		// cancel status is set to false first, so an earlier stop does not abort this request.
		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}

		UserApi.setCancelStatus(false);

		UserApi.getMP4Url(downloadInfo.getSource_url(), downloadInfo.getDirect_url(), downloadInfo.getProvider(), downloadInfo.getFormat(), new DownloadDataCallback(this,
				downloadInfo));
	}

	/**
	 * 添加一个新的下载任务
	 * 
	 * @param source
	 *            该下载信息对应的播放源
	 * @param format
	 *            下载视频的清晰度格式
	 * @param videoId
	 *            下载视频的id，也就是对应DownloadInfo的videoId
	 * @param autoResume
	 *            下载使用的参数
	 * @param autoRename
	 *            下载使用的参数
	 * @param callBack
	 *            下载回调
	 * @throws DbException
	 */
	public void addNewDownload(String source, Map<String, String> headers, String format, String danmuPath, int videoId, String downloadUrl, String fileSavePath, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) throws DbException {

		// Precondition: a row for videoId exists in the main database; the fields set here go onto
		// that freshly read object, which then replaces the list entry.
		DownloadInfo downloadInfo = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", videoId));

		RequestParams params = new RequestParams();

		downloadInfo.setSingleSegment(this.singleSegment);
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(videoId + ".mp4");
		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setFormat(format);
		downloadInfo.setSource(source);
		downloadInfo.setDanmuPath(danmuPath);

		StringBuilder headerStr = new StringBuilder();
		if (null != headers && headers.size() != 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				params.addHeader(key, value);
				headerStr.append(key);
				headerStr.append(",,,,,,,,,,");
				headerStr.append(value);
				headerStr.append(",,,,,,,,,,");
			}
		}
		if (headerStr.length() > 0) {
			headerStr.delete(headerStr.length() - 10, headerStr.length());
		}
		Logger.v("pull", ">>>> header = " + headerStr.toString());
		downloadInfo.setHeader(headerStr.toString());

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}

		// The comment file is requested with its own HttpUtils and JsonSaveCallBack, separately
		// from the video transfer, which does not wait for it.
		String videoUrl = ApiUrls.getDanmuUrl(videoId);
		HttpUtils httpUtils1 = new HttpUtils();
		httpUtils1.send(HttpRequest.HttpMethod.GET, videoUrl, new JsonSaveCallBack(this, danmuPath, videoId));
		// 开启视频下载
		// 下载任务不置空，最后判断！
		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}
		// This HttpUtils is built with a 15 000 ms timeout for the video transfer.
		HttpUtils httpUtils = new HttpUtils(15 * 1000);
		HttpHandler<File> handler = httpUtils.download(downloadUrl, fileSavePath, params, autoResume, autoRename, new DownloadCallBack(downloadInfo, callBack));
		downloadInfo.setHandler(handler);
		// Set to STARTED right away; DownloadCallBack.onStart later copies the handler's own state
		// into the record.
		downloadInfo.setState(HttpHandler.State.STARTED);

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				if (handler != null && !handler.isCancelled()) {
					handler.cancel();
				}
				return;
			}
		}

		int size = downloadInfoList.size();
		for (int i = 0; i < size; i++) {
			if (downloadInfoList.get(i).getVideo_id() == videoId) {
				downloadInfoList.set(i, downloadInfo);
				break;
			}
		}
		// The record read above replaces the one the task started with, as the current download too,
		// so the next segment, a retry and a pause go on from it.
		currentDownload = downloadInfo;

		sendRefreshBroadcast();
		dbService.saveOrUpdate(db, downloadInfo);
		if (backupDb != null) {
			dbService.saveOrUpdate(backupDb, downloadInfo);
		}

		// A last cancellation check after saving: if the task was stopped meanwhile, the running
		// transfer is cancelled; otherwise ClearFieldTask is posted to the main thread.
		if (null != downloadTask && downloadTask.isCancelled()) {
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
		} else {
			mainHandler.post(new ClearFieldTask(this));
		}

	}

	/**
	 * PC counterpart of startNewDownloadTask: runs on the DownloadTask thread and asks UserApi for
	 * the PC address list, answered through a SingleFileCallBack bound to this manager and record.
	 */
	public void startNewPCDownloadTask(DownloadInfo downloadInfo) {

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}

		UserApi.setCancelStatus(false);

		UserApi.getPCUrls(downloadInfo.getSource_url(), downloadInfo.getDirect_url(), downloadInfo.getProvider(), downloadInfo.getFormat(), new SingleFileCallBack(this, downloadInfo));

	}

	/**
	 * 生成 ffmpeg 串联规则文件
	 */
	final boolean writeConcatFile(int videoId, List<String> videoSegments, List<String> durations) {
		boolean result = false;
		String dirName = FileUtils.getOfflineDire() + "/" + videoId;
		String concatContent = "ffconcat version 1.0\n";
		int size = videoSegments.size();
		String videoContent = null;
		String durationContent = null;

		for (int i = 0; i < size; i++) {
			videoContent = "file " + dirName + "/" + videoId + "_" + i + "\n";
			concatContent += videoContent;
			durationContent = "duration " + durations.get(i) + "\n";
			concatContent += durationContent;
		}

		File fileNew = new File(dirName, "ffconcat.concat");
		File fileParent = fileNew.getParentFile();
		boolean canCreate = true;
		if (fileParent != null) {
			if (!fileParent.exists()) {
				canCreate = fileParent.mkdirs();
			} else {
				canCreate = true;
			}
		}

		if (canCreate) {
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(fileNew);
				// getBytes with no argument encodes in the platform default charset.
				fos.write(concatContent.getBytes());
				fos.flush();
				fos.close();

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;

	}

	/**
	 * Adds up the lengths of all segments; a segment whose length is unknown or whose request
	 * fails counts as 0, so segments of 100 and 200 bytes and one failure give 300.
	 */
	long getTotalContentLength(List<String> segments, Map<String, String> headers) {
		long totalLength = 0L;
		long size = segments.size();
		for (int i = 0; i < size; i++) {
			totalLength += getContentLength(segments.get(i), headers);
		}
		return totalLength;

	}

	/**
	 * Resolves redirects first and then issues a GET with the same headers to read the length
	 * header. HttpURLConnection reports -1 when the length is unknown or above Integer.MAX_VALUE,
	 * which becomes 0 here; an exception also leaves 0.
	 */
	private long getContentLength(String url, Map<String, String> headers) {
		long length = 0L;
		String realUrl = resolveRedirectUrl(url, headers);
		HttpURLConnection urlConnection = null;
		try {
			URL newUrl = new URL(realUrl);
			urlConnection = (HttpURLConnection) newUrl.openConnection();

			if (null != headers && headers.size() != 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					urlConnection.setRequestProperty(key, value);
				}
			}

			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();

			int fileLength = urlConnection.getContentLength();

			if (fileLength == -1) {
				fileLength = 0;
			}

			length = fileLength;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}

	/**
	 * Connects with redirects off and, on a 301 or 302, follows the Location header with the same
	 * headers until a response is neither. If a request throws, the address that request was made
	 * for is returned, so a failure on the first hop returns the input unchanged.
	 */
	final String resolveRedirectUrl(String url, Map<String, String> headers) {
		HttpURLConnection urlConnection = null;
		try {
			URL newUrl = new URL(url);
			urlConnection = (HttpURLConnection) newUrl.openConnection();

			if (null != headers && headers.size() != 0) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					urlConnection.setRequestProperty(key, value);
				}
			}

			urlConnection.setInstanceFollowRedirects(false);
			urlConnection.connect();
			urlConnection.getInputStream();
			if (urlConnection.getResponseCode() == 301 || urlConnection.getResponseCode() == 302) {
				String location = urlConnection.getHeaderField("Location");
				url = resolveRedirectUrl(location, headers);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Segmented counterpart of addNewDownload: the manager's segment fields are stored in the
	 * database record and the transfer of the first segment starts at its resolved address. An
	 * empty downloadUrls leaves the address as an empty string.
	 */
	public void addNewDownloadSegment(String source, Map<String, String> headers, String format, String danmuPath, int videoId, List<String> downloadUrls, String fileSavePath,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) throws DbException {

		DownloadInfo downloadInfo = db.findFirst(Selector.from(DownloadInfo.class).where("video_id", "=", videoId));

		String redirectUrl = "";
		if (!downloadUrls.isEmpty()) {
			redirectUrl = resolveRedirectUrl(downloadUrls.get(0), headers);
		}

		RequestParams params = new RequestParams();

		downloadInfo.setSingleSegment(this.singleSegment);
		downloadInfo.setTotalLength(this.totalLength);
		// The file length is set to the sum of all segments so the whole-video size shows before
		// any segment reports its own length.
		downloadInfo.setFileLength(this.totalLength);
		downloadInfo.setSegmentIndex(this.segmentIndex);
		downloadInfo.setExistLength(this.existLength);
		downloadInfo.setDownloadUrl(redirectUrl);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		// 為分段下載做准备。
		downloadInfo.setFileName(videoId + "_0");

		downloadInfo.setFileSavePath(fileSavePath);
		downloadInfo.setFormat(format);
		downloadInfo.setSource(source);
		downloadInfo.setDanmuPath(danmuPath);

		StringBuilder headerStr = new StringBuilder();
		if (null != headers && headers.size() != 0) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				params.addHeader(key, value);
				headerStr.append(key);
				headerStr.append(",,,,,,,,,,");
				headerStr.append(value);
				headerStr.append(",,,,,,,,,,");
			}
		}
		if (headerStr.length() > 0) {
			headerStr.delete(headerStr.length() - 10, headerStr.length());
		}
		Logger.v("pull", ">>>> header = " + headerStr.toString());
		downloadInfo.setHeader(headerStr.toString());

		// Joins the manager's downloadUrls field, not the downloadUrls parameter, so the field
		// must hold the segment list before this call for it to be saved with the record.
		StringBuilder urlStr = new StringBuilder();
		if (null != this.downloadUrls && this.downloadUrls.size() != 0) {
			for (String url : this.downloadUrls) {
				urlStr.append(url);
				urlStr.append(",,,,,,,,,,");
			}
		}
		if (urlStr.length() > 0) {
			urlStr.delete(urlStr.length() - 10, urlStr.length());
		}
		Logger.v("pull", ">>>> downloadUrls = " + urlStr.toString());
		downloadInfo.setDownloadUrls(urlStr.toString());

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}

		// 先下载弹幕文件！
		String videoUrl = ApiUrls.getDanmuUrl(videoId);
		HttpUtils httpUtils1 = new HttpUtils();
		httpUtils1.send(HttpRequest.HttpMethod.GET, videoUrl, new JsonSaveCallBack(this, danmuPath, videoId));

		// 开启视频下载
		HttpUtils httpUtils = new HttpUtils(15 * 1000);

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				return;
			}
		}

		HttpHandler<File> handler = httpUtils.download(redirectUrl, fileSavePath, params, autoResume, autoRename, new DownloadCallBack(downloadInfo, callBack));
		downloadInfo.setHandler(handler);
		// Unlike addNewDownload, the state is copied from the handler just created instead of
		// being set to STARTED.
		downloadInfo.setState(handler.getState());

		if (null != downloadTask) {
			if (downloadTask.isCancelled()) {
				if (handler != null && !handler.isCancelled()) {
					handler.cancel();
				}
				return;
			}
		}

		int size = downloadInfoList.size();
		for (int i = 0; i < size; i++) {
			if (downloadInfoList.get(i).getVideo_id() == videoId) {
				downloadInfoList.set(i, downloadInfo);
				break;
			}
		}
		// The record read above replaces the one the task started with, as the current download too,
		// so the next segment, a retry and a pause go on from it.
		currentDownload = downloadInfo;

		sendRefreshBroadcast();
		dbService.saveOrUpdate(db, downloadInfo);
		if (backupDb != null) {
			dbService.saveOrUpdate(backupDb, downloadInfo);
		}

		if (null != downloadTask && downloadTask.isCancelled()) {
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			}
		} else {
			// Same final check as addNewDownload; when not cancelled, ClearTaskRunnable is posted
			// to the main thread.
			mainHandler.post(new ClearTaskRunnable(this));
		}

	}

	/**
	 * Runs on the main thread as message 4, sent when a file came out short or failures kept
	 * happening; fetching a new address moves to FetchUrlTask because it makes network calls.
	 */
	private void startFetchTask(DownloadInfo downloadInfo) {
		fetchTask = new FetchUrlTask();
		fetchTask.execute(downloadInfo);
	}

	/**
	 * 获取真实Mp4地址
	 */
	private void fetchMp4Url(DownloadInfo downloadInfo) {

		if (null != fetchTask) {
			if (fetchTask.isCancelled()) {
				return;
			}
		}

		// For the "baotv" provider the direct address is fetched again from the video info API and
		// saved before the MP4 request; any error there is only printed and the request goes ahead
		// with the old address.
		if (downloadInfo.getProvider().equals("baotv")) {

			try {
				String baotvResponse = HttpHelper.doGet(ApiUrls.getVideoInfo("" + downloadInfo.getVideo_id()));
				TomatoVideo video = ResponseParser.parseVideoJson(baotvResponse);
				if (null != video) {
					downloadInfo.setDirect_url(video.getVideoSourceList().get(0).getDirect_url());
					replaceInList(downloadInfo);
					dbService.saveOrUpdate(db, downloadInfo);
					if (backupDb != null) {
						dbService.saveOrUpdate(backupDb, downloadInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		UserApi.setCancelStatus(false);
		// RetryUrlCallBack receives the refetched address.
		UserApi.getMP4Url(downloadInfo.getSource_url(), downloadInfo.getDirect_url(), downloadInfo.getProvider(), downloadInfo.getFormat(), new RetryUrlCallBack(this, downloadInfo));
	}

	/**
	 * 获取 pc 地址
	 */
	private void fetchPcUrls(DownloadInfo downloadInfo) {

		if (null != fetchTask) {
			if (fetchTask.isCancelled()) {
				return;
			}
		}

		// Same refresh of the "baotv" direct address as fetchMp4Url, before the PC address list is
		// requested again.
		if (downloadInfo.getProvider().equals("baotv")) {

			try {
				String baotvResponse = HttpHelper.doGet(ApiUrls.getVideoInfo("" + downloadInfo.getVideo_id()));
				TomatoVideo video = ResponseParser.parseVideoJson(baotvResponse);
				if (null != video) {
					downloadInfo.setDirect_url(video.getVideoSourceList().get(0).getDirect_url());
					replaceInList(downloadInfo);
					dbService.saveOrUpdate(db, downloadInfo);
					if (backupDb != null) {
						dbService.saveOrUpdate(backupDb, downloadInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		UserApi.setCancelStatus(false);
		// SegmentUrlCallBack receives the refetched PC addresses.
		UserApi.getPCUrls(downloadInfo.getSource_url(), downloadInfo.getDirect_url(), downloadInfo.getProvider(), downloadInfo.getFormat(), new SegmentUrlCallBack(this, downloadInfo));
	}

	/**
	 * Each send method broadcasts a fixed action through the application context; the list screens
	 * react to REFRESH_OFFLINE_UI after every state or progress change made here.
	 */
	final void sendRefreshBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.REFRESH_OFFLINE_UI");
		ApplicationContext.mContext.sendBroadcast(intent);
	}
	
	final void sendFindAllCompleteBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.FIND_ALL_DOWNLOAD_INFO_COMPLETE");
		ApplicationContext.mContext.sendBroadcast(intent);
	}


	private void sendStateChangedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED");
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	/**
	 * The extra "pre_download_complete" is always 1.
	 */
	final void sendPreDownloadCompleteBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.PRE_DOWNLOAD_COMPLETE");
		intent.putExtra("pre_download_complete", 1);
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	private void sendUnsupportedBroadcast(int videoId) {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.DOWNLOAD_INFO_UNSUPPORT");
		intent.putExtra("unsupported_download_video", videoId);
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	/**
	 * Uses the same action as sendStateChangedBroadcast, told apart by the "remove_video" extra
	 * holding the removed video id.
	 */
	private void sendRemoveBroadcast(int videoId) {
		Intent intent = new Intent();
		intent.setAction("com.lorrono.baodianshipin.DOWNLOAD_STATE_CHANGED");
		intent.putExtra("remove_video", videoId);
		ApplicationContext.mContext.sendBroadcast(intent);
	}

	/**
	 * 恢复一个下载
	 */
	public void resumeDownload(int index, RequestCallBack<File> callBack) throws DbException {
		// Index into the list order as shown to the user; an index out of range throws.
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		resumeDownload(downloadInfo, callBack);
	}

	public void resumeDownload(DownloadInfo downloadInfo, RequestCallBack<File> callBack) throws DbException {

		// PC恢复分段下载
		if (null == currentDownload) {
			// Segment state is only loaded when nothing is running, because the fields belong to
			// whichever download is active.
			this.singleSegment = downloadInfo.isSingleSegment();
			this.segmentIndex = downloadInfo.getSegmentIndex();
			this.totalLength = downloadInfo.getTotalLength();
			this.existLength = downloadInfo.getExistLength();
		}

		// 状态 和 粒度
		if (null != downloadInfo.getDownloadUrl() && !downloadInfo.getDownloadUrl().equals("")) {

			if (null == currentDownload) {
				currentDownload = downloadInfo;

				HttpUtils httpUtils = new HttpUtils();

				headers.clear();
				String headerStr = currentDownload.getHeader();
				RequestParams params = new RequestParams();
				if (headerStr != null && !"".equals(headerStr)) {
					String[] renameHeaders = headerStr.split(",,,,,,,,,,");
					int length = renameHeaders.length;
					for (int i = 0; i < length; i = i + 2) {
						params.addHeader(renameHeaders[i], renameHeaders[i + 1]);
						headers.put(renameHeaders[i], renameHeaders[i + 1]);
					}
				}

				downloadUrls.clear();
				String urlStr = this.currentDownload.getDownloadUrls();
				if (urlStr != null && !"".equals(urlStr)) {
					String[] downloadUrlsStr = urlStr.split(",,,,,,,,,,");
					Collections.addAll(downloadUrls, downloadUrlsStr);
				}

				downloadInfo.setHandler(httpUtils.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), params, downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
						new DownloadCallBack(downloadInfo, callBack)));
				// 状态
				downloadInfo.setState(HttpHandler.State.STARTED);
				replaceInList(downloadInfo);
				dbService.saveOrUpdate(db, downloadInfo);
				if (backupDb != null) {
					dbService.saveOrUpdate(backupDb, downloadInfo);
				}
				sendRefreshBroadcast();
				
			} else {
				downloadInfo.setState(HttpHandler.State.WAITING);
				replaceInList(downloadInfo);
				dbService.saveOrUpdate(db, downloadInfo);
				if (backupDb != null) {
					dbService.saveOrUpdate(backupDb, downloadInfo);
				}
				sendRefreshBroadcast();
			}

		} else {

			if (null == currentDownload) {
				currentDownload = downloadInfo;

				// 正在下载
				downloadInfo.setState(HttpHandler.State.STARTED);
				replaceInList(downloadInfo);
				dbService.saveOrUpdate(db, downloadInfo);
				if (backupDb != null) {
					dbService.saveOrUpdate(backupDb, downloadInfo);
				}
				sendRefreshBroadcast();

				// 是PC并且不是单文件 从1开始是分段下载 需要重新下载地址
				if (downloadInfo.isPcDownload() && !this.singleSegment && this.segmentIndex > 0) {
					segmentTask = new SegmentTask();
					segmentTask.execute(downloadInfo);
				} else {
					downloadTask = new DownloadTask();
					downloadTask.execute(downloadInfo);
				}

			} else {
				downloadInfo.setState(HttpHandler.State.WAITING);
				replaceInList(downloadInfo);
				dbService.saveOrUpdate(db, downloadInfo);
				if (backupDb != null) {
					dbService.saveOrUpdate(backupDb, downloadInfo);
				}
				sendRefreshBroadcast();
			}

		}

	}

	/**
	 * Called from DownloadCallBack.onFailure for the first retries. The record's state is not
	 * changed here, and on the saved-address path the headers field and address list are left as
	 * they are.
	 */
	public void resumeDownloadWhenFailure(DownloadInfo downloadInfo, RequestCallBack<File> callBack) throws DbException {

		if (null != downloadInfo.getDownloadUrl() && !downloadInfo.getDownloadUrl().equals("")) {
			if (null == currentDownload) {
				currentDownload = downloadInfo;
			}
			HttpUtils httpUtils1 = new HttpUtils();

			// The header string is read from currentDownload, which is set to this record just
			// above when nothing else was running.
			String headerStr1 = currentDownload.getHeader();
			RequestParams params1 = new RequestParams();

			if (headerStr1 != null && !"".equals(headerStr1)) {
				String[] renameHeaders1 = headerStr1.split(",,,,,,,,,,");
				int length1 = renameHeaders1.length;
				for (int i = 0; i < length1; i = i + 2) {
					params1.addHeader(renameHeaders1[i], renameHeaders1[i + 1]);
				}
			}

			downloadInfo.setHandler(httpUtils1.download(downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(), params1, downloadInfo.isAutoResume(), downloadInfo.isAutoRename(),
					new DownloadCallBack(downloadInfo, callBack)));
			// 状态
			replaceInList(downloadInfo);
			dbService.saveOrUpdate(db, downloadInfo);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, downloadInfo);
			}
			sendRefreshBroadcast();

		} else {

			// Without a saved address, the same choice as resumeDownload between SegmentTask and
			// DownloadTask is made from the manager's segment fields.
			if (downloadInfo.isPcDownload() && !this.singleSegment && this.segmentIndex > 0) {
				segmentTask = new SegmentTask();
				segmentTask.execute(downloadInfo);
			} else {
				downloadTask = new DownloadTask();
				downloadTask.execute(downloadInfo);
			}

		}

	}

	/**
	 * Index into the list order as shown; an index out of range throws.
	 */
	public void removeDownload(int index) throws DbException {
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		removeDownload(downloadInfo);
	}

	public void removeDownload(DownloadInfo downloadInfo) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// Only a record that is the active download has its background task cancelled; for any
		// other record just its own transfer handler is cancelled.
		boolean active = currentDownload != null && currentDownload.getVideo_id() == downloadInfo.getVideo_id();

		// 正在添加
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else if (null != downloadTask && active) {
			// 等待下载时的状态
			downloadTask.cancel(true);
		} else if (null != fetchTask && active) {
			UserApi.setCancelStatus(true);
			fetchTask.cancel(true);
		}
		downloadInfoList.remove(downloadInfo);
		dbService.delete(db, downloadInfo);
		if (backupDb != null) {
			dbService.delete(backupDb, downloadInfo);
		}
		if (downloadInfo.getFileSavePath() != null && !downloadInfo.getFileSavePath().equals("")) {
			// A single-file PC download or an MP4 has the saved path itself removed; a segmented
			// PC download has the parent directory removed, which is the per-video folder holding
			// every segment file.
			if (downloadInfo.isPcDownload()) {
				File file = new File(downloadInfo.getFileSavePath());
				if (downloadInfo.isSingleSegment()) {
					// 单文件直接删除文件
					FileUtils.deleteDirectory(file);
				} else {
					file = new File(downloadInfo.getFileSavePath()).getParentFile();
					FileUtils.deleteDirectory(file);
				}
			} else {
				// mp4 直接删除
				FileUtils.deleteDirectory(new File(downloadInfo.getFileSavePath()));
			}
		}
		if (downloadInfo.getDanmuPath() != null && !downloadInfo.getDanmuPath().equals("")) {
			File file = new File(downloadInfo.getDanmuPath(), downloadInfo.getVideo_id() + ".json");
			if (file.exists()) {
				file.delete();
			}
		}
		sendRefreshBroadcast();
		sendRemoveBroadcast(downloadInfo.getVideo_id());

		// 在删除下载时,同时删除preference中视频的key/value
		if (ApplicationContext.sharepre.contains(downloadInfo.getVideo_id() + "")) {
			ApplicationContext.sharepre.edit().remove(downloadInfo.getVideo_id() + "").commit();
		}
	}

	public void stopDownload(int index) throws DbException {
		DownloadInfo downloadInfo = downloadInfoList.get(index);
		stopDownload(downloadInfo);
	}

	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		// Not stopped and announced again: the rows stop theirs on each redraw off Wi-Fi.
		if (downloadInfo.getState() == HttpHandler.State.CANCELLED) {
			return;
		}

		// With a live transfer only the handler is cancelled, and DownloadCallBack.onCancelled
		// then saves the state and starts the next download; with none, the record is marked
		// CANCELLED and saved here and the active record's tasks are cancelled.
		HttpHandler<File> handler = downloadInfo.getHandler();
		boolean active = currentDownload != null && currentDownload.getVideo_id() == downloadInfo.getVideo_id();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			if (null != downloadTask && active) {
				downloadTask.cancel(true);
			}

			// 更新数据库,区别，不置null，是否可以恢复
			downloadInfo.setState(HttpHandler.State.CANCELLED);

			replaceInList(downloadInfo);
			dbService.saveOrUpdate(db, downloadInfo);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, downloadInfo);
			}

			if (null != fetchTask && active) {
				UserApi.setCancelStatus(true);
				fetchTask.cancel(true);
			}
			if (null != segmentTask && active) {
				segmentTask.cancel(true);
			}
			sendRefreshBroadcast();
		}
	}

	/**
	 * Every record not yet SUCCESS is stopped: a live transfer through its handler, otherwise by
	 * cancelling every background task and marking the record CANCELLED; the whole list is then
	 * saved to both databases in one call per database.
	 */
	public void stopAllDownload() throws DbException {

		for (DownloadInfo downloadInfo : downloadInfoList) {
			Logger.v("test", "1" + downloadInfo.getState());
			if (downloadInfo.getState() != HttpHandler.State.SUCCESS) {
				HttpHandler<File> handler = downloadInfo.getHandler();
				if (handler != null && !handler.isCancelled()) {
					handler.cancel();
				} else {
					if (null != downloadTask) {
						UserApi.setCancelStatus(true);
						downloadTask.cancel(true);
					}

					if (null != fetchTask) {
						UserApi.setCancelStatus(true);
						fetchTask.cancel(true);
					}
					if (null != segmentTask) {
						segmentTask.cancel(true);
					}

					downloadInfo.setState(HttpHandler.State.CANCELLED);
					replaceInList(downloadInfo);
				}
				Logger.v("test", "2" + downloadInfo.getState());
			}
		}

		dbService.saveOrUpdateAll(db, downloadInfoList);
		if (backupDb != null) {
			dbService.saveOrUpdateAll(backupDb, downloadInfoList);
		}
		sendRefreshBroadcast();
	}

	/**
	 * 将各下载任务的当前状态保存到数据库
	 */
	public void backupDownloadInfoList() throws DbException {
		if (null != downloadInfoList) {
			for (DownloadInfo downloadInfo : downloadInfoList) {
				// 需要再赋值一次state
				HttpHandler<File> handler = downloadInfo.getHandler();
				if (handler != null) {
					downloadInfo.setState(handler.getState());
					replaceInList(downloadInfo);
				}

			}
			dbService.saveOrUpdateAll(db, downloadInfoList);
			if (backupDb != null) {
				dbService.saveOrUpdateAll(backupDb, downloadInfoList);
			}
		}

	}

	/**
	 * 第一次下载完成的通知
	 */
	public void oneTimeNotification(int videoId) {

		// Ids already notified are kept as a comma-ended list in preferences; wrapping it in
		// commas makes ids match whole, so "3,5," becomes ",3,5,," and id 5 matches ",5," while id
		// 50 would not.
		String firstcompleteids = ApplicationContext.sharepre.getString("first_comp_ids", "");

		if (!("," + firstcompleteids + ",").contains("," + videoId + ",")) {
			// 通知
			firstcompleteids += videoId + ",";
			Intent intent = new Intent();
			intent.setAction("com.lorrono.baodianshipin.downloadCompleted");
			ApplicationContext.mContext.sendBroadcast(intent);
			ApplicationContext.sharepre.edit().putString("first_comp_ids", firstcompleteids).commit();

		}
	}

	/**
	 * 视频不支持下载：标记失败，通知界面，并开始下载下一个
	 */
	private void handleUnsupported(DownloadInfo downloadInfo, int videoId) {
		currentDownload = null;
		try {
			downloadInfo.setState(HttpHandler.State.FAILURE);
			replaceInList(downloadInfo);
			dbService.saveOrUpdate(db, downloadInfo);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, downloadInfo);
			}
			CommonUtils.showToast("\u8be5\u89c6\u9891\u4e0d\u652f\u6301\u4e0b\u8f7d");
			sendRefreshBroadcast();
			sendUnsupportedBroadcast(videoId);
			startNextDownloadTask();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static class DownloadHandler extends Handler {
		public DownloadHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every message carries a DownloadMessage, so this one static handler can serve any
			// manager; codes 2 and 4 also read the record from infos[0], and code 2 reads the
			// video id from arg1.
			DownloadMessage message = (DownloadMessage) msg.obj;
			switch (msg.what) {
			case 1: // 更新列表，下载下一个
				message.manager.startNextDownloadTask();
				break;
			case 2: // 下载失败，更新列表，下载下一个
				message.manager.handleUnsupported((DownloadInfo) message.infos[0], msg.arg1);
				break;
			case 3: // 刷新界面
				message.manager.sendRefreshBroadcast();
				break;
			case 4: // 重新获取下载地址
				message.manager.startFetchTask((DownloadInfo) message.infos[0]);
				break;
			case 5: // PC 分段下载，每下完一段，下载下一段
				message.manager.startNextDownloadSegmentTask();
				break;
			}
		}
	}

	/**
	 * Runs the address request for a new download off the main thread. Cancelling it clears
	 * currentDownload and posts message 1, so the next WAITING record starts.
	 */
	class DownloadTask extends AsyncTask<DownloadInfo, Void, Void> {

		@Override
		protected Void doInBackground(DownloadInfo... params) {

			if (pcDownload) {
				startNewPCDownloadTask(params[0]);
			} else {
				startNewDownloadTask(params[0]);
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			currentDownload = null;
			mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
		}
	}

	/**
	 * PC
	 * 
	 * @Function: 根据url 片段下载
	 */
	class SegmentTask extends AsyncTask<DownloadInfo, Void, Void> {

		@Override
		protected Void doInBackground(DownloadInfo... params) {

			downloadSegment(params);

			return null;
		}

		protected Void downloadSegment(DownloadInfo... params) {

			addNextDownloadSegment(params[0]);

			return null;
		}

		@Override
		protected void onCancelled() {
			currentDownload = null;
			mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
		}
	}

	/**
	 * Refetches the addresses of a download after a short file or repeated failures, off the main
	 * thread; on cancel it clears currentDownload and posts message 1 like the other tasks.
	 */
	class FetchUrlTask extends AsyncTask<DownloadInfo, Void, Void> {

		@Override
		protected Void doInBackground(DownloadInfo... params) {

			fetchUrl(params);

			return null;
		}

		protected Void fetchUrl(DownloadInfo... params) {

			if (pcDownload) {
				fetchPcUrls(params[0]);
			} else {
				fetchMp4Url(params[0]);
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			currentDownload = null;
			mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
		}
	}

	/**
	 * Handles the events of one record's HTTP transfer: it updates that record's state, length and
	 * progress, saves it to both databases, and then forwards the event to the optional base
	 * callback, which may be null.
	 */
	public class DownloadCallBack extends RequestCallBack<File> {

		private RequestCallBack<File> baseCallBack;
		private DownloadInfo info;

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		DownloadCallBack(DownloadInfo info, RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			this.info = info;
		}

		@Override
		public Object getUserTag() {
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack != null)
				baseCallBack.setUserTag(userTag);
		}

		@Override
		public void onStart() {
			// An already LOADING record is left alone, so a restarted transfer does not write the
			// same state again.
			if (info.getState() == HttpHandler.State.LOADING) {
				return;
			}
			Logger.w(logTag, "onStart");

			// PC
			if (segmentIndex > 0) {
				info.setState(HttpHandler.State.LOADING);
				replaceInList(info);
			} else {
				// MP4
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
					replaceInList(info);

				}
			}
			dbService.saveOrUpdate(db, info);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, info);
			}

			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onCancelled() {
			Logger.w(logTag, "onCancelled");

			// After the state is saved, a cancelled transfer of the active record frees the
			// manager and posts message 1 to start the next WAITING record; any other record only
			// triggers a UI refresh through message 3.
			retryCount = 0;
			// 状态
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
				replaceInList(info);
			}

			dbService.saveOrUpdate(db, info);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, info);
			}
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}

			// 更新stopDownload下载状态后，再下载下一个！
			if (null != currentDownload && currentDownload.getVideo_id() == info.getVideo_id()) {
				currentDownload = null;
				mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
			} else {
				mainHandler.obtainMessage(3, new DownloadMessage(DownloadManager.this)).sendToTarget();
			}

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {

			// Any progress shows the connection works, so the failure count starts over.
			retryCount = 0;

			// 状态
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
			}

			if (info.isPcDownload()) {

				// A single file reports its own totals. For segments the file length is the
				// whole-video total, taken from the record when the field is still 0, and progress
				// adds finished segments: 5 000 000 bytes done and 1 000 000 into the current
				// segment give 6 000 000.
				if (singleSegment) {

					info.setFileLength(total);
					info.setProgress(current);

				} else {

					// 当前分段下载的长度
					segmentFileLength = total;
					if (totalLength > 0) {
						info.setFileLength(totalLength);
					} else {
						totalLength = info.getTotalLength();
						if (totalLength > 0) {
							info.setFileLength(totalLength);
						}
					}
					info.setProgress(existLength + current);
				}

			} else {
				// mp4
				info.setFileLength(total);
				info.setProgress(current);
			}

			replaceInList(info);
			dbService.saveOrUpdate(db, info);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, info);
			}

			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			retryCount = 0;

			// The expected length is the record's file length, or for segments the current
			// segment's reported length; a saved file shorter than that is treated as broken and
			// message 4 refetches the address. A local 900 against 1 000 refetches, while equal or
			// longer lengths pass.
			long fileLengthRemote = info.getFileLength();
			String fileLocal = info.getFileSavePath();
			File file1 = new File(fileLocal);
			long fileLengthLocal = file1.length();

			// 分段下载时比较的是当前分段的长度
			if (info.isPcDownload()) {
				if (!singleSegment) {
					fileLengthRemote = segmentFileLength;
				}
			}

			Logger.w(logTag, "onSuccess, fileLengthRemote = " + fileLengthRemote + ", fileLengthLocal = " + fileLengthLocal);

			if ((fileLengthLocal < fileLengthRemote)) {
				// 本地文件不完整，重新获取下载地址
				{
					mainHandler.obtainMessage(4, new DownloadMessage(DownloadManager.this, info)).sendToTarget();
					return;
				}
			}

			if (info.isPcDownload() && !singleSegment) {
				// With three segment addresses, indices 0 and 1 advance; at index 2 the condition
				// fails and the download completes below. Advancing clears the handler and
				// address, adds the finished segment to existLength, saves, and posts message 5
				// for the next segment.
				if (segmentIndex < downloadUrls.size() - 1) {

					info.setHandler(null);
					info.setDownloadUrl("");
					segmentIndex += 1;
					info.setSegmentIndex(segmentIndex);
					existLength = existLength + segmentFileLength;
					info.setExistLength(existLength);
					// 继续修改状态
					replaceInList(info);

					dbService.saveOrUpdate(db, info);
					if (backupDb != null) {
						dbService.saveOrUpdate(backupDb, info);
					}

					mainHandler.obtainMessage(5, new DownloadMessage(DownloadManager.this)).sendToTarget();
					return;
				}
			}

			// 状态
			HttpHandler<File> handler = info.getHandler();
			if (handler != null) {
				info.setState(handler.getState());
				replaceInList(info);
			} else {
				info.setState(HttpHandler.State.SUCCESS);
				replaceInList(info);
			}

			// setState为success后，更新preference中当前视频videoId/true的键值
			ApplicationContext.sharepre.edit().putBoolean(info.getVideo_id() + "", true).commit();
			// 下载完成后，标记离线缓存有新内容
			ApplicationContext.sharepre.edit().putBoolean("offline_new_tag_show", true).commit();

			oneTimeNotification(info.getVideo_id());

			dbService.saveOrUpdate(db, info);
			if (backupDb != null) {
				dbService.saveOrUpdate(backupDb, info);
			}
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}

			// The manager is freed and message 1 starts the next WAITING record.
			currentDownload = null;
			mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
			sendStateChangedBroadcast();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Without a network the failure is ignored entirely: the count, state and record stay
			// as they are.
			if (!CommonUtils.isNetworkAvailable()) {
				return;
			}
			Logger.w(logTag, "onFailure: error code = " + error.getExceptionCode() + ", msg = " + msg);
			// The count decides the response: failures 1 to 3 resume the same address, failures 4
			// to 6 post message 4 to fetch a new one, and the seventh gives up. On giving up the
			// state is saved, message 2 marks the record unsupported, and message 1 starts the
			// next one.
			if (retryCount < 3) {
				retryCount += 1;
				try {
					resumeDownloadWhenFailure(info, baseCallBack);
				} catch (DbException e) {
					e.printStackTrace();
				}
			} else if ((retryCount >= 3) && (retryCount < 6)) {
				// 尝试从播放源更新下载链接retry
				retryCount += 1;
				mainHandler.obtainMessage(4, new DownloadMessage(DownloadManager.this, info)).sendToTarget();
			} else {
				retryCount = 0;
				// 更新或者删除当前任务
				// 状态
				HttpHandler<File> handler = info.getHandler();
				if (handler != null) {
					info.setState(handler.getState());
					replaceInList(info);
				}

				dbService.saveOrUpdate(db, info);
				if (backupDb != null) {
					dbService.saveOrUpdate(backupDb, info);
				}
				if (baseCallBack != null) {
					baseCallBack.onFailure(error, msg);
				}

				Message message = mainHandler.obtainMessage(2, new DownloadMessage(DownloadManager.this, info));
				message.arg1 = info.getVideo_id();
				message.sendToTarget();

				currentDownload = null;
				mainHandler.obtainMessage(1, new DownloadMessage(DownloadManager.this)).sendToTarget();
			}

		}
	}

	/**
	 * Carries the manager, and optionally records, from any thread to the main-thread handler;
	 * infos stays null when only the manager is needed.
	 */
	static class DownloadMessage<Data> {
		final DownloadManager manager;
		final Data[] infos;

		DownloadMessage(DownloadManager manager) {
			this.manager = manager;
			this.infos = null;
		}

		DownloadMessage(DownloadManager manager, Data... infos) {
			this.manager = manager;
			this.infos = infos;
		}
	}

	/**
	 * Stores a State as the integer from value() and reads it back with State.valueOf(int); the
	 * string form uses the enum's name lookup, and a null string gives a null state.
	 */
	private class HttpStateColumnConverter implements ColumnConverter<HttpHandler.State> {

		@Override
		public HttpHandler.State getFieldValue(Cursor cursor, int index) {
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		@Override
		public HttpHandler.State getFieldValue(String fieldStringValue) {
			return fieldStringValue == null ? null : HttpHandler.State.valueOf(fieldStringValue);
		}

		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
			return fieldValue.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

}
