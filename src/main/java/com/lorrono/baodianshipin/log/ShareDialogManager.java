/*
 * Shows a bottom share sheet for either a video or a plain promotion link, keeping at most one
 * such dialog open through a shared singleton. The show methods dismiss any dialog still showing,
 * store the inflater and activity, then call show(), which runs the inner dialog's onCreate. That
 * onCreate reads the stored inflater, activity and dialog from this manager, so those fields must
 * be set before show() is called. Both dialogs inflate the same layout, but the video dialog hands
 * clicks to ShareClickListener, while the promotion dialog handles them itself.
 */
package com.lorrono.baodianshipin.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorrono.baodianshipin.R;
import com.lorrono.baodianshipin.entity.Serie;
import com.lorrono.baodianshipin.entity.TomatoVideo;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 显示分享的弹窗
 */
public class ShareDialogManager{
	/**
	 * Lazily created shared instance; the fields below belong to whichever dialog was shown last.
	 */
	private static ShareDialogManager instance;
	/**
	 * The most recent share dialog; the inner dialogs' click handlers close whatever this holds.
	 */
	private Dialog dialog;
	private LayoutInflater layoutInflater;
	private Activity activity;
	
	public static ShareDialogManager getInstance(){
		if(instance==null){
			instance = new ShareDialogManager();
		}
		return instance;
	}
	
	public Dialog showPopupDialog(Activity mActivity ,Serie serie, LayoutInflater layoutInflater,TomatoVideo videos) {
		// A dialog still on screen is closed first, so showing a new sheet replaces rather than
		// stacks.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = new VideoShareDialog(mActivity, R.style.dialog, serie,videos);
		// These must be stored before dialog.show(), because show() triggers onCreate, which reads
		// layoutInflater and activity from this manager.
		this.layoutInflater = layoutInflater;
		this.activity = mActivity;
		dialog.show();
		return dialog;
	}

	public Dialog showPromoteShareDialog(Activity mActivity,LayoutInflater layoutInflater,String title,String description,String imageUrl,String shareUrl) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = new PromoteShareDialog(mActivity, R.style.dialog, title,description,imageUrl,shareUrl);
		this.layoutInflater = layoutInflater;
		this.activity = mActivity;
		dialog.show();

		return dialog;
	}
	
	private class VideoShareDialog extends AlertDialog{
		private Serie serie;
		private TomatoVideo video;
		
		public VideoShareDialog(Context context, int theme, Serie serie,TomatoVideo videos) {
			super(context, theme);
			this.serie = serie;
			this.video = videos;
		}

		/**
		 * This constructor leaves serie and video null, so every share button would be ignored by
		 * ShareClickListener.
		 */
		public VideoShareDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The content comes from the inflater last passed to a show method, not from this
			// dialog's own context.
			View contentView = layoutInflater.inflate(R.layout.pop_up_home_menu, null);
			setContentView(contentView);
			
			Window window = getWindow();
	        // Bottom gravity, full width and content height make the dialog read as a sheet
	        // sliding up from the bottom.
	        window.setGravity(Gravity.BOTTOM);
	        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	        window.setWindowAnimations(R.style.home_menu); // 添加动画
	        
	        // Each button gets its own listener carrying the same activity, series, video and
	        // dialog; ShareClickListener picks the action by view id.
	        contentView.findViewById(R.id.share_to_qq).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater,dialog,video));
	        contentView.findViewById(R.id.share_to_sina).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
	        contentView.findViewById(R.id.share_to_wx).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
	        contentView.findViewById(R.id.share_to_circle_friends).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
	        contentView.findViewById(R.id.share_to_tencent_weibo).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
	        contentView.findViewById(R.id.share_to_qzone).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
			contentView.findViewById(R.id.share_to_copy_link).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
			contentView.findViewById(R.id.download_btn).setOnClickListener(
					new ShareClickListener(activity, serie, layoutInflater, dialog,video));
			// Cancel gets a listener holding only the dialog, which can do nothing but dismiss it.
			contentView.findViewById(R.id.cancel_btn).setOnClickListener(
					new ShareClickListener(dialog));
		}
		
	}

	/**
	 * Promotion variant: shares fixed title, description, image and URL strings, with no series or
	 * video object and no analytics event.
	 */
	private class PromoteShareDialog extends AlertDialog implements View.OnClickListener {
		String title;
		String description;
		String imageUrl;
		String shareUrl;
		
		public PromoteShareDialog(Context context, int theme, String title,String description,String imageUrl,String shareUrl) {
			super(context, theme);
			this.title = title;
			this.description = description;
			this.imageUrl = imageUrl;
			this.shareUrl = shareUrl;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View contentView = layoutInflater.inflate(R.layout.pop_up_home_menu, null);
			setContentView(contentView);

			Window window = getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.home_menu); // 添加动画

			contentView.findViewById(R.id.share_to_qq).setOnClickListener(this);
			contentView.findViewById(R.id.share_to_sina).setOnClickListener(this);
			contentView.findViewById(R.id.share_to_wx).setOnClickListener(this);
			contentView.findViewById(R.id.share_to_circle_friends).setOnClickListener(this);
			contentView.findViewById(R.id.share_to_tencent_weibo).setOnClickListener(this);
			contentView.findViewById(R.id.share_to_qzone).setOnClickListener(this);
			// download_btn, present in the same layout, gets no listener in this dialog.
			contentView.findViewById(R.id.share_to_copy_link).setOnClickListener(this);
			contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.share_to_qq:
					// The activity comes from the manager, set by showPromoteShareDialog before
					// show().
					ShareAction action = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform = SHARE_MEDIA.QQ;
					action.performShare(share_platform);
					dismissDialog();
					break;
				case R.id.share_to_sina:
					ShareAction action1 = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform1 = SHARE_MEDIA.SINA;
					action1.performShare(share_platform1);
					dismissDialog();
					break;
				case R.id.share_to_wx:
					ShareAction action2 = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform2 = SHARE_MEDIA.WEIXIN;
					action2.performShare(share_platform2);
					dismissDialog();
					break;
				case R.id.share_to_circle_friends:
					ShareAction action3 = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform3 = SHARE_MEDIA.WEIXIN_CIRCLE;
					action3.performShare(share_platform3);
					dismissDialog();
					break;
				case R.id.share_to_tencent_weibo:
					ShareAction action4 = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform4 = SHARE_MEDIA.TENCENT;
					action4.performShare(share_platform4);
					dismissDialog();
					break;
				case R.id.share_to_qzone:
					ShareAction action5 = ShareAction.getInstance(activity,title,description,imageUrl,shareUrl);
					SHARE_MEDIA share_platform5 = SHARE_MEDIA.QZONE;
					action5.performShare(share_platform5);
					dismissDialog();
					break;
				case R.id.share_to_copy_link:
					// Copies the raw shareUrl as given, then closes the dialog and confirms with a
					// short toast.
					ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(shareUrl);
					dismissDialog();
					Toast.makeText(activity, "已复制链接到剪贴板", Toast.LENGTH_SHORT).show();
					break;
				case R.id.cancel_btn:
					dismissDialog();
					break;
				default:
					break;
			}
		}

		/**
		 * Closes the dialog the manager currently holds, which is this one as long as no newer
		 * share dialog has been shown.
		 */
		private void dismissDialog(){
			if(dialog!=null){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
		}
	}
}
