package com.cyvoria.idawirelesssg.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvoria.idawirelesssg.R;

/**
 * Shows a web page in the app. The caller passes the header text as intent_header_title and the
 * page as intent_load_url.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Bundle bundle = getIntent().getExtras();
        setHeaderTitle(bundle.getString("intent_header_title"));

        // Some stored addresses have no scheme, e.g. the operators' terms pages; they get http://
        // as the contact links do.
        String url = bundle.getString("intent_load_url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open inside this screen rather than in a browser; the sign-up forms need scripts.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
