/*
 * Binds a SwitchView to the boolean "isWifiKeySet" kept through CacheUtils. onCreate reads it
 * (false on first run) to set the switch's initial position. Each toggle callback then sets the
 * view and writes the new value back, so the setting survives restarts and whoever else reads that
 * key sees the change.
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
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.view.SwitchView;

/**
 * 流量控制
 *
 */

public class FlowControlActivity extends BaseActivity {
    @ViewInject(R.id.index_toolbar)
    private Toolbar index_toolbar;

    @ViewInject(R.id.sv_wifi_open)
    private SwitchView sv_wifi_open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_control);
        ViewUtils.inject(this);
        initToolBar();

        // Defaults to false when the key has never been written, so the switch starts off on first
        // launch.
        boolean isWifiKeySet = CacheUtils.getBoolean(this, "isWifiKeySet", false);
        // Both branches together amount to setOpened(isWifiKeySet).
        if (isWifiKeySet) {
            sv_wifi_open.setOpened(true);
        } else {
            sv_wifi_open.setOpened(false);
        }

        // Each callback sets the switch position itself and then stores the same value, so the
        // view and the stored flag stay in step.
        sv_wifi_open.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                sv_wifi_open.setOpened(true);
                // Written under the same key read in onCreate; renaming one without the other
                // would break persistence.
                CacheUtils.putBoolean(FlowControlActivity.this, "isWifiKeySet", true);
            }

            @Override
            public void toggleToOff(View view) {
                sv_wifi_open.setOpened(false);
                CacheUtils.putBoolean(FlowControlActivity.this, "isWifiKeySet", false);
            }
        });

    }


    private void initToolBar() {
        index_toolbar.setTitle("流量控制");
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
