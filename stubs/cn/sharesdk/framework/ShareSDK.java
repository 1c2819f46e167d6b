/* Stand-in for ShareSDK (a share service is not rebuilt): there is nothing to initialise. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
