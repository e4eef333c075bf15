/*
 * Walks the internal and external cache folders recursively, summing file lengths for the size and
 * deleting their contents for the clear; formetFileSize turns a byte total into text.
 */
package com.telvetra.app.project.utils;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache folders (internal and external).
 */
public class CacheClearUtil {

	public static long getCachSize(Context context) {
		// The external cache folder can be null when that storage isn't available, and size counts
		// null as zero.
		return size(context.getCacheDir()) + size(context.getExternalCacheDir());
	}

	public static void clearCach(Context context) {
		clear(context.getCacheDir());
		clear(context.getExternalCacheDir());
	}

	/** "0B", "512B", "1.50KB", "2.00MB", "1.20GB". */
	public static String formetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 bytes gives 1.5, shown as "1.50KB"; exactly 1024 gives "1.00KB".
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long size(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long total = 0;
		File[] children = file.listFiles();
		// listFiles returns null when a folder can't be read, which counts as empty.
		if (children != null) {
			for (File child : children) {
				total += size(child);
			}
		}
		return total;
	}

	private static void clear(File dir) {
		if (dir == null) {
			return;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					// Subfolders are emptied first because delete fails on a folder that still
					// holds files; the cache folders themselves are kept.
					clear(child);
				}
				child.delete();
			}
		}
	}
}
