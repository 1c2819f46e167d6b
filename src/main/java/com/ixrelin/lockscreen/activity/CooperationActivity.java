/*
 * Shows the fixed activity_cooperation layout under a white-titled toolbar whose back icon
 * finishes the activity; it has no other behaviour.
 */
package com.ixrelin.lockscreen.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;

/**
 * 市场合作
 *
 */
public class CooperationActivity extends BaseActivity {

    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        // Must run after setContentView so that index_toolbar is found in the inflated layout
        // before initToolBar uses it.
        ViewUtils.inject(this);
        initToolBar();
    }

    private void initToolBar() {
        index_toolbar.setTitle("市场合作");
        index_toolbar.setNavigationIcon(R.mipmap.back);
        index_toolbar.setTitleTextColor(Color.WHITE);
        index_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The listener returns false, so menu item clicks are passed on rather than handled here.
        index_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

    }
}
