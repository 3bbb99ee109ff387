/*
 * Vertical layout that shows a text child capped at a line count, with a toggle child that
 * animates the layout between the capped and full heights. setText marks a measure as pending. The
 * next onMeasure measures the text uncapped and records its full height. If the text is longer
 * than collapsedLines, it applies the cap, shows the toggle and records the capped height. A click
 * flips the state, stores it per position in a shared SparseBooleanArray for reused rows, and runs
 * ExpandAnimation. While that runs, touches are kept from the children.
 */
package com.lorrono.baodianshipin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrono.baodianshipin.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = ExpandableTextView.class.getSimpleName();
	protected TextView contentView;
	protected TextView toggleView;
	/**
	 * Measured height of the whole layout with the text capped and the toggle shown.
	 */
	private int collapsedHeight;
	/**
	 * Set by setText and cleared by the next measure that recomputes the heights.
	 */
	private boolean measurePending;
	OnExpandStateChangeListener listener;
	private SparseBooleanArray expandStates;
	/**
	 * Uncapped text height plus the text view's compound top and bottom padding.
	 */
	private int fullTextHeight;
	private int collapsedLines;
	private int animDuration;
	float minAlpha;
	private int position;
	/**
	 * True means the capped state: onMeasure applies the line cap and onClick animates to
	 * collapsedHeight when this holds.
	 */
	boolean expanded = true;
	/**
	 * ExpandAnimation subtracts this from the animated layout height to get the text view's max
	 * height.
	 */
	int extraHeight;
	/**
	 * Set at the start of a click animation; onInterceptTouchEvent returns it, so children get no
	 * touches while it is true.
	 */
	boolean interceptTouch;

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ExpandableTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	public ExpandableTextView(Context context) {
		this(context, null);
	}

	@Override
	public void setOrientation(int orientation) {
		if (orientation == LinearLayout.HORIZONTAL) {
			throw new IllegalArgumentException(
					"ExpandableTextView only supports Vertical Orientation.");
		}
		super.setOrientation(orientation);
	}

	@Override
	public void onClick(View v) {
		// Both children route clicks here; they are ignored while the toggle is hidden, that is,
		// when the text fits in collapsedLines.
		if (toggleView.getVisibility() != View.VISIBLE) {
			return;
		}

		// The label flips by its current text, independent of expanded; any other starting label
		// becomes "展开".
		if (toggleView.getText().toString().equals("展开")) {
			toggleView.setText("收起");
		} else {
			toggleView.setText("展开");
		}

		expanded = !expanded;

		if (expandStates != null) {
			expandStates.put(this.position, expanded);
		}
		interceptTouch = true;
		Animation animation;

		// expanded has already flipped here. Otherwise the layout grows by the hidden text: with a
		// layout of 200, a text view of 150 and a full text of 400, the target is 200 + 400 - 150
		// = 450.
		if (expanded) {
			animation = new ExpandAnimation(this, getHeight(), collapsedHeight);
		} else {
			animation = new ExpandAnimation(this, getHeight(), getHeight()
					+ fullTextHeight - contentView.getHeight());
		}
		animation.setFillAfter(true);
		animation.setAnimationListener(new ExpandableTextViewAnimationListener(
				this));
		// Drops any running animation so two height animations never compete.
		clearAnimation();
		startAnimation(animation);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return interceptTouch;
	}

	@Override
	protected void onFinishInflate() {
		bindViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measurePending || getVisibility() == GONE) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		measurePending = false;
		// The toggle is hidden and lines uncapped before measuring, so the line count and layout
		// reflect the whole text.
		toggleView.setVisibility(View.GONE);
		contentView.setMaxLines(Integer.MAX_VALUE);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Short text stays uncapped with the toggle GONE, and collapsedHeight is left unchanged.
		if (contentView.getLineCount() <= collapsedLines) {
			return;
		}
		fullTextHeight = measureFullHeight(contentView);
		if (expanded) {
			contentView.setMaxLines(collapsedLines);
		}
		toggleView.setVisibility(View.VISIBLE);
		// Measures again with the cap and the toggle applied, so getMeasuredHeight below is the
		// capped height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (expanded) {
			contentView.post(new ExpandableTextViewHeightUpdater(this));
			collapsedHeight = getMeasuredHeight();
		}
	}

	public void setOnExpandStateChangeListener(
			@Nullable OnExpandStateChangeListener listener) {
		this.listener = listener;
	}

	public void setText(@Nullable CharSequence text, TextView.BufferType type) {
		measurePending = true;
		if (type == null) {
			contentView.setText(text);
		} else {
			contentView.setText(text, type);
		}

		// Null or empty text hides the whole view; since readAttributes starts it GONE, nothing
		// shows until non-empty text is set.
		setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setText(@Nullable CharSequence text, TextView.BufferType type,
			@NonNull SparseBooleanArray expandStates, int position) {
		this.expandStates = expandStates;
		this.position = position;
		// Positions with no stored entry get true, which onMeasure treats as capped.
		boolean isExpanded = expandStates.get(position, true);//如果没存储默认展开
		clearAnimation();
		expanded = isExpanded;
		setText(text, type);
		// 重置height
		getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	@Nullable
	public CharSequence getText() {
		return contentView == null ? "" : contentView.getText();
	}

	private void readAttributes(AttributeSet attrs) {

		// Values are read by index 0, 1 and 2, so they must follow the attribute order in the
		// styleable; the defaults are 8 lines, 300 ms and alpha 0.7.
		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.ExpandableTextView);

		collapsedLines = ta.getInt(0, 8);
		animDuration = ta.getInt(1, 300);
		minAlpha = ta.getFloat(2, 0.7f);
		ta.recycle();

		setOrientation(LinearLayout.VERTICAL);
		setVisibility(View.GONE);
	}

	private void bindViews() {
		// The inflated children must carry both ids; findViewById returns null otherwise.
		contentView = (TextView) findViewById(R.id.expandable_text);
		contentView.setOnClickListener(this);
		toggleView = (TextView) findViewById(R.id.expand_collapse);
		toggleView.setOnClickListener(this);
	}

	private static boolean isAlphaSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Before Honeycomb there is no View.setAlpha, so a zero-length AlphaAnimation with fillAfter
	 * holds the alpha instead.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static void setViewAlpha(View view, float alpha) {

		if (isAlphaSupported()) {
			view.setAlpha(alpha);
		} else {

			final AlphaAnimation alphaAnimation = new AlphaAnimation(alpha,
					alpha);
			alphaAnimation.setDuration(0);
			alphaAnimation.setFillAfter(true);
			view.startAnimation(alphaAnimation);
		}
	}

	/**
	 * getLineTop at the line count is the bottom of the last line, which is the total text height;
	 * the layout must exist, so this runs only after a measure.
	 */
	private static int measureFullHeight(@NonNull TextView contentView) {
		final Layout layout = contentView.getLayout();
		int textHeight = layout.getLineTop(contentView.getLineCount());
		return textHeight + contentView.getCompoundPaddingTop()
				+ contentView.getCompoundPaddingBottom();
	}

	public interface OnExpandStateChangeListener {
											
		void onExpandStateChanged(TextView textView, boolean isExpanded);
	}

	class ExpandAnimation extends Animation {
		private final View target;
		private final int startHeight;
		private final int endHeight;

		public ExpandAnimation(View target, int startHeight, int endHeight) {
			this.target = target;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			setDuration(animDuration);
		}

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			// Linear step between the two heights: from 200 to 450, t = 0.5 gives 325.
			final int newHeight = (int) (startHeight + (endHeight - startHeight)
					* interpolatedTime);
			contentView.setMaxHeight(newHeight - extraHeight);
			// Alpha rises from minAlpha to 1 over the run in both directions; the step is skipped
			// when minAlpha is exactly 1.
			if (Float.compare(minAlpha, 1.0f) != 0) {
				ExpandableTextView.setViewAlpha(contentView, minAlpha
						+ (1.0f - minAlpha) * interpolatedTime);
			}
			target.getLayoutParams().height = newHeight;
			target.requestLayout();
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		@Override
		public boolean willChangeBounds() {
			return true;
		}
	}
}
