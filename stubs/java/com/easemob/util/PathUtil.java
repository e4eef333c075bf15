// Replacement of the IM SDK (not served by any registry): the folders it keeps chat files in.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();
	private File root;

	public static PathUtil getInstance() {
		return instance;
	}

	/** Called by EMChatManager.init with the app's context. */
	public void initDirs(Context context) {
		root = new File(context.getFilesDir(), "im");
	}

	public File getImagePath() {
		File dir = new File(root, "image");
		dir.mkdirs();
		return dir;
	}
}
