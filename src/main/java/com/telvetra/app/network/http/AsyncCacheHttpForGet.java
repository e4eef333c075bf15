/*
 * Performs GET requests against a fixed server path and falls back to a local cache when the
 * device has no network. getInstance must run first: it stores the application context and creates
 * the shared cache. The static getCacheHttp then uses both for the network check, for toasts, and
 * for cache reads and writes. A successful body goes to the listener and is stored under the
 * relative URL. When offline, the stored body for that URL is returned, or an empty string with a
 * toast if none exists; failures also report an empty string.
 */
package com.telvetra.app.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;

import org.apache.http.Header;
import org.json.JSONObject;

public class AsyncCacheHttpForGet {

	private static AsyncHttpClient client = new AsyncHttpClient();

	private static AsyncCacheHttpForGet utils = null;
	private static Context mContext;
	private static ACache mCache = null;

	/**
	 * The 20-second timeout is set on the shared static client only when the single instance is
	 * built.
	 */
	private AsyncCacheHttpForGet() {
		client.setTimeout(20000);
	}

	/**
	 * 取消请求
	 * 
	 * @param mContext
	 */
	public static void cancelRequest(Context mContext) {
		if (client != null) {
			client.cancelRequests(mContext, true);
		}
	}

	/**
	 * 获取AsyncCacheHttpForGet对象，采用双重检测
	 * 
	 * @param context
	 * @return
	 */
	public static AsyncCacheHttpForGet getInstance(Context context) {
		// The context is replaced on every call, even after the instance exists, so the latest
		// caller's application context is the one used.
		mContext = context.getApplicationContext();
		if (utils == null) {
			synchronized (AsyncCacheHttpForGet.class) {
				if (utils == null) {
					utils = new AsyncCacheHttpForGet();
					mCache = ACache.get(context.getApplicationContext());
				}
			}
		}
		return utils;
	}

	/**
	 * The host comes from the "qfund.host" system property, else the built-in default; the
	 * relative URL is appended unchanged.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		String RequestUrl = "http://" + System.getProperty("qfund.host", "203.0.113.1") + "/loofee_project/index.php/"
				+ relativeUrl;
		return RequestUrl;
	}

	public static void getCacheHttp(final String urlString,
			final LoadOverListener mListener) {
		if (NetWorkUtils.isNetworkAvailable(mContext)) {
			client.get(getAbsoluteUrl(urlString),
					new BaseJsonHttpResponseHandler<JSONObject>() {

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, String responseString,
								JSONObject errorResponse) {
							ShowToast.showShort(mContext, R.string.sever_break);
							if (mListener != null) {
								mListener.onOverResult(urlString, "");
							}
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String result, JSONObject response) {
							if (mListener != null) {
								mListener.onOverResult(urlString, result);
							}
							if (mCache != null)
								// 缓存时间三天
								mCache.put(urlString, result, 259200);
						}

						// Returning null skips JSON parsing, so only the raw body string reaches
						// the listener.
						@Override
						protected JSONObject parseResponse(String rawData,
								boolean isFailure) throws Throwable {
							return null;
						}
					});
		} else {
			// Looks up by the same relative URL used when storing, so a different host setting
			// still finds the entry.
			String cacheJson = mCache.getAsString(urlString);
			if (TextUtils.isEmpty(cacheJson)) {
				ShowToast.showShort(mContext, R.string.net_break);
				if (mListener != null) {
					mListener.onOverResult(urlString, "");
				}
			} else {
				if (mListener != null) {
					mListener.onOverResult(urlString, cacheJson);
				}
			}
		}

	}

	/**
	 * An empty result means a failed request, or no cached data while offline.
	 */
	public static interface LoadOverListener {
		public void onOverResult(String url, String result);
	}

}
