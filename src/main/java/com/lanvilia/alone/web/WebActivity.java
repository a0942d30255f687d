/*
 * Shows a page in a WebView that fills the content area: start packs the url and title into the
 * intent, and onCreate reads both back, sets the title and loads the url.
 */
package com.lanvilia.alone.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a web page, such as the privacy policy, under its title. Closing it returns to the game.
 */
public final class WebActivity extends AppCompatActivity {
    private static final String URL = "url";
    private static final String TITLE = "title";

    public static void start(Activity activity, int requestCode, String url, String title) {
        // A null activity starts nothing; otherwise the caller gets its requestCode back in
        // onActivityResult once this page finishes.
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, WebActivity.class)
                    .putExtra(URL, url).putExtra(TITLE, title), requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(TITLE));
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(URL));
    }
}
