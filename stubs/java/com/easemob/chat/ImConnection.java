// Replacement of the IM SDK (not served by any registry): its calls to the IM service replacement,
// JSON over HTTP at the address in the system property qfund.host.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImConnection {

	/** The service's code for a session it doesn't know. */
	static final int NOT_LOGGED_IN = 2;

	private ImConnection() {
	}

	/** A request body from keys and values given in turn. */
	static JSONObject body(String... keysAndValues) {
		JSONObject body = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return body;
	}

	/** Posts body to the service's operation op; a refusal comes back as an EaseMobException. */
	static JSONObject call(String op, JSONObject body) throws EaseMobException {
		String host = System.getProperty("qfund.host");
		if (host == null) {
			throw new EaseMobException("qfund.host is not set");
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://" + host + "/im/" + op).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			JSONObject answer = new JSONObject(text.toString("UTF-8"));
			if (answer.getInt("code") != 0) {
				throw new EaseMobException(answer.getInt("code"), answer.optString("error"));
			}
			return answer;
		} catch (IOException e) {
			throw new EaseMobException(e.toString());
		} catch (JSONException e) {
			throw new EaseMobException(e.toString());
		}
	}
}
