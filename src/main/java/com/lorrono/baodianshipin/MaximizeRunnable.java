/*
 * Maximizes the fragment's draggable panel when run, and does nothing if the panel has not been
 * set.
 */
package com.lorrono.baodianshipin;

class MaximizeRunnable implements Runnable {
    final VideoPlayerFragment fragment;

    MaximizeRunnable(VideoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.draggablePanel != null) {
            fragment.draggablePanel.maximize();
        }
    }
}
