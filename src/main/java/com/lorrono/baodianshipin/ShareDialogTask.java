/*
 * Runnable that, when run, opens the share dialog with the given content on the fragment held by
 * its JsBridge.
 */
package com.lorrono.baodianshipin;

class ShareDialogTask implements Runnable {
    final String content;
    final PromoteUrlFragment.JsBridge bridge;

    ShareDialogTask(PromoteUrlFragment.JsBridge jsBridge, String str) {
        this.bridge = jsBridge;
        this.content = str;
    }

    @Override
    public void run() {
        this.bridge.fragment.showShareDialog(this.content);
    }
}
