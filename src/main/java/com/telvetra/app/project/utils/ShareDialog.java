/*
 * Opens the Umeng share panel for WeChat chats and Moments. The constructor stores the title,
 * link, text and image, then registers two WeChat handlers that carry the title and link.
 * showShareDialog limits the panel to those two platforms, sets the text and an image on the
 * controller, and opens the panel. Each new instance registers its handlers again.
 */
package com.telvetra.app.project.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.easemob.easeui.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.ShareType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 友盟分享 Dialog
 * 
 * 
 */
public class ShareDialog {
	private Activity mActivity;

	/**
	 * The controller is looked up by the "com.umeng.share" descriptor. All content set in
	 * showShareDialog goes through it.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private String title;

	private String shareUrl;

	private String content;

	private Bitmap sharedImage;

	public ShareDialog(Activity mActivity, String title, String shareUrl,
			String content, Bitmap sharedImage) {
		this.mActivity = mActivity;
		this.title = title;
		this.shareUrl = shareUrl;
		this.content = content;
		this.sharedImage = sharedImage;
		// Handlers are registered while the object is built, so they take the title and link as
		// they are at construction.
		configPlatforms();
	}

	// 配置分享平台参数
	private void configPlatforms() {
		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId,
				appKey);
		qqSsoHandler.setTitle(title);
		qqSsoHandler.setTargetUrl(shareUrl);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		String qzoneAppId = "YOUR_QZONE_APP_ID";
		String qzoneAppKey = "YOUR_QZONE_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity,
				qzoneAppId, qzoneAppKey);
		qZoneSsoHandler.addToSocialSDK();

	}

	/**
	 * Both handlers use the same app credentials. The first posts to a WeChat chat, and the
	 * second, marked with setToCircle(true), posts to Moments.
	 */
	private void addWXPlatform() {
		String appID = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mActivity, appID, appSecret);
		wxHandler.setTitle(title);
		wxHandler.setTargetUrl(shareUrl);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mActivity, appID,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.setTitle(title);
		wxCircleHandler.setTargetUrl(shareUrl);
		wxCircleHandler.addToSocialSDK();
	}

	public void showShareDialog() {
		// Only these two platforms appear in the panel, matching the handlers registered in
		// addWXPlatform.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		mController.setShareType(ShareType.NORMAL);
		mController.setShareContent(content);
		UMImage urlImage;
		// With no bitmap, the panel falls back to the grid_camera drawable from the easeui
		// resources.
		if (sharedImage == null) {
			urlImage = new UMImage(mActivity, R.drawable.grid_camera);
		} else {
			urlImage = new UMImage(mActivity, sharedImage);
		}
		mController.setShareImage(urlImage);
		// 打开分享面板
		mController.openShare(mActivity, false);
	}

}
