/*
 * Grid whose items are reordered by dragging a floating copy of an item. A touch down records its
 * coordinates and installs a long-click listener that holds them. startDrag adds a scaled bitmap
 * as a separate window. Each move places that window under the finger and calls OnMove, which
 * slides the items between the start slot and the hovered slot one cell toward the gap. On release
 * the window is removed, the slot under the finger becomes dropPosition, and the DragAdapter is
 * told to show the drop item and refresh. The measure pass expands the grid to its full height.
 */
package com.lorrono.baodianshipin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorrono.baodianshipin.adapter.DragAdapter;
import com.lorrono.baodianshipin.log.CommonUtils;

public class DragGrid extends GridView {

	public boolean canDrag = false;
	
	public void setCanDrag(boolean canDrag) {
		this.canDrag = canDrag;
	}

	private View dragView = null;
	ViewGroup dragContainer = null;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams layoutParams = null;

	int itemWidth;
	int itemHeight;

	/**
	 * OnMove finds rows by dividing positions by this, so it must equal the number of columns the
	 * grid actually shows.
	 */
	int columnCount = 3;
	int startPosition; // 被拖item位置
	int dropPosition; // 停下item位置
	public int dragPosition; // 正要被拖item位置
	int pendingPosition;
	/**
	 * Distance from the touch point to the floating image's top-left corner; startDrag and
	 * moveDragView subtract it from raw screen coordinates.
	 */
	int offsetX;
	int offsetY;
	// 数据
	public int downX;
	public int downY;
	public int windowX;
	public int windowY;
	int lastTouchX;
	int lastTouchY;

	/**
	 * While true, a move only repositions the floating image and skips OnMove's reshuffle
	 * animations.
	 */
	boolean suppressMove = false;
	int scrollOffset;
	int pageOffset;

	Vibrator vibrator;
	private int animIndex;
	/**
	 * Floating image size multiplier: a 100x80 bitmap becomes a 120x96 window.
	 */
	private double scaleFactor = 1.2D;

	private int horizontalSpacing = 10;
	private int verticalSpacing = 10;
	/**
	 * Holds the toString of the animation started on the item at dropPosition, recorded in OnMove.
	 */
	String lastAnimationTag;

	public DragGrid(Context context) {
		super(context);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
		this.vibrator = ((Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE));
		// Converts the value in place, so init must run only once per instance, which each
		// constructor ensures. verticalSpacing is used as given, without conversion.
		horizontalSpacing = CommonUtils.dip2px(horizontalSpacing);
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Every press replaces the long-click listener with one bound to this press's local and
		// raw coordinates, then lets GridView decide on interception as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) ev.getX();
			downY = (int) ev.getY();
			windowX = (int) ev.getX();
			windowY = (int) ev.getY();
			setOnItemClickListener((int) ev.getX(), (int) ev.getY(),
					(int) ev.getRawX(), (int) ev.getRawY());
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Drag handling happens only while a floating image exists and a drag position is set;
		// otherwise the grid behaves like a plain GridView.
		if (dragView != null && dragPosition != -1) {
			super.onTouchEvent(ev);
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				// The floating window goes first; the drop slot is then taken from local
				// coordinates, and parents are allowed to intercept touches again.
				removeDragView();
				updateDropPosition(x, y);
				requestDisallowInterceptTouchEvent(false);
				break;
			case MotionEvent.ACTION_MOVE:

				moveDragView(x, y, (int) ev.getRawX(), (int) ev.getRawY());
				if (!suppressMove) {
					OnMove(x, y);
				}
				if (pointToPosition(x, y) == -1) {
				} else {
				}
				break;
			case MotionEvent.ACTION_DOWN:
				downX = (int) ev.getX();
				windowX = (int) ev.getX();
				downY = (int) ev.getY();
				windowY = (int) ev.getY();
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Uses raw screen coordinates because the floating image is its own window positioned in
	 * screen space; alpha is reapplied at 0.8 on every move.
	 */
	private void moveDragView(int x, int y, int rawx, int rawy) {
		if (dragView != null) {
			layoutParams.alpha = 0.8f;
			layoutParams.x = rawx - offsetX;
			layoutParams.y = rawy - offsetY;
			windowManager.updateViewLayout(dragView, layoutParams);
		}
	}

	private void updateDropPosition(int x, int y) {
		// pointToPosition gives -1 when the point falls between items or outside them, so
		// dropPosition can be -1 here.
		dropPosition = pointToPosition(x, y);
		DragAdapter adapter = ((DragAdapter) getAdapter());
		adapter.setShowDropItem(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Installs a DragGridLongClickListener, not a click listener; the arguments are passed in the
	 * order raw x, local x, raw y, local y.
	 */
	public void setOnItemClickListener(int downX, final int downY,
			final int rawx, final int rawy) {
		setOnItemLongClickListener(new DragGridLongClickListener(this, rawx,
				downX, rawy, downY));
	}

	/**
	 * Removes any earlier floating image first, so at most one window is added. TOP|LEFT gravity
	 * makes x and y screen offsets. The not-focusable and not-touchable flags keep touches flowing
	 * to the grid. windowManager is first set here, so removeDragView and moveDragView can only
	 * act after a startDrag.
	 */
	public void startDrag(Bitmap bm, int x, int y) {
		removeDragView();
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = x - offsetX;
		layoutParams.y = y - offsetY;

		layoutParams.width = (int) (this.scaleFactor * bm.getWidth());
		layoutParams.height = (int) (this.scaleFactor * bm.getHeight());
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.windowAnimations = 0;
		ImageView imageView = new ImageView(getContext());
		imageView.setImageBitmap(bm);
		windowManager = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE));
		windowManager.addView(imageView, layoutParams);
		dragView = imageView;
	}

	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a MeasureSpec hold the mode, so the largest usable size is MAX_VALUE
		// shifted right by two. AT_MOST with that size makes GridView measure every row, giving
		// its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	final void hideDropItem() {
		((DragAdapter) getAdapter()).setShowDropItem(false);
	}

	/**
	 * Deltas are fractions of the item's own size, so 1.0 moves it one item width. fillAfter keeps
	 * it at the end spot after the 300 ms run.
	 */
	public Animation getMoveAnimation(float deltaX, float deltaY) {
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, deltaX, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, deltaY);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(300L);
		return translateAnimation;
	}

	/**
	 * Only positions above 0 count as targets. dragPosition is reset to startPosition, so each
	 * move animates relative to the original slot. itemWidth and itemHeight must hold item pixel
	 * sizes first; xOffset is one cell plus its gap, for example 1 + 10/100 = 1.1. getChildAt
	 * takes child indices, which match positions only while every item from position 0 is laid
	 * out. Trace with 3 columns, start 1, hover 4: item 2 moves left one cell; item 3 sits in
	 * column 0, so it moves 2 cells right and one row up into slot 2; item 4 moves left into slot
	 * 3.
	 */
	public void OnMove(int x, int y) {
		int cPosition = pointToPosition(x, y);
		if (cPosition > 0) {
			if (cPosition != this.dragPosition && cPosition != -1) {
				this.dropPosition = cPosition;
				if (this.dragPosition != this.startPosition) {
					this.dragPosition = this.startPosition;
				}

				int movetag = 0;
				if ((this.dragPosition == this.startPosition)
						|| (this.dragPosition != this.dropPosition)) {
					movetag = this.dropPosition - this.dragPosition;
				}
				if (movetag != 0) {
					int n = Math.abs(movetag);
					if (cPosition != this.dragPosition) {
						ViewGroup dragGroup = (ViewGroup) getChildAt(this.dragPosition);
						dragGroup.setVisibility(View.INVISIBLE);
						float xOffset = 1.0F + (float) this.horizontalSpacing
								/ this.itemWidth;
						float yOffset = 1.0F + (float) this.verticalSpacing
								/ this.itemHeight;

						for (int i = 0; i < n; i++) {
							float mvx = 0.0F;
							float mvy = 0.0F;
							if (movetag > 0) {
								this.animIndex = (this.dragPosition + i + 1);
								if (this.dragPosition / this.columnCount == this.animIndex
										/ this.columnCount) {
									mvx = -xOffset;
								} else {
									if (this.animIndex % this.columnCount == 0) {
										mvx = (this.columnCount - 1) * xOffset;
										mvy = -yOffset;
									} else {
										mvx = -xOffset;
									}
								}
							} else {
								this.animIndex = (this.dragPosition - i - 1);
								if (this.dragPosition / this.columnCount == this.animIndex
										/ this.columnCount) {
									mvx = xOffset;
								} else {
									if ((this.animIndex + 1) % this.columnCount == 0) {
										mvx = -(this.columnCount - 1) * xOffset;
										mvy = yOffset;
									} else {
										mvx = xOffset;
									}
								}
							}
							ViewGroup moveGrop = (ViewGroup) getChildAt(this.animIndex);
							Animation animation = getMoveAnimation(mvx, mvy);
							moveGrop.startAnimation(animation);
							if (this.animIndex == this.dropPosition) {
								this.lastAnimationTag = animation.toString();
							}
							animation
									.setAnimationListener(new DragGridAnimationListener(
											this));
						}
					}
				}
			}
		}
	}
}
