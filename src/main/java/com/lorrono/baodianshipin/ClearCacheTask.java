/*
 * Clears the app's caches on a background thread, then shows zero as the cache size on the
 * settings screen.
 */
package com.lorrono.baodianshipin;

import android.os.AsyncTask;

import com.lorrono.baodianshipin.log.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class ClearCacheTask extends AsyncTask<Void, Void, Void> {
    final ClearCacheConfirmListener owner;

    ClearCacheTask(ClearCacheConfirmListener clearCacheConfirmListener) {
        this.owner = clearCacheConfirmListener;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        // Clears the image loader's disk cache, the fragment's bitmap cache, the bitmap disk-cache
        // directory and the app cache, in that order.
        ImageLoader.getInstance().clearDiskCache();
        this.owner.fragment.bitmapUtils.clearDiskCache();
        FileUtils.deleteDirectory(new File(FileUtils.getBitmapDiskCachePath()));
        this.owner.fragment.cleanAppCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void voidR) {
        // Sets fixed text rather than measuring the caches again.
        this.owner.fragment.cacheSizeView.setText("0 KB");
    }
}
