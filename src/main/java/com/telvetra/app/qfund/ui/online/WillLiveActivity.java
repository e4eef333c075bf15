/*
 * Shows a web page for the id passed in the intent, with the passed title above it. onData uses
 * the views that onInit looks up. It builds the page address from a host system property and the
 * id, then loads it with JavaScript enabled. Links followed inside the page stay in the same
 * WebView. The WebView is torn down in onDestroy.
 */
package com.telvetra.app.qfund.ui.online;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

/**
 * App即将直播详情
 */
public class WillLiveActivity extends BaseFragmentActivity {
	public static final String WILL_LIVE_ID = "will_live_id";
	public static final String WILL_LIVE_TITLE = "will_live_title";
	private WebView webview;
	private TextView title;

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
		String title_str = getIntent().getStringExtra(WILL_LIVE_TITLE);
		// A missing title extra is shown as an empty title.
		title.setText(title_str == null ? "" : title_str);

		String will_id = getIntent().getStringExtra(WILL_LIVE_ID);

		// An empty or missing id skips loading, so the WebView stays blank while the title is
		// still shown.
		if (!TextUtils.isEmpty(will_id)) {
			loadingWebview(will_id);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadingWebview(String will_id) {
		// The host comes from the qfund.host system property, or the given default when that
		// property is unset. The id is placed as-is between fixed path segments.
		String loadingUrl = "http://" + System.getProperty("qfund.host", "203.0.113.1") + "/loofee_project/index.php/app/zhibo/detail_field_web/" + will_id
				+ "/zhibo/content";

		webview.loadUrl(loadingUrl);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// Loading the URL into this view and returning true keeps every followed link inside
			// this screen instead of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen.
	 */
	public void finish(View v) {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Child views are removed and the WebView destroyed before the superclass runs its own
		// destroy handling.
		webview.removeAllViews();
		webview.destroy();

		super.onDestroy();
	}
}
