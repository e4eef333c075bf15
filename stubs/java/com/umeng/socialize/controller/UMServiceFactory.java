// Stand-in for the share service's entry point (a sign-in and share service, not served): hands out a share controller.
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
