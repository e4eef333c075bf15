/*
 * Loads a fixed project news page path, followed by the project id from the fragment arguments,
 * into a WebView.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetra.app.qfund.R;

/**
 * A project's news page, a web page of the project's id.
 */
@SuppressLint("ValidFragment")
public class NewsFragment extends Fragment {

	private String projectId;

	public NewsFragment() {
	}

	public NewsFragment(String projectId) {
		this.projectId = projectId;
		Bundle args = new Bundle();
		args.putString("projectId", projectId);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reread from the arguments, since the system recreates a fragment through its empty
		// constructor.
		projectId = getArguments().getString("projectId");
		View view = inflater.inflate(R.layout.fragment_news, null);
		WebView webview = (WebView) view.findViewById(R.id.news_webview);
		// Keeps links the page follows inside this WebView rather than opening a browser.
		webview.setWebViewClient(new WebViewClient());
		// The host comes from the system property qfund.host, or the built-in default; the id
		// follows the final slash.
		webview.loadUrl("http://" + System.getProperty("qfund.host", "203.0.113.10")
				+ "/app_project/index.php/app2/xiangmu/detail_xiangmu_dongtai_web/" + projectId);
		return view;
	}
}
