package com.lorrono.baodianshipin.youtube;

/**
 * What a {@link DraggablePanel} tells its owner about the state of its top view.
 */
public interface VideoDragCallback {

	/** The top view has settled full size. */
	void onMaximized();

	/** The top view has settled small at the bottom right corner. */
	void onMinimized();

	/** The small top view was swiped off to the left; the panel is closed. */
	void onClosedToLeft();

	/** The small top view was swiped (or sent) off to the right; the panel is closed. */
	void onClosedToRight();

	/** A drag of the full-size top view begins (also when it is minimized by a call). */
	void onBeginDrag();

	/** The finger that dragged the top view was lifted. */
	void onEndDrag();

	/** The top view is back at the top after a drag or a call to maximize. */
	void onDragToTopEnd();

	/** The top view has gone down to the bottom after a drag or a call to minimize. */
	void onDragToBottom();

	/** The small top view is touched: a guide shown for it may close. */
	void onCloseDragGuid();
}
