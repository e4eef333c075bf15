// Stand-in for the share service's platform handler (a sign-in and share service, not served): adding it makes its platform available to the share panel; it signs in and sends nothing.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.Set;

public abstract class UMSsoHandler {

	private static final Set<SHARE_MEDIA> ADDED = EnumSet.noneOf(SHARE_MEDIA.class);

	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public static boolean isAdded(SHARE_MEDIA platform) {
		return ADDED.contains(platform);
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void addToSocialSDK() {
		ADDED.add(platform);
	}
}
