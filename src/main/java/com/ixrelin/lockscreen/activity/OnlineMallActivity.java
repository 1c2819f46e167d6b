/*
 * Shows a web page full screen under a toolbar whose back arrow closes the activity.
 */
package com.ixrelin.lockscreen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;

/**
 * 在线商城页面
 */
public class OnlineMallActivity extends BaseActivity {

    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;
    @ViewInject(R.id.wv_content)
    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_gao_detail);
        // Injection fills the @ViewInject fields from the view tree, so it must follow
        // setContentView and come before any use of those fields.
        ViewUtils.inject(this);
        index_toolbar.setTitle("在线商城");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Setting a WebViewClient keeps clicked links loading inside this WebView instead of
        // handing them to an external browser.
        wv_content.setWebViewClient(new WebViewClient());
        wv_content.loadUrl("http://www.shop.example/");
    }
}
