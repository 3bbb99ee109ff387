/*
 * Handles button clicks in the video share sheet. Each share button logs an analytics event,
 * builds a ShareAction from the series title, description and icon URL plus a share link made from
 * the video id, posts to one SHARE_MEDIA platform and closes the dialog. The copy button puts the
 * same link on the clipboard instead. Cancel only closes the dialog, and every other action needs
 * both a series and a video.
 */
package com.lorrono.baodianshipin.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.api.ApiUrls;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareClickListener implements View.OnClickListener {
	private Activity activity;
	private Serie serie;
	private LayoutInflater layoutInflater;
	private Dialog dialog;
	private TomatoVideo videos;

	/**
	 * Used for the cancel button: serie and videos stay null, so every share case is skipped and
	 * only cancel_btn does anything.
	 */
	public ShareClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public ShareClickListener(Activity activity, Serie serie,
			LayoutInflater layoutInflater, Dialog dialog, TomatoVideo videos) {
		this.serie = serie;
		this.layoutInflater = layoutInflater;
		this.activity = activity;
		this.dialog = dialog;
		this.videos = videos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_to_qq:
			// Guard shared by all share cases: if either object is null, the click is ignored and
			// the dialog stays open.
			if (serie != null && videos != null) {
				// The event label is the series title joined directly to the video title with no
				// separator, e.g. "ShowEpisode 3".
				Analytics.clickShareVideo("QQ", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.QQ;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_sina:
			if (serie != null && videos != null) {
				Analytics.clickShareVideo("新浪微博", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.SINA;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_wx:
			if (serie != null && videos != null) {
				Analytics.clickShareVideo("微信", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.WEIXIN;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_circle_friends:
			if (serie != null && videos != null) {
				Analytics.clickShareVideo("朋友圈", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.WEIXIN_CIRCLE;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_tencent_weibo:
			if (serie != null && videos != null) {
				Analytics.clickShareVideo("腾讯微博", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.TENCENT;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_qzone:
			if (serie != null && videos != null) {
				Analytics.clickShareVideo("QQ空间", serie.getTitle()
						+ this.videos.getTitle());
				ShareAction action = ShareAction
						.getInstance(activity, serie.getTitle(),
								serie.getDescription(),
								serie.getIcon().getUrl(),
								ApiUrls.getShareUrl(videos.getId() + ""));
				SHARE_MEDIA share_platform = SHARE_MEDIA.QZONE;
				action.performShare(share_platform);
				dismissDialog();
			}
			break;
		case R.id.share_to_copy_link:
			if (serie != null && videos != null) {
				ClipboardManager cmb = (ClipboardManager) activity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				// Unlike the share cases, this one logs no analytics event and dismisses before
				// showing the toast.
				cmb.setText(ApiUrls.getShareUrl(videos.getId() + ""));
				dismissDialog();
				Toast.makeText(activity, "已复制链接到剪贴板", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.cancel_btn:
			dismissDialog();
			break;
		// Any other id, including download_btn that VideoShareDialog binds to this listener, is
		// ignored.
		default:
			break;
		}
	}

	/**
	 * Null-safe and only dismisses a showing dialog, so a second click after closing does nothing.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

}
