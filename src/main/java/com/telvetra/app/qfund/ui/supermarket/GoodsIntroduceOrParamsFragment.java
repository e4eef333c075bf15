/*
 * Shows one web page in a WebView; the path and goods id come from the fragment arguments and are
 * joined into the URL when the view is created.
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
 * A goods item's introduction or parameters page: the web page at webPath followed by the goods id.
 */
@SuppressLint("ValidFragment")
public class GoodsIntroduceOrParamsFragment extends Fragment {

	private String webPath;
	private String goodsId;

	public GoodsIntroduceOrParamsFragment() {
	}

	public GoodsIntroduceOrParamsFragment(String webPath, String goodsId) {
		this.webPath = webPath;
		this.goodsId = goodsId;
		Bundle args = new Bundle();
		args.putString("webPath", webPath);
		args.putString("goodsId", goodsId);
		setArguments(args);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reread from the arguments, which survive the system recreating the fragment through the
		// empty constructor.
		webPath = getArguments().getString("webPath");
		goodsId = getArguments().getString("goodsId");
		View view = inflater.inflate(R.layout.fragment_goods_introduce, null);
		WebView webview = (WebView) view.findViewById(R.id.goods_introduce_webview);
		// A plain WebViewClient keeps links the page follows inside this WebView instead of
		// handing them to a browser.
		webview.setWebViewClient(new WebViewClient());
		// The host is the system property qfund.host or the built-in default. webPath and goodsId
		// are joined with no separator, so webPath "a/b/" with id "12" gives
		// ".../index.php/a/b/12".
		webview.loadUrl("http://" + System.getProperty("qfund.host", "203.0.113.10") + "/app_project/index.php/"
				+ webPath + goodsId);
		return view;
	}
}
