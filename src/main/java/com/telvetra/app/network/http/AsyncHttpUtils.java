/*
 * Wraps one shared asynchronous HTTP client with a 5-second timeout, plus static GET and POST
 * helpers that prefix each relative URL with the server base path. Some overloads pass the
 * caller's handler straight through. Others wrap the response and report through one of two
 * callback interfaces: either the raw body string or, for the JSON GET, the "data" object of a
 * response whose "errcode" is 0. On failure the string callbacks receive an empty string and the
 * JSON callback receives null. Requests can be cancelled per context or all at once.
 */
package com.telvetra.app.network.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AsyncHttpUtils {

	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// The static block runs once when the class loads, so the timeout applies to every request
		// made here and through getClient.
		client.setTimeout(5000);
	}

	/**
	 * 获取HttpClient对象
	 * @return
	 */
	public static AsyncHttpClient getClient(){
		// Returns the same shared client, so settings a caller changes on it affect every helper
		// in this class.
		return client;
	}
	/**
	 * 取消请求
	 * @param mContext
	 */
	public static void cancelRequest(Context mContext){
		// The true flag lets requests already running be interrupted, not only queued ones.
		client.cancelRequests(mContext, true);
	}
	public static void cancelAllRequest(){
		client.cancelAllRequests(true);
	}
	
	public static void get(String urlString, RequestParams params,
			BaseJsonHttpResponseHandler<?> res) {
		client.get(getAbsoluteUrl(urlString), params, res);
	}

	public static void get(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.get(getAbsoluteUrl(urlString), params, res);
	}

	public static void get(String urlString, BaseJsonHttpResponseHandler<?> res) {
		client.get(getAbsoluteUrl(urlString), res);
	}

	public static void get(String urlString, AsyncHttpResponseHandler res) {
		client.get(getAbsoluteUrl(urlString), res);
	}

	/**
	 * The listener is called without a null check, so a non-null listener is required.
	 */
	public static void get(final String urlString,
			final LoadCompletedJSONListener listener) {
		client.get(getAbsoluteUrl(urlString),
				new BaseJsonHttpResponseHandler<JSONObject>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String result,
							JSONObject errorResponse) {
						listener.onJsonCompleted(urlString, null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result, JSONObject response) {
						listener.onJsonCompleted(urlString, response);
					}

					// Runs before onSuccess and supplies its response argument. For example,
					// {"errcode":0,"data":{...}} yields the data object, while errcode 1 yields
					// null. That null still reaches onSuccess, so the listener gets null just as
					// on failure. A body that is not JSON, or that lacks "errcode" or "data",
					// makes this throw JSONException.
					@Override
					protected JSONObject parseResponse(String result,
							boolean isFailure) throws Throwable {
						JSONObject resultAllata = new JSONObject(result);
						JSONObject data = null;
						int err = resultAllata.getInt("errcode");
						if (err == 0) {
							data = resultAllata.getJSONObject("data");
						}
						return data;
					}
				});
	}

	/**
	 * Parsing is skipped here (parseResponse returns null), so the listener receives the raw body,
	 * or an empty string on failure.
	 */
	public static void get(final String urlString,
			final LoadCompletedListener listener) {
		client.get(getAbsoluteUrl(urlString),
				new BaseJsonHttpResponseHandler<JSONObject>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String result,
							JSONObject errorResponse) {
						listener.onCompleted(urlString, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result, JSONObject response) {
						listener.onCompleted(urlString, result);
					}

					@Override
					protected JSONObject parseResponse(String result,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	public static void post(String urlString, RequestParams params,
			BaseJsonHttpResponseHandler<?> res) {
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	public static void post(String urlString, RequestParams params,
			AsyncHttpResponseHandler res) {
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	public static void post(String urlString, RequestParams params,
			BinaryHttpResponseHandler res) {
		client.post(getAbsoluteUrl(urlString), params, res);
	}

	/**
	 * Same contract as the string GET, but sends params in a POST body; the listener must be
	 * non-null.
	 */
	public static void post(final String urlString, RequestParams params,
			final LoadCompletedListener listener) {
		client.post(getAbsoluteUrl(urlString), params,
				new BaseJsonHttpResponseHandler<JSONObject>() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String result,
							JSONObject errorResponse) {
						listener.onCompleted(urlString, "");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String result, JSONObject response) {
						listener.onCompleted(urlString, result);
					}

					@Override
					protected JSONObject parseResponse(String result,
							boolean isFailure) throws Throwable {
						return null;
					}
				});
	}

	/**
	 * Uses the same base-path rule as AsyncCacheHttpForGet: the host from "qfund.host" or its
	 * default, then the relative URL appended as is.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		String RequestUrl = "http://" + System.getProperty("qfund.host", "203.0.113.1") + "/loofee_project/index.php/"
				+ relativeUrl;

		return RequestUrl;
	}

	
	/**
	 * An empty string signals failure; a successful but empty body looks the same.
	 */
	public static interface LoadCompletedListener {
		public void onCompleted(String url, String result);
	}

	/**
	 * A null json means a failed request or a nonzero errcode; the two cannot be told apart here.
	 */
	public static interface LoadCompletedJSONListener {
		public void onJsonCompleted(String url, JSONObject json);
	}

}
