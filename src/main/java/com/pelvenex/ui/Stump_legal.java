/*
 * Shows a fixed legal-terms page in a WebView with JavaScript and wide viewport enabled. A
 * floating back button behaves like the system Back action. customWebViewClient keeps link
 * navigation inside the same WebView.
 */
package com.pelvenex.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pelvenex.R;

public class Stump_legal extends AppCompatActivity {

    public FloatingActionButton backButton;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stump_legal);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.tasks_background_color));

        backButton = findViewById(R.id.back);
        webView = findViewById(R.id.webview);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The client is set before loadUrl so that navigations from the first page are already
        // handled by it.
        webView.setWebViewClient(new customWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.loadUrl("https://docs.example/document/legal-terms");

    }

public static class customWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}

}
