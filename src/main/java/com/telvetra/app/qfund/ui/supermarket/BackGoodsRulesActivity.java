/*
 * Shows a page whose URL and title both come from the intent, inside a WebView. If the URL extra
 * is empty, the screen closes at once. Otherwise it loads the page with JavaScript enabled and a
 * cache-first policy. Followed links stay in the same view, and the WebView is destroyed with the
 * activity.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

/**
 * 退货规则界面
 */
public class BackGoodsRulesActivity extends BaseFragmentActivity {
	public static final String TITLE = "title";
	public static final String WEB_URL = "url";
	private String loadingUrl;
	private WebView webview;
	private TextView title;
	private String mTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_common_webview_introduce);

	}

	@Override
	protected void onInit() {
		title = (TextView) findViewById(R.id.webview_title);
		webview = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void onData() {
		// 获取URL
		loadingUrl = getIntent().getStringExtra(WEB_URL);
		mTitle = getIntent().getStringExtra(TITLE);
		// The URL is checked before the title is set, so an empty URL closes the screen without
		// showing anything. The return stops the load.
		if (TextUtils.isEmpty(loadingUrl)) {
			finish();
			return;
		}
		// 设置显示的数据
		title.setText(mTitle);

		loadingWebview();
	}

	private void loadingWebview() {
		webview.loadUrl(loadingUrl);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

		});
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy even if it has expired, and goes to the
		// network only when nothing is cached.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	/**
	 * Click-handler form of finish that just closes the screen.
	 */
	public void finish(View v) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		webview.removeAllViews();
		webview.destroy();

		super.onDestroy();
	}
}
