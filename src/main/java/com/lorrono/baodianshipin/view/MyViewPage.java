/*
 * ViewPager with two switches: one that stops it from reacting to touches, and one that drops
 * every scrollTo call.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPage extends ViewPager {

	public MyViewPage(Context context) {
		super(context);
	}

	public MyViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(canScroll){
			return super.onInterceptTouchEvent(event);
		}
		// Returning false from both touch methods leaves the events to children or parents.
		return false;
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canScroll){
			return super.onTouchEvent(ev);
		}
		return false;
		
	}
	private boolean canScroll = true;
	private boolean canChangeItem = true;
	
	public void setCanScroll(boolean canScroll){
		this.canScroll = canScroll;
	}
	
	public void setCanChangeItem(boolean canChangeItem) {
		this.canChangeItem = canChangeItem;
	}
	
	/**
	 * While canChangeItem is false, every scroll routed through scrollTo is dropped, including the
	 * pager's own page changes.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if(canChangeItem){
			super.scrollTo(x, y);
		}
	}

}
