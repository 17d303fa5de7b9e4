/*
 * Wraps the Universal Image Loader singleton: initImageLoader configures it once, and
 * getImageLoaderInstance returns it even when it is not configured, only logging an error.
 */
package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.log.Logr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageUtil {
	
	
	public static ImageLoader getImageLoaderInstance(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();

		if (!imageLoader.isInited()) {
			Logr.error("IMAGE LOADER WAS NEVER INITIALIZED");
		}

		return imageLoader;
	}

	public static void initImageLoader(ImageLoaderConfiguration config) {
		ImageLoader imageLoader = ImageLoader.getInstance();

		if (!imageLoader.isInited()) {
			synchronized (imageLoader) {
				// Checked again under the lock, so two threads that both saw it unconfigured don't
				// both call init.
				if (!imageLoader.isInited()) {
					ImageLoader.getInstance().init(config);
				}
			}
		}
	}
}
