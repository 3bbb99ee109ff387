/*
 * Handles resolved URLs for a video being added to the download queue. In multi-segment mode, a
 * mismatch between the URL count and the VIP-flag count sends message 2 for the info to the main
 * handler, unless the manager's downloadTask was cancelled. Otherwise it stores the headers on the
 * manager. In single-segment mode it checks the video's save path and adds one download of the
 * first URL. In multi-segment mode it clears the video's folder, computes the total content
 * length, writes a concat file and adds a segmented download whose first part is saved as
 * "<id>_0".
 */
package com.lorrono.baodianshipin.download;

import android.os.Message;

import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

class SingleFileCallBack implements DataBackListener {
	final com.lorrono.baodianshipin.download.DownloadManager manager;
	final DownloadInfo info;

	SingleFileCallBack(
			final com.lorrono.baodianshipin.download.DownloadManager manager,
			final DownloadInfo info) {
		this.manager = manager;
		this.info = info;
	}

	@Override
	public void dataBack(boolean singleSegment, List<String> downloadUrls,
			List<String> urlsIsVip, String title, boolean fromSourceRealNet,
			String sourceUrl, Map<String, String> header) {
		// For example, 3 URLs with 2 VIP flags fails here. In single-segment mode the two counts
		// are not compared.
		if (!(singleSegment) && downloadUrls.size() != urlsIsVip.size()) {
			Logger.d(manager.logTag,
					"Video cannot be downloaded cause of getting flv url failed");
			// This callback checks the manager's downloadTask, while the retry callbacks check
			// fetchTask.
			if (manager.downloadTask != null
					&& manager.downloadTask.isCancelled()) {
				return;
			}
			Message msg = com.lorrono.baodianshipin.download.DownloadManager.mainHandler
					.obtainMessage(
							2,
							new com.lorrono.baodianshipin.download.DownloadManager.DownloadMessage(manager,
									new DownloadInfo[] { info }));
			msg.arg1 = info.getVideo_id();
			msg.sendToTarget();

		} else {
			this.manager.headers = header;
			if (singleSegment) {
				this.manager.singleSegment = true;
				try {
					// A single file is saved under the offline directory in a folder named after
					// the video id; for example, id 42 gives ".../42".
					String saveDirPath = FileUtils.getOfflineDire() + "/"
							+ info.getVideo_id();
					manager.checkFileExist(saveDirPath, info.getVideo_id(),
							FileUtils.getOfflineDanmuDire());

					String downloadUrl = "";
					if (!downloadUrls.isEmpty()) {
						downloadUrl = downloadUrls.get(0);
					}
					manager.addNewDownload(sourceUrl, header, info.getFormat(),
							FileUtils.getOfflineDanmuDire(),
							info.getVideo_id(), downloadUrl, saveDirPath, true,
							true, null);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				} catch (Exception e) {

				}
			} else {
				this.manager.downloadUrls = downloadUrls;
				this.manager.singleSegment = false;
				// The total is computed from all segment URLs with the same headers before the
				// folder is cleared, and it is logged below once the concat file is written.
				manager.totalLength = manager.getTotalContentLength(downloadUrls,
						header);
				try {
					File concatFile = new File(FileUtils.getOfflineDire() + "/"
							+ info.getVideo_id() + "/");
					FileUtils.deleteDirectory(concatFile);
					boolean generateSuccess = manager.writeConcatFile(info.getVideo_id(), downloadUrls, urlsIsVip);

					// When the concat file is not written, only a log line is left: no download is
					// added and no failure message is sent.
					if (!generateSuccess) {
						Logger.d(manager.logTag,
								"generateFFconcatFile failed !!!");
					} else {
						Logger.d(manager.logTag, "fileLength = "
								+ manager.totalLength);

						// The first part's path ends in "_0"; for example, id 42 gives
						// ".../42/42_0".
						String saveDirPath = FileUtils.getOfflineDire() + "/"
								+ info.getVideo_id() + "/" + info.getVideo_id()
								+ "_0";
						manager.checkFileExist(saveDirPath, info.getVideo_id(),
								FileUtils.getOfflineDanmuDire());

						manager.addNewDownloadSegment(sourceUrl, header,
								info.getFormat(),
								FileUtils.getOfflineDanmuDire(),
								info.getVideo_id(), downloadUrls,
								saveDirPath, true, true,
								null);
					}
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

}
