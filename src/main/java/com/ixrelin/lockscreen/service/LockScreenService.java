/*
 * Background service that opens LockActivity each time the screen turns off, for as long as the
 * service lives. It offers no binding.
 */
package com.ixrelin.lockscreen.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ixrelin.lockscreen.activity.LockActivity;

/**
 * 锁屏服务：屏幕关闭时打开锁屏界面
 */
public class LockScreenService extends Service {

    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent lockIntent = new Intent(context, LockActivity.class);
            // Starting an activity from a service context requires the new-task flag.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockIntent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Screen-off broadcasts only reach receivers registered in code, so this receiver is tied
        // to the service's lifetime and removed in onDestroy.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
