/*
 * Sends the app's HTTP requests through one shared AsyncHttpClient and turns each reply into a
 * single listener callback. Each public request method first checks connectivity; when offline it
 * shows a toast and reports NONET before returning. Otherwise it builds the absolute URL from the
 * relative path and sends the request. A reply is read as JSON with errcode and errdesc. Code 0
 * passes the raw body as SUCCESS, other codes toast errdesc and report ERROR, and in every method
 * except postWithProgress code 90000 instead opens LoginActivity without calling the listener.
 * getWithUI and post share one static progress dialog, which is created in onStart and set to null
 * once dismissed.
 */
package com.telvetra.app.network.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.loadingview.SVProgressHUD;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.LoginActivity;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类名称：MyAsyncHttp
 * 描  述：从服务器获取数据
 */
public class MyAsyncHttp
{
	/**
	 * Created lazily by the first getCacheDataHttp call, using the application context rather than
	 * the caller's context; this class only reads from it.
	 */
	private static ACache mCache = null;
	/**
	 * One static client serves every caller, so the timeouts below apply to all requests and
	 * cancelRequest matches requests by the context they were sent with.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	static
	{
		client.setTimeout(20 * 1000); // 设置链接超时
		// Allows up to 3 retries per request; the post handler dismisses its dialog in onRetry, so
		// a retried upload continues without it.
		client.setMaxRetriesAndTimeout(3, 60 * 1000); // 重试次数和超时时间
	}
	/**
	 * A single dialog is shared by all getWithUI and post calls, so concurrent requests reuse it
	 * and the first one to finish dismisses it for all.
	 */
	private static SVProgressHUD mSVProgressHUD;

	/**
	 * Gives direct access to the shared client; any settings changed on it affect every method
	 * here.
	 */
	public static AsyncHttpClient getClient()
	{
		return client;
	}

	/**
	 * 获取绝对路径
	 * @param relativeUrl
	 * @return
	 */
	private static String getAbsoluteUrl(String relativeUrl)
	{
		final String RequestUrl = "http://" + System.getProperty("qfund.host", "203.0.113.10") + "/api_project/index.php/" + relativeUrl;
		return RequestUrl;
	}

	/**
	 * 监听回调事件
	 */
	public interface AsyncCallBackListener
	{
		/**
		 * netWorkRequestApi is the relative urlString the caller passed in, not the absolute URL,
		 * so one listener can tell several requests apart; result is the body on SUCCESS or LOCAL
		 * and a message or empty string otherwise.
		 */
		void onAsyncCallBack(RESULTCODE resultCode, String netWorkRequestApi, String result);
	}
	/**
	 * Used only by postWithProgress, which forwards the raw byte counts to onProgress without
	 * converting them to a percentage.
	 */
	public interface AsyncWithProgressListener
	{
		void onProgress(int bytesWritten, int totalSize);
		void onAsyncCallBack(RESULTCODE resultCode, String netWorkRequestApi, String result);
	}
	
	/**
	 * 取消网络连接，终止网络请求
	 * 
	 * @param mContext
	 */
	public static void cancelRequest(Context mContext)
	{
		// Cancels only requests sent with this same context; true lets requests that are already
		// running be interrupted.
		client.cancelRequests(mContext, true);
	}
	/**
	 * 取消所有网络连接，终止所有网络请求
	 */
	public static void cancelAllRequest()
	{
		client.cancelAllRequests(true);
	}
	/**
	 * The listener can be called twice: first with LOCAL from the cache on page 1, then with the
	 * network result. Later pages skip the cache entirely.
	 */
	public static void getCacheDataHttp(final Context mContext, final String urlString, final AsyncCallBackListener mListener, int page)
	{
		if(null == mCache)
			mCache = ACache.get(mContext.getApplicationContext());
		
		// 获取缓存数据
		if (page == 1)
		{
			String cacheJson = mCache.getAsString(urlString);
			// A missing or empty cache entry produces no LOCAL callback, so the caller then sees
			// only the network outcome.
			if(!TextUtils.isEmpty(cacheJson) && null != mListener)
			{
				mListener.onAsyncCallBack(RESULTCODE.LOCAL, urlString, cacheJson);
			}
		}
		if (NetWorkUtils.isNetworkAvailable(mContext))
		{
			client.get(mContext, getAbsoluteUrl(urlString), new BaseJsonHttpResponseHandler<JSONObject>()
			{
				@Override
				protected JSONObject parseResponse(String rawJsonData, boolean isFailure) throws Throwable
				{
					// Returning null means the response argument of onSuccess is always null,
					// which is why the body is re-parsed from the raw string.
					return null;
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response)
				{
					try
					{
						JSONObject resultAllata = new JSONObject(result.toString());
						// getInt and getString throw when a key is missing, so a body without
						// errcode or errdesc ends in the catch below; {"errcode":0,"errdesc":"ok"}
						// becomes SUCCESS with the whole body as result.
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if(errcode == 0)
						{
							mListener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, result.toString());
						}
						else if(errcode == 90000)
						{
							// 需要重新登录
							ShowToast.showShort(mContext, errdesc);
							// On 90000 the listener is never called, so a caller waiting for a
							// callback gets none; the login screen starts first and popAll(true)
							// runs afterwards.
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							mContext.startActivity(intent);
							ActivitiesStack.getInstance().popAll(true);
						}
						else
						{
							ShowToast.showShort(mContext, errdesc);
							mListener.onAsyncCallBack(RESULTCODE.ERROR, urlString, errdesc);
						}
					} catch (Exception e)
					{
						// Besides bad JSON, this also catches any exception thrown by the listener
						// inside the SUCCESS branch, which then produces a second callback, this
						// time with ERROR.
						mListener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "数据解析失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, JSONObject errorResponse)
				{
					// The library calls this for non-2xx statuses and for connection errors once
					// retries are exhausted.
					ShowToast.showShort(mContext, R.string.sever_break);
					if (null != mListener)
					{
						mListener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
					}
				}
			});
		} else
		{
			// No request is sent, and the NONET callback runs synchronously before this method
			// returns.
			ShowToast.showShort(mContext, R.string.net_break);
			if (null != mListener)
			{
				mListener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
			}
		}
	}
	/**
	 * 网络get请求
	 * 
	 * @param context
	 * @param reqMap
	 * @param urlString
	 * @param listener
	 */
	public static void get(final Context context, HashMap<String, Object> reqMap, final String urlString, final AsyncCallBackListener listener)
	{
		if (NetWorkUtils.isNetworkAvailable(context))
		{
			// reqMap is serialized by buildParams and appended to the path rather than sent as a
			// query string; a null map leaves the path unchanged.
			client.get(context,getAbsoluteUrl(ParamsUtils.buildParams(urlString, reqMap)), new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					listener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject resultAllata = new JSONObject(responseString.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0)
						{
							listener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, responseString.toString());
						}
						else if(errcode == 90000)
						{
							ShowToast.showShort(context, errdesc);
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
							ActivitiesStack.getInstance().popAll(true);
						}
						else
						{
							ShowToast.showShort(context, errdesc);
							// Unlike getCacheDataHttp, ERROR here carries an empty string; errdesc
							// reaches the user only through the toast.
							listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "");
						}
					} catch (Exception e)
					{
						listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "数据解析失败");
					}
				}

				// These overrides only call super and add no behaviour.
				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
				}

				@Override
				public void onRetry(int retryNo)
				{
					super.onRetry(retryNo);
				}

				@Override
				public void onCancel()
				{
					super.onCancel();
				}
			});
		} else
		{
			ShowToast.showShort(context, R.string.net_break);
			listener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
		}
	}
	/**
	 * 网络get请求
	 * 
	 * @param context
	 * @param urlString
	 * @param listener
	 */
	public static void get(final Context context, final String urlString, final AsyncCallBackListener listener)
	{
		if (NetWorkUtils.isNetworkAvailable(context))
		{
			client.get(context, getAbsoluteUrl(urlString), new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					listener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject resultAllata = new JSONObject(responseString.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if(errcode == 0)
						{
							listener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, responseString.toString());
						}
						else if(errcode == 90000)
						{
							ShowToast.showShort(context, errdesc);
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
							ActivitiesStack.getInstance().popAll(true);
						}
						else
						{
							ShowToast.showShort(context, errdesc);
							listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "");
						}
					} catch (Exception e)
					{
						// A parse failure here reports PARSEERROR, whereas the map-based get
						// reports ERROR for the same case.
						listener.onAsyncCallBack(RESULTCODE.PARSEERROR, urlString, "数据解析失败");
					}
				}

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
				}

				@Override
				public void onRetry(int retryNo)
				{
					super.onRetry(retryNo);
				}

				@Override
				public void onCancel()
				{
					super.onCancel();
				}
			});
		} else
		{
			ShowToast.showShort(context, R.string.net_break);
			listener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
		}
	}

	/**
	 * Behaves like get but shows a modal loading dialog with a gradient mask for the duration of
	 * the request.
	 */
	public static void getWithUI(final Context context, final String urlString, final AsyncCallBackListener listener)
	{
		if (NetWorkUtils.isNetworkAvailable(context))
		{
			client.get(context, getAbsoluteUrl(urlString), new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					listener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject resultAllata = new JSONObject(responseString.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if(errcode == 0)
						{
							listener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, responseString.toString());
						}
						else if(errcode == 90000)
						{
							ShowToast.showShort(context, errdesc);
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
							ActivitiesStack.getInstance().popAll(true);
						}
						else
						{
							ShowToast.showShort(context, errdesc);
							listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "");
						}
					} catch (Exception e)
					{
						listener.onAsyncCallBack(RESULTCODE.PARSEERROR, urlString, "数据解析失败");
					}
				}

				@Override
				public void onStart()
				{
					// Reuses a dialog left by another request still in flight instead of stacking
					// a second one.
					if (mSVProgressHUD == null)
					{
						mSVProgressHUD = new SVProgressHUD(context);
					}
					mSVProgressHUD.showWithStatus("数据加载中...", SVProgressHUD.SVProgressHUDMaskType.Gradient);
					super.onStart();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFinish()
				{
					// A dialog that is no longer showing keeps its reference, so the next onStart
					// reuses that instance.
					if (mSVProgressHUD != null && mSVProgressHUD.isShowing())
					{
						mSVProgressHUD.dismissImmediately();
						mSVProgressHUD = null;
					}
					super.onFinish();
				}

				@Override
				public void onRetry(int retryNo)
				{
					super.onRetry(retryNo);
				}

				@Override
				public void onCancel()
				{
					super.onCancel();
				}
			});
		} else
		{
			ShowToast.showShort(context, R.string.net_break);
			listener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
		}
	}
	/**
	 * 网络post请求
	 * 
	 * @param urlString
	 * @param params
	 * @param listener
	 */
	public static void post(final Context context, RequestParams params, final String urlString, final AsyncCallBackListener listener)
	{
		if (NetWorkUtils.isNetworkAvailable(context))
		{
			client.post(context, getAbsoluteUrl(urlString), params, new TextHttpResponseHandler()
			{

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					listener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
					hindProgress();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					// Dismissing before parsing makes sure the dialog is gone before the listener
					// runs or the login screen opens.
					hindProgress();
					try
					{
						JSONObject resultAllata = new JSONObject(responseString.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0)
						{
							listener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, responseString.toString());
						}
						else if(errcode == 90000)
						{
							ShowToast.showShort(context, errdesc);
							Intent intent = new Intent();
							intent.setClass(context, LoginActivity.class);
							context.startActivity(intent);
							ActivitiesStack.getInstance().popAll(true);
						}
						else
						{
							ShowToast.showShort(context, errdesc);
							listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "");
						}
					} catch (Exception e)
					{
						listener.onAsyncCallBack(RESULTCODE.PARSEERROR, urlString, "数据解析失败");
					}
				}

				@Override
				public void onStart()
				{
					if (mSVProgressHUD == null)
					{
						mSVProgressHUD = new SVProgressHUD(context);
					}
					// Reset to 0 because the shared dialog may still hold the final value from an
					// earlier upload.
					mSVProgressHUD.getProgressBar().setProgress(0);
					mSVProgressHUD.showWithProgress("进度 0%", SVProgressHUD.SVProgressHUDMaskType.Gradient);
					super.onStart();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					// The long cast avoids int overflow once bytesWritten passes about 21 MB; 512
					// of 2048 bytes gives 512*100/2048 = 25, and an unknown or zero totalSize
					// shows 0.
					int progress = totalSize > 0 ? (int) ((long) bytesWritten * 100 / totalSize) : 0;
					// 重试时进度框已被关闭
					if (mSVProgressHUD != null && mSVProgressHUD.getProgressBar().getMax() != mSVProgressHUD.getProgressBar().getProgress())
					{
						// Updates stop once the bar reaches its maximum, and are skipped after a
						// retry or finish has dismissed the dialog and nulled the field.
						mSVProgressHUD.getProgressBar().setProgress(progress);
						mSVProgressHUD.setText("进度 " + progress + "%");
					}
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFinish()
				{
					hindProgress();
					super.onFinish();
				}

				@Override
				public void onRetry(int retryNo)
				{
					// Dismissing here nulls the field, so any progress reported after a retry no
					// longer updates a dialog.
					hindProgress();
					super.onRetry(retryNo);
				}

				@Override
				public void onCancel()
				{
					hindProgress();
					super.onCancel();
				}

				// Clearing the field after dismissal makes repeated calls from onSuccess,
				// onFailure and onFinish harmless no-ops.
				private void hindProgress()
				{
					if (mSVProgressHUD != null && mSVProgressHUD.isShowing())
					{
						mSVProgressHUD.dismissImmediately();
						mSVProgressHUD = null;
					}
				}
			});
		} else
		{
			ShowToast.showShort(context, R.string.net_break);
			listener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
		}
	}
	/**
	 * Shows no dialog and forwards progress to the listener; it has no 90000 branch, so every
	 * non-zero errcode is reported as ERROR.
	 */
	public static void postWithProgress(final Context context, RequestParams params, final String urlString, final AsyncWithProgressListener listener)
	{
		if (NetWorkUtils.isNetworkAvailable(context))
		{
			client.post(context, getAbsoluteUrl(urlString), params, new TextHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					listener.onAsyncCallBack(RESULTCODE.FAILURE, urlString, "服务器连接失败");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString)
				{
					try
					{
						JSONObject resultAllata = new JSONObject(responseString.toString());
						int errcode = resultAllata.getInt("errcode");
						String errdesc = resultAllata.getString("errdesc");
						if (errcode == 0)
						{
							listener.onAsyncCallBack(RESULTCODE.SUCCESS, urlString, responseString.toString());
						} else
						{
							ShowToast.showShort(context, errdesc);
							listener.onAsyncCallBack(RESULTCODE.ERROR, urlString, "");
						}
					} catch (Exception e)
					{
						listener.onAsyncCallBack(RESULTCODE.PARSEERROR, urlString, "数据解析失败");
					}
				}

				@Override
				public void onStart()
				{
					super.onStart();
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize)
				{
					listener.onProgress(bytesWritten, totalSize);
					super.onProgress(bytesWritten, totalSize);
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
				}

				@Override
				public void onRetry(int retryNo)
				{
					super.onRetry(retryNo);
				}

				@Override
				public void onCancel()
				{
					super.onCancel();
				}
			});
		} else
		{
			ShowToast.showShort(context, R.string.net_break);
			listener.onAsyncCallBack(RESULTCODE.NONET, urlString, "您的网络已网络断开");
		}
	}

	/**
	 * 枚举--回调状态
	 */
	public enum RESULTCODE
	{
		/**
		 * FAILURE means a transport or HTTP failure, NONET means offline, LOCAL means cached data,
		 * and ERROR or PARSEERROR mean a bad errcode or an unreadable body, depending on the
		 * method.
		 */
		FAILURE, ERROR, LOCAL, SUCCESS, NONET, PARSEERROR;
	}
}
