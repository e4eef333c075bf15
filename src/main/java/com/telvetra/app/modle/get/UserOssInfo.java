/*
 * Carries four strings (an oss id, an oss key secret, an oss URL and a bucket) as a serializable
 * bean with plain getters and setters; nothing here fills or checks them.
 */
package com.telvetra.app.modle.get;

import java.io.Serializable;

public class UserOssInfo implements Serializable{
	
	private String ossId;
	private String ossKeySecret;
	private String ossUrl;
	private String bucket;

	public String getOssUrl() {
		return ossUrl;
	}

	public void setOssUrl(String ossUrl) {
		this.ossUrl = ossUrl;
	}

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
	}

	public String getOssId() {
		return ossId;
	}

	public void setOssId(String ossId) {
		this.ossId = ossId;
	}

	public String getOssKeySecret() {
		return ossKeySecret;
	}

	public void setOssKeySecret(String ossKeySecret) {
		this.ossKeySecret = ossKeySecret;
	}

	

}
