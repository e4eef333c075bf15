// Replacement for the image picker library's Glide loader (not served): shows a picture file in a thumbnail through Glide.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class GlideImageLoader {

	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
		Glide.with(activity).load(new File(path)).override(width, height).centerCrop().into(imageView);
	}
}
