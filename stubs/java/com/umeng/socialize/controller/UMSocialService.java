// Stand-in for the share service's controller (a sign-in and share service, not served): the share panel lists the configured platforms whose handler was added, titled with the text to share; picking one closes it, as no platform can be reached here.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();

	private String shareContent;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareType(ShareType shareType) {
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareImage(UMImage image) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<String> names = new ArrayList<String>();
		for (SHARE_MEDIA platform : config.getPlatforms()) {
			if (UMSsoHandler.isAdded(platform)) {
				names.add(platform.name());
			}
		}
		new AlertDialog.Builder(activity)
				.setTitle(shareContent)
				.setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}
}
