/*
 * Loads images into ImageViews. A cached bitmap is shown at once. Otherwise the default drawable
 * shows while a pool thread downloads the image, stores it in a static cache shared by all
 * instances, and posts it to the main thread. The view's tag holds the URL last requested for it,
 * so a late download is dropped if the view has since been given another URL.
 */
package com.teltaria.newandroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/*
 * 先显示默认图片，后台下载图片后显示，并缓存
 */
public class BitmapManager {

	/**
	 * Synchronized because pool threads write to it while the UI thread reads from it.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void loadBitmap(final String url, final ImageView imageView, Drawable defaultDrawable) {
		// Set before any early return, so every request, cached or not, marks the URL this view
		// now expects.
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageDrawable(defaultDrawable);
		ThreadManager.getPool().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = downloadBitmap(url);
				// A failed download leaves the default image and caches nothing, so the next call
				// for this URL tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 列表行会被复用，只在该行仍对应此图片时显示
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap downloadBitmap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second connect and read limits; a timeout ends in the catch and returns null.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
