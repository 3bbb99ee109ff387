/*
 * Handles a tap on the level3 option that drops the level3 filter. It highlights only the tapped
 * view among level3Layout's children and reloads the category with the current level2 and an empty
 * level3.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

class CategoryLevelClickListener implements View.OnClickListener {
	final CategoryTypeFragment fragment;
	CategoryLevelClickListener(CategoryTypeFragment fragment){
	    super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Every child of level3Layout is cast to TextView and reset to grey before the tapped one
		// gets the theme colour.
		for (int i = 0; i < fragment.level3Layout.getChildCount(); i++) {
			TextView child = (TextView) fragment.level3Layout.getChildAt(i);
			child.setTextColor(Color.parseColor("#333333"));
		}
		((TextView)v).setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
		
		fragment.loadLayout.setVisibility(View.VISIBLE);
		
		// Clear selectedLevel3 so a later refresh or level2 tap loads every level3.
		fragment.selectedLevel3 = "";
		fragment.loadData(true , fragment.categoryId, fragment.selectedLevel2 , "");
	}

	
}
