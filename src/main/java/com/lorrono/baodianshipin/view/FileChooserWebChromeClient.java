/*
 * Routes a WebView page's file-picker request to a supplied listener, passing along the result
 * callback and the accepted type. The one-, two- and three-argument openFileChooser overloads all
 * end in the two-argument one. A missing type becomes an empty string, and the capture hint is
 * dropped.
 */
package com.lorrono.baodianshipin.view;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class FileChooserWebChromeClient extends WebChromeClient {

    private FileChooserListener chooser;
    public FileChooserWebChromeClient(FileChooserListener chooser) {
        this.chooser = chooser;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMessage, String acceptType) {
        chooser.openFileChooserCallBack(uploadMessage, acceptType);

    }
    public void openFileChooser(ValueCallback<Uri> uploadMessage) {
        openFileChooser(uploadMessage, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg, acceptType);
    }

    public interface FileChooserListener {
        void openFileChooserCallBack(ValueCallback<Uri> uploadMessage, String acceptType);
    }
}
