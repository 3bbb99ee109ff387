/*
 * Grid measured with the largest AT_MOST height a MeasureSpec can hold, so it lays out all rows at
 * their full height instead of scrolling.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class HomeCategoryOtherGridView extends GridView {

	public HomeCategoryOtherGridView(Context context, AttributeSet attrset) {
		super(context, attrset);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
