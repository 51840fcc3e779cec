/*
 * Reads the image's size first without decoding pixels, doubles the sample size until the long
 * side fits MAX_SIDE, then decodes the shrunken bitmap and re-encodes it as JPEG at quality 80.
 */
package com.zenrolio.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	private static final int MAX_SIDE = 800;

	/**
	 * 读取本地图片，缩小到长边不超过 MAX_SIDE 后以 JPEG 字节返回
	 */
	public static byte[] decodeBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Integer division with power-of-two steps: for a 3000x2000 image, 3000/1 and 3000/2
		// exceed 800, 3000/4 = 750 does not, so inSampleSize ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		// When decoding yields no bitmap, the stream is still empty, so an empty array comes back.
		return out.toByteArray();
	}
}
