/*
 * Base for chat screens: locks portrait orientation and gives subclasses mSpUtil, a preference
 * helper on the "userLogin" store, ready once super.onCreate returns.
 */
package com.telvetra.app.qfund;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;

public class BaseChatActivity extends EaseBaseActivity{

	public SharePreferenceUtil mSpUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 创建登录帐号的管理
		mSpUtil = new SharePreferenceUtil(this, "userLogin");

    }

}
