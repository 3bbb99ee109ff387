/*
 * Hosts two FrameLayout containers built by initializeView: secondView fills the panel and holds
 * the bottom fragment, and dragView lies over its top and holds the top fragment. One float,
 * offset, from 0 to 1, drives the look through applyOffset: dragView shrinks about its
 * bottom-right corner and moves down and slightly left while secondView fades.
 * onInterceptTouchEvent watches gestures and hands them to onTouchEvent once touchMove starts a
 * vertical drag, which sets offset, or a sideways swipe of the small view, which may end in
 * closeTo. Releases and the public calls run a ValueAnimator to an end state and report through
 * VideoDragCallback. Until initializeView runs, dragView is null and the panel lays out and
 * handles touch as a plain FrameLayout.
 */
package com.lorrono.baodianshipin.youtube;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrono.baodianshipin.R;

/**
 * A panel of two fragments in the manner of a video site's player: the top fragment (16:9, or the
 * whole panel when its container is given MATCH_PARENT height) can be dragged down to a small view
 * at the bottom right corner and back up, and the small view can be swiped off to either side to
 * close the panel. The bottom fragment fills the rest and fades out while the top one goes down.
 */
public class DraggablePanel extends FrameLayout {

	/** The small view is the full one divided by this. */
	private static final float SCALE_FACTOR = 2f;
	/**
	 * Gap in dp between the small view and the panel's right and bottom edges; converted to pixels
	 * in the constructor.
	 */
	private static final int MARGIN_DP = 8;
	/**
	 * Duration of every settle and close animation.
	 */
	private static final long ANIMATION_MS = 250;

	private FragmentManager fragmentManager;
	private Fragment topFragment;
	private Fragment bottomFragment;
	private VideoDragCallback listener;

	private FrameLayout dragView;
	private FrameLayout secondView;

	/** 0 = maximized, 1 = minimized. */
	private float offset;
	/**
	 * Set when a swipe-off finishes; the panel then ignores touch, and isMaximized and isMinimized
	 * both report false until animateOffset runs again.
	 */
	private boolean closed;
	private boolean needProcessTouchEvent = true;
	/**
	 * The one running animation; each new one cancels it first.
	 */
	private ValueAnimator animator;

	private final int touchSlop;
	private final int margin;
	/**
	 * Raw screen coordinates of the down event and the offset at that moment; a vertical drag adds
	 * dy/range to startOffset.
	 */
	private float downX, downY, startOffset;
	/**
	 * touchOnDragView: the down landed on dragView as drawn; dragging: a drag started in this
	 * gesture; horizontalDrag: that drag is a sideways swipe of the small view.
	 */
	private boolean touchOnDragView, dragging, horizontalDrag;

	public DraggablePanel(Context context) {
		this(context, null);
	}

	public DraggablePanel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DraggablePanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A finger must move more than this many pixels before a drag starts.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setTopFragment(Fragment topFragment) {
		this.topFragment = topFragment;
	}

	public void setBottomFragment(Fragment bottomFragment) {
		this.bottomFragment = bottomFragment;
	}

	public void setDraggableListener(VideoDragCallback listener) {
		this.listener = listener;
	}

	/** When false the panel leaves every touch to its children (e.g. while a seek bar is dragged). */
	public void setNeedProcessTouchEvent(boolean needProcessTouchEvent) {
		this.needProcessTouchEvent = needProcessTouchEvent;
	}

	/**
	 * Makes the two containers and puts the fragments in them. Call after the setters.
	 */
	public void initializeView() {
		// Containers are made only once, so later calls only replace the fragments; secondView is
		// added first so dragView is drawn over it.
		if (dragView == null) {
			secondView = new FrameLayout(getContext());
			// The ids let the fragment transaction find the containers.
			secondView.setId(R.id.second_view);
			addView(secondView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			dragView = new FrameLayout(getContext());
			dragView.setId(R.id.drag_view);
			addView(dragView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Needs fragmentManager, topFragment and bottomFragment set; commit runs the transaction
		// later on the main thread, so the fragments are not attached yet when this returns.
		fragmentManager.beginTransaction()
				.replace(R.id.drag_view, topFragment)
				.replace(R.id.second_view, bottomFragment)
				.commit();
	}

	public boolean isMaximized() {
		// The exact comparisons hold because drags clamp offset to 0..1 and a finished animation
		// snaps to its target of 0 or 1.
		return !closed && offset == 0f;
	}

	public boolean isMinimized() {
		return !closed && offset == 1f;
	}

	public void maximize() {
		animateOffset(0f);
	}

	public void minimize() {
		// Reports onBeginDrag when minimizing from full size without a finger drag, as a drag
		// would.
		if (offset == 0f && !dragging && listener != null) {
			listener.onBeginDrag();
		}
		animateOffset(1f);
	}

	public void closeToRight() {
		closeTo(true);
	}

	// ------------------------------------------------------------------ layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The panel takes the full size of its spec whatever the spec mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (dragView == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// dragView gets exactly topHeight and secondView exactly the rest, never below zero.
		int topHeight = topHeight(width, height);
		dragView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(topHeight, MeasureSpec.EXACTLY));
		secondView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(Math.max(0, height - topHeight), MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dragView == null) {
			super.onLayout(changed, left, top, right, bottom);
			return;
		}
		int topHeight = dragView.getMeasuredHeight();
		// Children are placed by their untransformed bounds; the stored offset is then applied
		// again because the pivots and the travel depend on the new sizes.
		dragView.layout(0, 0, right - left, topHeight);
		secondView.layout(0, topHeight, right - left, bottom - top);
		applyOffset(offset);
	}

	private int topHeight(int width, int height) {
		// MATCH_PARENT in dragView's layout params gives the whole panel; anything else gives a
		// 16:9 band capped at the panel height, e.g. 1080 wide and 1920 high gives 607 (1080*9/16
		// in int math), and a height of 0 gives the uncapped 607.
		if (dragView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
			return height;
		}
		return height > 0 ? Math.min(height, width * 9 / 16) : width * 9 / 16;
	}

	/** Places the top view for the given offset and fades the bottom one. */
	private void applyOffset(float value) {
		offset = value;
		if (dragView == null) {
			return;
		}
		// Scale falls linearly from 1 at offset 0 to 1/SCALE_FACTOR at offset 1; e.g. offset 0.5
		// gives 0.75.
		float scale = 1f - value * (1f - 1f / SCALE_FACTOR);
		// The pivot at the bottom-right corner keeps the shrinking view anchored to its right and
		// bottom edges.
		dragView.setPivotX(dragView.getWidth());
		dragView.setPivotY(dragView.getHeight());
		dragView.setScaleX(scale);
		dragView.setScaleY(scale);
		// Travel is the panel height less dragView's full height and margin, so at offset 1 the
		// small view's bottom sits margin above the panel's; e.g. 1920 - 607 - 16 = 1297 px.
		dragView.setTranslationY(value * Math.max(0, getHeight() - dragView.getHeight() - margin));
		// translationX is left alone during a sideways swipe or after closing so their position is
		// kept; otherwise it moves up to margin left with the offset.
		if (!closed && !(dragging && horizontalDrag)) {
			dragView.setTranslationX(-value * margin);
		}
		secondView.setAlpha(1f - value);
		// At offset 1 the faded bottom view is made INVISIBLE, so it is neither drawn nor touched.
		secondView.setVisibility(value >= 1f ? View.INVISIBLE : View.VISIBLE);
	}

	private void animateOffset(final float target) {
		cancelAnimation();
		// Any settle reopens the panel and restores the opacity a swipe may have lowered.
		closed = false;
		dragView.setAlpha(1f);
		// Starts from the current offset, so an interrupted drag or animation carries on from
		// where it is.
		animator = ValueAnimator.ofFloat(offset, target);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				applyOffset((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			// Animator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
			// cancelled run from snapping to its target or firing callbacks.
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				// Snaps exactly to the target so isMinimized and isMaximized match, whatever value
				// the last frame had.
				applyOffset(target);
				if (listener == null) {
					return;
				}
				if (target == 1f) {
					listener.onMinimized();
					listener.onDragToBottom();
				} else {
					listener.onMaximized();
					listener.onDragToTopEnd();
				}
			}
		});
		animator.start();
	}

	private void closeTo(final boolean right) {
		cancelAnimation();
		// Slides dragView one panel width toward the swipe's side, starting from wherever the
		// swipe left it.
		float to = right ? getWidth() : -getWidth();
		animator = ValueAnimator.ofFloat(dragView.getTranslationX(), to);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				dragView.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (cancelled) {
					return;
				}
				closed = true;
				// dragView is hidden by alpha, not removed; animateOffset makes it opaque again.
				dragView.setAlpha(0f);
				secondView.setVisibility(View.INVISIBLE);
				if (listener != null) {
					if (right) {
						listener.onClosedToRight();
					} else {
						listener.onClosedToLeft();
					}
				}
			}
		});
		animator.start();
	}

	private void cancelAnimation() {
		if (animator != null) {
			// cancel sets the listener's cancelled flag, so the old run's end actions are skipped.
			animator.cancel();
			animator = null;
		}
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!needProcessTouchEvent || closed || dragView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The down is recorded but not intercepted, so children still get taps on the full
				// view.
				touchDown(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				// Intercepts from the move on which touchMove starts a drag; the rest of the
				// gesture then goes to onTouchEvent.
				return touchMove(ev);
			case MotionEvent.ACTION_UP:
				// A tap on the small view brings it back up.
				if (touchOnDragView && isMinimized() && !dragging) {
					maximize();
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!needProcessTouchEvent || closed || dragView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchDown(ev);
				// Reached when no child took the down; the panel keeps the gesture only when the
				// down was on dragView as drawn.
				return touchOnDragView;
			case MotionEvent.ACTION_MOVE:
				if (!dragging) {
					touchMove(ev);
					return touchOnDragView;
				}
				float dx = ev.getRawX() - downX;
				float dy = ev.getRawY() - downY;
				if (horizontalDrag) {
					// The swipe starts from -margin, the small view's rest x at offset 1, and
					// fades over one panel width; e.g. dx of half the width gives alpha 0.5.
					dragView.setTranslationX(-margin + dx);
					dragView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / getWidth()));
				} else {
					// Finger travel maps onto offset with the same range applyOffset uses, at
					// least 1 so the division never meets zero; e.g. dy 648 over a range of 1297
					// from offset 0 gives about 0.5.
					float range = Math.max(1, getHeight() - dragView.getHeight() - margin);
					applyOffset(Math.max(0f, Math.min(1f, startOffset + dy / range)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					if (touchOnDragView && isMinimized()) {
						maximize();
					}
					return touchOnDragView;
				}
				dragging = false;
				if (listener != null) {
					listener.onEndDrag();
				}
				if (horizontalDrag) {
					float moved = ev.getRawX() - downX;
					// A swipe longer than a third of the width closes toward its own direction; a
					// shorter one snaps back to the small view's rest place.
					if (Math.abs(moved) > getWidth() / 3f) {
						closeTo(moved > 0);
					} else {
						dragView.setAlpha(1f);
						dragView.setTranslationX(-margin);
					}
				} else if (offset > 0.5f) {
					animateOffset(1f);
				} else {
					animateOffset(0f);
				}
				return true;
			default:
				return false;
		}
	}

	private void touchDown(MotionEvent ev) {
		downX = ev.getRawX();
		downY = ev.getRawY();
		startOffset = offset;
		dragging = false;
		touchOnDragView = isOnDragView(ev.getX(), ev.getY());
		// Touching the small view reports onCloseDragGuid on the down, before it is known whether
		// a tap or a drag follows.
		if (touchOnDragView && isMinimized() && listener != null) {
			listener.onCloseDragGuid();
		}
	}

	/** Starts a drag once the finger has moved far enough; true when one started. */
	private boolean touchMove(MotionEvent ev) {
		// Keeps returning true once dragging; a gesture that did not begin on dragView never
		// starts one.
		if (!touchOnDragView || dragging) {
			return dragging;
		}
		float dx = ev.getRawX() - downX;
		float dy = ev.getRawY() - downY;
		if (isMinimized()) {
			// The small view may move in any direction, and the larger axis picks a sideways swipe
			// or a vertical drag.
			if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				horizontalDrag = Math.abs(dx) > Math.abs(dy);
				beginDrag();
				return true;
			}
		} else if (isMaximized() && dy > touchSlop && Math.abs(dy) > Math.abs(dx)
				&& dragView.getHeight() < getHeight()) {
			horizontalDrag = false;
			if (listener != null) {
				listener.onBeginDrag();
			}
			beginDrag();
			return true;
		}
		return false;
	}

	private void beginDrag() {
		cancelAnimation();
		dragging = true;
		// Keeps ancestors such as scrolling lists from taking the rest of the gesture.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	/** Whether the point (in this panel's coordinates) is on the top view as it is drawn now. */
	private boolean isOnDragView(float x, float y) {
		// Tests the scaled box anchored at the translated bottom-right corner, matching the pivot
		// set in applyOffset; e.g. at scale 0.5 only the right half of the width and the bottom
		// half of the height count.
		float scale = dragView.getScaleX();
		float right = dragView.getLeft() + dragView.getTranslationX() + dragView.getWidth();
		float bottom = dragView.getTop() + dragView.getTranslationY() + dragView.getHeight();
		return x >= right - dragView.getWidth() * scale && x <= right
				&& y >= bottom - dragView.getHeight() * scale && y <= bottom;
	}
}
