/*
 * Stacks two single-line TextViews in a clipping FrameLayout. setText moves the current text into
 * firstText, slides that view up by its own height, and hands the new text to
 * ChatRoomTopAnimationListener for the incoming half. Both views share the same colour and size.
 */
package com.lorrono.baodianshipin.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-line text that changes by rolling: the shown text slides up out of sight, then the new one
 * slides up into place (ChatRoomTopAnimationListener does the second half).
 */
public class ChatRoomTopAnimation extends FrameLayout {

	/** The text on show, which leaves, and the text that comes in. */
	TextView firstText;
	TextView secondText;
	/** Each slide's time in milliseconds. */
	long duration = 300;

	public ChatRoomTopAnimation(Context context) {
		super(context);
		init(context);
	}

	public ChatRoomTopAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		firstText = new TextView(context);
		secondText = new TextView(context);
		for (TextView t : new TextView[] { firstText, secondText }) {
			t.setSingleLine(true);
			t.setGravity(Gravity.CENTER_VERTICAL);
			addView(t, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		}
		secondText.setVisibility(View.INVISIBLE);
		// Clipping hides the text once it slides past the top edge.
		setClipChildren(true);
	}

	public void setTextColor(int color) {
		firstText.setTextColor(color);
		secondText.setTextColor(color);
	}

	public void setTextSize(float size) {
		firstText.setTextSize(size);
		secondText.setTextSize(size);
	}

	/** Rolls from the text on show to this one; the first text just shows. */
	public void setText(String text) {
		// An empty firstText with secondText hidden means nothing is shown yet. Passing an empty
		// string here keeps that state, so the next text also appears without rolling.
		if (secondText.getVisibility() != View.VISIBLE && firstText.getText().length() == 0) {
			firstText.setText(text);
			return;
		}
		// The current text, from whichever view is showing it, moves into firstText. firstText is
		// reset to offset 0 and shown, while secondText is hidden.
		firstText.setText(secondText.getVisibility() == View.VISIBLE ? secondText.getText() : firstText.getText());
		firstText.setTranslationY(0);
		firstText.setVisibility(View.VISIBLE);
		secondText.setVisibility(View.INVISIBLE);
		// Slides up by the view's own height, so a 40 px tall view ends at -40, just above the
		// top. Before layout the height is 0, and the text does not move.
		ObjectAnimator animator = ObjectAnimator.ofFloat(firstText, "translationY", 0, -firstText.getHeight());
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		animator.setDuration(duration);
		animator.addListener(new ChatRoomTopAnimationListener(this, text));
		animator.start();
	}
}
