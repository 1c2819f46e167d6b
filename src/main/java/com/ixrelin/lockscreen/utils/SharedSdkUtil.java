/*
 * Opens ShareSDK's one-key share dialog. The title, text, image and link are fixed, and the site
 * name comes from the app_name string resource. It uses the Context given at construction both to
 * initialise the SDK and to show the dialog.
 */
package com.ixrelin.lockscreen.utils;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixrelin.lockscreen.R;

public class SharedSdkUtil {

    /**
     * Used for SDK initialisation, resource lookup and showing the dialog, so it must stay valid
     * while showShare runs.
     */
    private Context context;

    public SharedSdkUtil(Context ctx) {
        this.context = ctx;
    }

    public void showShare() {
        // The SDK is initialised on every call, before the OnekeyShare is built and shown.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("晨屏");

        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.shop.example/");
        // text是分享文本
        oks.setText("晨屏 解锁 公益 广告");
        //分享网络图片
        oks.setImageUrl("http://www.shop.example/themes/68ecshopcom_360buy/images/header/logo.jpg");
        // url
        oks.setUrl("http://www.shop.example/");
        // comment是我对这条分享的评论
        oks.setComment("晨屏 解锁 公益 广告");
        // site是分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.shop.example/themes/68ecshopcom_360buy/images/header/logo.jpg");

// 启动分享GUI
        oks.show(context);
    }

}
