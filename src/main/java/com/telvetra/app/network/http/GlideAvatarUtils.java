package com.telvetra.app.network.http;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvetra.app.qfund.R;

/**
 * Loads an avatar into an image view; the default avatar shows while it loads, and stays when
 * there is none or it fails.
 */
public class GlideAvatarUtils {

	public static void setAvatar(Context context, String url, ImageView view) {
		Glide.with(context).load(url).placeholder(R.drawable.ease_default_avatar)
				.error(R.drawable.ease_default_avatar).dontAnimate().into(view);
	}
}
