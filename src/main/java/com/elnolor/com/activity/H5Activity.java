/*
 * Displays a web page in a WebView under a title, both passed in as extras. AndroidAnnotations
 * injects the extras and the view, then calls init, which sets the title, wires the back button
 * and calls loadWeb. Links tapped inside the page load in the same WebView.
 */
package com.elnolor.com.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elnolor.com.utils.ViewUtils;
import com.norvanix.com.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_h5)
public class H5Activity extends BaseActivity implements View.OnClickListener {

    @ViewById
    WebView main_detail;
    /**
     * Filled from the extras "h5WebUrl" and "h5title", matching the keys that HelpActivity puts on
     * its Intent.
     */
    @Extra
    String h5WebUrl;
    @Extra
    String h5title;

    @AfterViews
    void init() {
        ((android.widget.TextView) findViewById(R.id.tv_title_des)).setText(h5title);
        findViewById(R.id.ll_back).setOnClickListener(this);
        loadWeb( h5WebUrl);
    }


    @Override
    public void onClick(View v) {
        ViewUtils. overridePendingTransitionBack(this);
    }

    public void loadWeb(String url) {
        main_detail.getSettings().setJavaScriptEnabled(true);
        main_detail.getSettings().setSupportZoom(true);
        main_detail.getSettings().setUseWideViewPort(true);
        main_detail.getSettings().setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        main_detail.getSettings().setLoadWithOverviewMode(true);
        main_detail.setWebViewClient(new HelloWebViewClient());
        WebSettings webSettings = main_detail.getSettings();
        webSettings .setUseWideViewPort(true);    //将图片调整到适合webview的大小
        webSettings .setLoadWithOverviewMode(true);
        main_detail.loadUrl(url);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);// 载入网页
            return true;
        }
    }

}
