/*
 * Shows a server-hosted web page inside the app, chosen by the PAGE_TYPE extra the caller puts in
 * the intent. onData reads the extra and closes the screen at once if it is absent; otherwise it
 * sets the title and loads the page. onDestroy tears down the WebView.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

public class CommonWebViewIntroduceActivity extends BaseFragmentActivity {
    public static final String PAGE_TYPE="page_type";

    private TextView title;
    private WebView webview;

    private String type;   // 网页的访问路径，值由前面一个页面设置

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_common_webview_introduce);
    }

    @Override
    protected void onInit(){
        title= (TextView) findViewById(R.id.webview_title);
        webview= (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onData(){
        // Values other than the two checked below keep the layout's default title but still load.
        type=getIntent().getStringExtra(PAGE_TYPE);
        if (type==null){
            finish();
        }else{
            if ("about".equals(type)){
                title.setText("功能介绍");
            }else if ("".equals(type)){
                title.setText("");
            }

            loadingWebview();
        }
    }

    private void loadingWebview(){
        // The host comes from the qfund.host system property, with a fixed fallback. The type is
        // appended as the last path segment, so "about" ends the URL with /about.
        String loadingUrl= "http://" + System.getProperty("qfund.host", "203.0.113.10") + "/project/index.php/app2/common/guanyuwomen_app_web/"+type;

        webview.loadUrl(loadingUrl);

        webview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings settings=webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used whenever one exists, even if expired, and the network only when
        // nothing is cached.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    public void finish(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView destroyed before super.onDestroy runs.
        webview.removeAllViews();
        webview.destroy();
        super.onDestroy();
    }
}
