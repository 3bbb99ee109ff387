/*
 * Shows the total cache size on the settings screen: a message carries one byte count, the handler
 * adds the sizes of two on-disk cache directories, and it writes the formatted sum into the
 * fragment's cache-size view.
 */
package com.lorrono.baodianshipin;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;

import com.lorrono.baodianshipin.log.FileUtils;
import com.lorrono.baodianshipin.log.Logger;
import com.nostra13.universalimageloader.utils.StorageUtils;

class CacheSizeHandler extends Handler {
    final SettingFragment fragment;

    CacheSizeHandler(SettingFragment settingFragment) {
        this.fragment = settingFragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Byte count supplied by the sender; Bundle.getLong gives 0 when the key is absent.
        long cacheSize = message.getData().getLong("cacheSize");
        long imageCacheSize = FileUtils.getFileOrFilesSize(StorageUtils.getCacheDirectory(this.fragment.activity).getAbsolutePath());
        long fileOrFilesSize = FileUtils.getFileOrFilesSize(FileUtils.getBitmapDiskCachePath());
        // When the view is not set, nothing is shown or logged.
        if (this.fragment.cacheSizeView != null) {
            this.fragment.cacheSizeView.setText(Formatter.formatFileSize(this.fragment.activity, (cacheSize + imageCacheSize) + fileOrFilesSize));
            Logger.d(SettingFragment.TAG, "缓存大小：" + Formatter.formatFileSize(this.fragment.activity, (cacheSize + imageCacheSize) + fileOrFilesSize));
        }
    }
}
