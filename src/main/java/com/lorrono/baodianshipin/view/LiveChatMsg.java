/*
 * Chat message row that inflates a fixed left-aligned item layout into itself and exposes its
 * avatar, badge, name, content and image views as public fields for callers to fill.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.R;

public class LiveChatMsg extends RelativeLayout {
	public ImageView user_avatar, user_avatar_bg, user_sina_v, user_tip_icon,
			chat_image;
	public TextView user_name, chat_content;
	public RelativeLayout chat_msg_layout;

	public LiveChatMsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public LiveChatMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public LiveChatMsg(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		// Passing this as the root attaches the layout's children under this RelativeLayout, so
		// rootView is this view; any id missing from the layout leaves its field null.
		View rootView = View.inflate(context, R.layout.chat_msg_left_item, this);
		user_avatar = (ImageView) rootView.findViewById(R.id.user_avatar);
		user_avatar_bg = (ImageView) rootView.findViewById(R.id.user_avatar_bg);
		user_sina_v = (ImageView) rootView.findViewById(R.id.user_sina_v);
		user_name = (TextView) rootView.findViewById(R.id.user_name);
		chat_content = (TextView) rootView.findViewById(R.id.chat_content);
		chat_msg_layout = (RelativeLayout) rootView
				.findViewById(R.id.chat_msg_layout);
		chat_image = (ImageView) rootView.findViewById(R.id.chat_image);
		user_tip_icon = (ImageView) rootView.findViewById(R.id.user_tip_icon);
	}
}
