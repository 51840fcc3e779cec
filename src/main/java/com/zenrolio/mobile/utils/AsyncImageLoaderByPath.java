/*
 * Loads bitmaps by path, returning one at once when its cached soft reference still holds it, and
 * otherwise decoding it on a new thread. The decoded bitmap is handed to the caller's
 * ImageCallback through a Handler. A null return therefore means the bitmap will arrive later
 * through the callback. Every read and write of the cache locks on the map itself, because worker
 * threads write to it.
 */
package com.zenrolio.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoaderByPath {
	
	private Context context;
	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache;	
	public AsyncImageLoaderByPath(Context context) {
		imageCache = new HashMap<String, SoftReference<Bitmap>>();	
		this.context = context;
	}

	public Bitmap loadBitmapByPath(final String imagePath, final ImageView imageView, final ImageCallback imageCallback) {
		SoftReference<Bitmap> softReference;
		synchronized (imageCache) {
			softReference = imageCache.get(imagePath);
		}
		// A key whose bitmap has already been reclaimed falls through to a reload, the same as a
		// missing key.
		if (softReference != null) {
			Bitmap bitmap = softReference.get();	
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		// The Handler is created on the calling thread, so handleMessage runs there; the worker
		// thread passes the bitmap in message.obj.
		final Handler handler = new Handler() {			
			@Override
			public void handleMessage(Message message) {				
				imageCallback.imageLoaded((Bitmap) message.obj, imageView, imagePath);				
			}
		};
		
		new Thread() {
			@Override
			public void run() {
				// BitmapFactory returns null for bytes it cannot decode, and that null is then
				// cached and delivered like a real bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(ImageUtil.decodeBitmap(imagePath), 0,
						ImageUtil.decodeBitmap(imagePath).length);
				synchronized (imageCache) {
					imageCache.put(imagePath, new SoftReference<Bitmap>(bitmap));
				}
				Message message = handler.obtainMessage(0, bitmap);
				handler.sendMessage(message);				
			}		
		}.start();	
		return null;
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView imageView, String imagePath);
	}
}
