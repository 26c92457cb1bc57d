/*
 * Fills the screen with a WebView built in code, sets the title from the TITLE extra, and loads a
 * page whose query carries the device id and channel count.
 */
package com.dalvanix.module.unitdetails.ui.camera;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the CCTV page of a unit's camera channels (extras DEVICE_ID, CHANNELS_COUNT, TITLE).
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("TITLE"));
        // CHANNELS_COUNT falls back to 1 when the extra is absent.
        webView.loadUrl("https://tracking.example/cctv?device_id=" + getIntent().getStringExtra("DEVICE_ID")
                + "&channels=" + getIntent().getIntExtra("CHANNELS_COUNT", 1));
    }
}
