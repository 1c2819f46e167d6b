/*
 * Starts or stops LockScreenService with an explicit Intent built from the given Activity, so the
 * service is addressed by its class directly.
 */
package com.ixrelin.lockscreen.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixrelin.lockscreen.service.LockScreenService;

public class OpenCloseServiceUtils {


    public static void startService(Activity ctx){

        Intent intent = new Intent(ctx, LockScreenService.class);
        ctx.startService(intent);
    }


    public static void stopService(Activity ctx){
        Intent intent = new Intent(ctx, LockScreenService.class);
        ctx.stopService(intent);
    }

}
