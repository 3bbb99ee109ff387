/*
 * Working replacement for xUtils 2's BitmapUtils (com.lidroid.xutils, not served by any registry):
 * loads an image URI into a view through Universal-Image-Loader 1.9.5, with one loader per disk
 * cache directory (memory and disk cached). Without a callback the bitmap goes into the view (an
 * ImageView's image, another view's background); with one, the callback gets it on the main thread
 * and shows it itself.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {

	private static final Map<String, ImageLoader> loaders = new HashMap<String, ImageLoader>();

	private final ImageLoader loader;

	public BitmapUtils(Context context) {
		this(context, null);
	}

	/** Images are cached on disk in diskCachePath (by default the app cache's xBitmapCache). */
	public BitmapUtils(Context context, String diskCachePath) {
		String path = diskCachePath != null ? diskCachePath
				: new File(context.getCacheDir(), "xBitmapCache").getAbsolutePath();
		synchronized (loaders) {
			ImageLoader cached = loaders.get(path);
			if (cached == null) {
				cached = new ImageLoader() {
				};
				cached.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
						.diskCache(new UnlimitedDiskCache(new File(path)))
						.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true).build())
						.build());
				loaders.put(path, cached);
			}
			loader = cached;
		}
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		// BitmapLoadCallBack's onLoadStarted and onLoading are never called here, unlike xUtils,
		// which calls them as a load begins and progresses.
		loader.displayImage(uri, new ContainerAware(container, callBack == null), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (callBack != null) {
					// BitmapLoadFrom.URI and a fresh default config are always passed, even for an
					// image served from the memory or disk cache, whereas xUtils reports the cache
					// it came from and the config in use.
					callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (callBack != null) {
					// The failure drawable is always null here; xUtils passes the display config's
					// load-failed drawable.
					callBack.onLoadFailed(container, uri, null);
				}
			}
		});
	}

	/** Deletes the images cached on disk. */
	public void clearDiskCache() {
		loader.clearDiskCache();
	}

	/** The target view; it takes the image only when no callback shows it. */
	private static final class ContainerAware extends ViewAware {
		private final boolean showImage;

		ContainerAware(View view, boolean showImage) {
			super(view);
			this.showImage = showImage;
		}

		@Override
		protected void setImageDrawableInto(Drawable drawable, View view) {
			if (!showImage) {
				return;
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(drawable);
			} else {
				view.setBackgroundDrawable(drawable);
			}
		}

		@Override
		protected void setImageBitmapInto(Bitmap bitmap, View view) {
			if (!showImage) {
				return;
			}
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bitmap);
			} else {
				view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
			}
		}
	}
}
