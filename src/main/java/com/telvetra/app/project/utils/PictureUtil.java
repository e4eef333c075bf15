package com.telvetra.app.project.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the smaller JPEG copy of a picture that is uploaded in its place.
 */
public class PictureUtil {

	private static final int MAX_SIDE = 1280;

	/**
	 * A JPEG copy of the picture at path, shrunk by powers of two until its longer side is at
	 * most 1280 pixels, in the temporary folder. No copy exists when the picture can't be read.
	 */
	public static File scalImageFile(String path) {
		File out = new File(System.getProperty("java.io.tmpdir"), "scal_" + MD5.getMD5(path) + ".jpg");
		out.delete();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return out;
		}
		try {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			out.delete();
		}
		bitmap.recycle();
		return out;
	}
}
