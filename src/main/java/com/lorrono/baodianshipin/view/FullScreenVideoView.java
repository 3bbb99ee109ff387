/*
 * IjkVideoView whose measure ignores the video's own size. It uses the stored
 * ApplicationContext.dWidth and dHeight, which getDefaultSize keeps only when a spec is
 * UNSPECIFIED; AT_MOST or EXACTLY specs give their own size.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lorrono.baodianshipin.ApplicationContext;

import tv.danmaku.ijk.media.sample.widget.media.IjkVideoView;

public class FullScreenVideoView extends IjkVideoView {

	public FullScreenVideoView(Context context) {
		super(context);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(ApplicationContext.dWidth, widthMeasureSpec);
		int height = getDefaultSize(ApplicationContext.dHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
}
