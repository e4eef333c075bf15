/*
 * Uploads one local file to an Aliyun OSS bucket without blocking the caller. Each call builds a
 * new credential provider and OSSClient from the given access key pair, wraps bucket, object name
 * and file path in a PutObjectRequest, and starts asyncPutObject. Results arrive later through SDK
 * callbacks. On success the ETag is logged and request and result go to the listener. On failure
 * the error is only printed and the listener is not called. The second method also forwards
 * byte-count progress.
 */
package com.telvetra.app.project.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * OSS 上传工具类
 * 
 */
public class OSSUtils {
	
	/**
	 * 阿里云上传
	 * 
	 * @param act
	 *            context
	 */
	public static void upLoadOSSImages(String endPoint,final String name,
			final String uploadFilePath, Context act, String accessKeyId,
			String accessKeySecret, final String bucketName,
			final LoadOssListener listener) {

		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				accessKeyId, accessKeySecret);
		// A new client is made per upload; nothing is kept between calls.
		OSSClient client = new OSSClient(act, endPoint, credentialProvider);
		// name is the object key inside bucketName, and uploadFilePath is the local file that is
		// read and sent.
		PutObjectRequest put = new PutObjectRequest(bucketName, name,
				uploadFilePath);
		client.asyncPutObject(put,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request,
							PutObjectResult result) {
						Log.i("tromo", result.getETag());
						listener.onCompletedSuccess(request, result);

					}

					@Override
					public void onFailure(PutObjectRequest request,
							ClientException clientExcepion,
							ServiceException serviceException) {
						// Prints the client exception's message when there is one, otherwise the
						// service exception. LoadOssListener has no failure method, so callers
						// hear only of success.
						System.out.println("e.."
								+ (clientExcepion != null ? clientExcepion.getMessage() : serviceException));
					}

				});

	}
	
	/**
	 * 带进度监听的上传
	 */
	public static void upLoadOSSWithProImages(String endPoint,final String name,
			final String uploadFilePath, Context act, String accessKeyId,
			String accessKeySecret, final String bucketName,
			final LoadOssWithProgressListener listener) {

		OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
				accessKeyId, accessKeySecret);
		OSSClient client = new OSSClient(act, endPoint, credentialProvider);
		PutObjectRequest put = new PutObjectRequest(bucketName, name,
				uploadFilePath);
		// Called as bytes go out. currentSize over totalSize gives the fraction sent, for example
		// 512000 of 2048000 is 25 percent.
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize,
					long totalSize) {
				listener.onProgress(currentSize, totalSize);
			}
		});
		client.asyncPutObject(put,
				new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
					@Override
					public void onSuccess(PutObjectRequest request,
							PutObjectResult result) {
						Log.i("tromo", result.getETag());
						listener.onCompletedSuccess(request, result);

					}

					@Override
					public void onFailure(PutObjectRequest request,
							ClientException clientExcepion,
							ServiceException serviceException) {
						System.out.println("e.."
								+ (clientExcepion != null ? clientExcepion.getMessage() : serviceException));
					}

				});

	}
	
	/**
	 * 上传成功回调
	 * 
	 */
	public interface LoadOssListener {

		void onCompletedSuccess(final PutObjectRequest request,
				final PutObjectResult result);
	}
	
	/**
	 * 上传进度监听
	 *
	 */
	public interface LoadOssWithProgressListener {

		void onCompletedSuccess(final PutObjectRequest request,
				final PutObjectResult result);

		/**
		 * Receives the byte counts unchanged from the OSS progress callback.
		 */
		void onProgress(long currentSize, long totalSize);
	}
}
