/*
 * Handles a tap on one level3 filter value bound to a map entry. It highlights only the tapped
 * view among level3Layout's children, stores the entry's value as selectedLevel3 and reloads the
 * category with the current level2 and that value.
 */
package com.lorrono.baodianshipin;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

class CategoryTypeSelectListener implements View.OnClickListener {
	final CategoryTypeFragment fragment;
	final Map.Entry entry;
	CategoryTypeSelectListener(CategoryTypeFragment fragment,Map.Entry entry){
	    super();
		this.fragment = fragment;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < fragment.level3Layout.getChildCount(); i++) {
			TextView child = (TextView) fragment.level3Layout.getChildAt(i);
			child.setTextColor(Color.parseColor("#333333"));
		}
		((TextView)v).setTextColor(ContextCompat.getColor(ApplicationContext.mContext, R.color.application_theme_font_color));
		
		fragment.loadLayout.setVisibility(View.VISIBLE);
		
		// The entry's value must be a String, or the cast throws; it is stored before loadData so
		// later level2 taps reuse it.
		fragment.selectedLevel3 = (String) entry.getValue();
		fragment.loadData(true , fragment.categoryId, fragment.selectedLevel2 , fragment.selectedLevel3);
	}

}
