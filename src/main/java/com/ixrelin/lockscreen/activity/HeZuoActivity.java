/*
 * Loads the same kind of web detail page as GongGaoDetailActivity, reusing its layout and base
 * URL, but reads only the "id" extra and always shows a fixed toolbar title. loadData turns the id
 * into an aid parameter with NetUtils.getUrl, shows a loading dialog, and loads the page. The
 * dialog is closed from the WebViewClient callbacks.
 */
package com.ixrelin.lockscreen.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.utils.NetUtils;

import java.util.LinkedHashMap;

/**
 * 合作详情页面
 */
public class HeZuoActivity extends BaseActivity {
    /**
     * Intent extra "id", null if absent; it becomes the aid parameter in loadData.
     */
    private String id;
    /**
     * URL parameters; it only ever holds the single aid entry.
     */
    private LinkedHashMap<String, String> gonggaoItemMap = new LinkedHashMap<>();

    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;
    @ViewInject(R.id.wv_content)
    private WebView wv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the detail layout, so the wv_content and index_toolbar ids come from there.
        setContentView(R.layout.activity_gong_gao_detail);
        id = getIntent().getStringExtra("id");
        ViewUtils.inject(this);
        initToolBar();
        loadData();
    }

    private void loadData() {
        gonggaoItemMap.put("aid", id);
        // Same base URL as the detail activity; only aid differs between pages.
        String gonggaoItem = NetUtils.getUrl(gonggaoItemMap, "http://api.example/detail.aspx?wid=35");
        createLoadingDialog(this, "正在加载...").show();
        Log.i("gonggaoitemUrl:", gonggaoItem);
        wv_content.loadUrl(gonggaoItem);
        // Both callbacks dismiss the dialog, so it closes as soon as the page starts loading;
        // onPageFinished covers the case where that has not yet happened.
        wv_content.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                closeProDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeProDialog();
            }
        });
    }

    private void initToolBar() {
        index_toolbar.setTitle("合作");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

    }
}
