/*
 * Shows one web page under a toolbar titled from the starting intent, with the up arrow acting as
 * Back.
 */
package com.melbevio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbevio.R;
import com.melbevio.config.AppConfig;

/**
 * A policy page (terms, privacy ...): the title under keyTitle, the page at the address under
 * extraPageUrl.
 */
public class PolicyActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConfig.keyTitle));
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        WebView webView = findViewById(R.id.webview);
        // The page address comes only from the intent; nothing else on this screen changes what
        // loads.
        webView.loadUrl(getIntent().getStringExtra(AppConfig.extraPageUrl));
    }
}
