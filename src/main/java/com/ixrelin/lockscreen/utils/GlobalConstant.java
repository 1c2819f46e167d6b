/*
 * Holds string constants: an "arguments" key name, the server's root URL, and one full URL per
 * server action. Each action is chosen by the action query parameter on an .ashx handler, except
 * the notice-detail page. It also holds ten lock-screen image URLs numbered 0 to 9.
 */
package com.ixrelin.lockscreen.utils;

/**
 * Every endpoint writes out the full host instead of building on URL. Moving the server therefore
 * means editing each constant, not just the root.
 */
public class GlobalConstant {

    public static final String ARGUMENTS_NAME = "arguments";


    /**
     * 根URL
     */
    public static final String URL = "http://api.example";

    /**
     * 登陆接口
     */
    public static final String LOGINROOT = "http://api.example/ashx/common.ashx?action=login";


    /**
     * 签到
     */
    public static final String QIANDAOROOT = "http://api.example/ashx/user_com.ashx?action=user_sign";

    /**
     * 注册接口
     */
    public static final String SIGNROOT = "http://api.example/ashx/common.ashx?action=reg";

    /**
     * 申请提现
     */
    public static final String APPLYTIXIANROOT = "http://api.example/ashx/user_com.ashx?action=tixian";

    /**
     * 提现记录
     */
    public static final String TIXIANINFO = "http://api.example/ashx/user_com.ashx?action=tixianlog";


    /**
     * 发送验证码接口
     */
    public static final String GETSMSCODE = "http://api.example/ashx/common.ashx?action=sendsms";

    /**
     * 滑锁接口
     */
    public static final String SLIDECASH = "http://api.example/ashx/user_com.ashx?action=huasuo";

    /**
     * 找回密码
     */
    public static final String FINDBACKPWD = "http://api.example/ashx/common.ashx?action=getbackpwd";

    /**
     * 收益榜接口
     */
    public static final String INCOMERANK = "http://api.example/ashx/common.ashx?action=getincomelist";

    /**
     *收益主页接口
     */
    public static final String INCOMEPAGE = "http://api.example/ashx/index.ashx?action=getindexdata";

    /**
     * 公告列表
     */
    public static final String GONGGAOLIST = "http://api.example/ashx/common.ashx?action=getnewslist";


    /**
     * 公告详情
     */
    public static final String GONGGAOITEM = "http://api.example/detail.aspx?wid=35";

    /**
     * 修改密码
     */
    public static final String CHANGEPWD = "http://api.example/ashx/user_com.ashx?action=changepwd";



    /**
     * 锁屏界面图片
     */
    public static final String lockImg0 = "http://www.shop.example/cctu/0.jpg";
    /**
     * The image files differ only by the numeric file name, which matches the digit in each
     * constant's name.
     */
    public static final String lockImg1 = "http://www.shop.example/cctu/1.jpg";
    public static final String lockImg2 = "http://www.shop.example/cctu/2.jpg";
    public static final String lockImg3 = "http://www.shop.example/cctu/3.jpg";
    public static final String lockImg4 = "http://www.shop.example/cctu/4.jpg";
    public static final String lockImg5 = "http://www.shop.example/cctu/5.jpg";
    public static final String lockImg6 = "http://www.shop.example/cctu/6.jpg";
    public static final String lockImg7 = "http://www.shop.example/cctu/7.jpg";
    public static final String lockImg8 = "http://www.shop.example/cctu/8.jpg";
    public static final String lockImg9 = "http://www.shop.example/cctu/9.jpg";

}
