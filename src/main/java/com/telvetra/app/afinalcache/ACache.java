/*
 * Stores strings and serialized objects as files in the "ACache" folder under the app cache
 * directory, with one ACache per folder shared through a static map. Each put encodes the value
 * and hands its bytes to write, which puts an 8-byte expiry time before them. Each get goes
 * through read, which deletes an expired file and otherwise returns the bytes after that prefix
 * for decoding. write and read are synchronized on the instance, so calls through one ACache never
 * overlap on disk.
 */
package com.telvetra.app.afinalcache;

import android.content.Context;

import com.telvetra.app.project.utils.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A small disk cache in the app's cache folder: one file per key, holding the time it expires
 * (0 for never) followed by the value.
 */
public class ACache {

	/**
	 * Keyed by the folder's absolute path, so every Context of the app gets the same instance and
	 * therefore the same lock.
	 */
	private static final Map<String, ACache> instances = new HashMap<String, ACache>();

	private final File dir;

	private ACache(File dir) {
		this.dir = dir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		synchronized (instances) {
			ACache cache = instances.get(dir.getAbsolutePath());
			if (cache == null) {
				cache = new ACache(dir);
				instances.put(dir.getAbsolutePath(), cache);
			}
			return cache;
		}
	}

	public void put(String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// A deadline of 0 means the object never expires.
			write(key, bytes.toByteArray(), 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keeps the value for saveTime seconds. */
	public void put(String key, String value, int saveTime) {
		try {
			// The deadline is in milliseconds: saveTime 60 at time T gives T + 60000, and the
			// 1000L keeps the product in long arithmetic.
			write(key, value.getBytes("UTF-8"), System.currentTimeMillis() + saveTime * 1000L);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	public Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The file name is MD5.getMD5 of the key, so equal keys share one file and a later write
	 * replaces the earlier one.
	 */
	private File file(String key) {
		return new File(dir, MD5.getMD5(key));
	}

	private synchronized void write(String key, byte[] data, long deadline) throws IOException {
		if (!dir.exists()) {
			dir.mkdirs();
		}
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
		try {
			out.writeLong(deadline);
			out.write(data);
		} finally {
			out.close();
		}
	}

	private synchronized byte[] read(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				long deadline = in.readLong();
				// Skipped when the deadline is 0; an expired file is deleted, so the next read
				// finds nothing.
				if (deadline != 0 && System.currentTimeMillis() > deadline) {
					in.close();
					file.delete();
					return null;
				}
				// The value is everything after the 8-byte deadline, so a 20-byte file yields 12
				// bytes.
				byte[] data = new byte[(int) file.length() - 8];
				in.readFully(data);
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
