/*
 * Shows one web page, passed by the caller in the "url" extra, inside a web view whose links keep
 * loading in place; the toolbar's up arrow closes the screen.
 */
package com.melbedex.themepark.activity.app;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melbedex.themepark.R;

/**
 * Web page screen: loads the "url" extra in its web view, following links inside it.
 */
public class AboutAttrActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_attr);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("About");
        }

        // Setting a WebViewClient keeps link taps inside this view instead of handing them to an
        // outside browser. With no "url" extra the view stays blank.
        webView.setWebViewClient(new WebViewClient());
        if (getIntent().getStringExtra("url") != null) {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
