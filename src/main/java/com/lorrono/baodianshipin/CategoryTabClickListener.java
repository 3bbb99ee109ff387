/*
 * Handles a tap on the level2 option that drops the level2 filter. It highlights only the tapped
 * view among level2Layout's children and reloads the category with an empty level2 and the current
 * level3.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

class CategoryTabClickListener implements View.OnClickListener {
	final CategoryTypeFragment fragment;
	CategoryTabClickListener(CategoryTypeFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Every child of level2Layout must be a TextView for this cast, and each is reset to grey
		// first.
		for (int i = 0; i < fragment.level2Layout.getChildCount(); i++) {
			TextView child = (TextView) fragment.level2Layout.getChildAt(i);
			child.setTextColor(Color.parseColor("#333333"));
		}
		((TextView)v).setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
		
		fragment.loadLayout.setVisibility(View.VISIBLE);
		
		// selectedLevel2 is cleared too, so later level3 taps do not reuse its old value.
		fragment.selectedLevel2 = "";
		fragment.loadData(true , fragment.categoryId, "" , fragment.selectedLevel3);
		
	}

	
}
