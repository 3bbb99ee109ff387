/*
 * Handles a tap on one level2 filter value bound to a map entry. It highlights only the tapped
 * view among level2Layout's children, stores the entry's value as selectedLevel2 and reloads the
 * category with it and the current level3.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

class CategoryTypeClickListener implements View.OnClickListener {
	final CategoryTypeFragment fragment;
	final Map.Entry entry;
	CategoryTypeClickListener(CategoryTypeFragment fragment,Map.Entry entry){
	    super();
		this.fragment = fragment;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < fragment.level2Layout.getChildCount(); i++) {
			TextView child = (TextView) fragment.level2Layout.getChildAt(i);
			child.setTextColor(Color.parseColor("#333333"));
		}
		((TextView)v).setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
		
		fragment.loadLayout.setVisibility(View.VISIBLE);
		
		// The entry's value must be a String, or the cast throws; it is stored before loadData so
		// later level3 taps reuse it.
		fragment.selectedLevel2 = (String) entry.getValue();
		fragment.loadData(true , fragment.categoryId, fragment.selectedLevel2 , fragment.selectedLevel3);
	}

}
