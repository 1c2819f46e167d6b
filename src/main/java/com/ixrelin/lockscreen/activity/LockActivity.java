/*
 * Runs a lock screen that is drawn above the keyguard: it shows the time, date and weekday, a
 * vertical pager of ten remote images that also drives the window background, and a drag handle
 * the user slides left or right. Sliding to the left target opens a share dialog. Sliding to the
 * right target either closes the screen or, on a random draw, posts the stored login to a server
 * and closes once the reply or an error arrives. onCreate sets the order: credentials and the open
 * checks first, then view injection, the clock, the image loader, the pager, the service and the
 * touch listener. A background thread ticks once a second and posts to mHandler, which redraws the
 * time on the UI thread.
 */
package com.ixrelin.lockscreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrelin.lockscreen.R;
import com.ixrelin.lockscreen.bean.SmsCodeBean;
import com.ixrelin.lockscreen.service.LockScreenService;
import com.ixrelin.lockscreen.utils.CacheUtils;
import com.ixrelin.lockscreen.utils.SharedSdkUtil;
import com.ixrelin.lockscreen.utils.NetUtils;
import com.ixrelin.lockscreen.view.verticalviewpager.transforms.VerticalViewPager;
import com.ixrelin.lockscreen.view.verticalviewpager.transforms.ZoomOutTransformer;

import java.io.File;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Random;

import org.json.JSONObject;

public class LockActivity extends Activity {

    @ViewInject(R.id.vp_lock)
    private VerticalViewPager vp_lock;
    @ViewInject(R.id.iv_drag)
    private ImageView iv_drag;
    /**
     * Last raw touch position during a move; mx picks the half of the screen and the handle's
     * horizontal place.
     */
    private int mx;
    private int my;
    //时间,日期,星期
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_week)
    private TextView tv_week;
    private BitmapDisplayConfig bitmapBgDisplayConfig;
    private BitmapDisplayConfig bitmapDisplayConfig;
    private BitmapUtils bitmapUtils;
    private Bitmap blurBitmapad1;
    @ViewInject(R.id.rl_lock)
    private RelativeLayout rl_lock;
    @ViewInject(R.id.iv_left)
    private ImageView leftImageView;
    @ViewInject(R.id.iv_right)
    private ImageView rightImageView;
    /**
     * left, right, top and bottom hold the handle's bounds taken at ACTION_DOWN. top and bottom
     * keep it on its row while dragging, and all four put it back on ACTION_UP.
     */
    private int left;
    private int right;
    private int top;
    private int bottom;
    /**
     * Edges of the two target icons, read again at each ACTION_DOWN so they match the current
     * layout.
     */
    private int leftImageView_left;
    private int leftImageView_right;
    private int rightImageView_right;
    private int rightImageView_left;
    /**
     * Screen width in pixels, set in addListener; half of it splits the drag into the left and
     * right cases.
     */
    private int width;
    private RequestQueue mQueue;
    private String tel;
    private String pwd;
    /**
     * Form fields for the reward request; the same keys are overwritten on each call, so it never
     * grows past two entries.
     */
    private LinkedHashMap<String,String> huadongMap=new LinkedHashMap<String, String>();
    private Intent intentService;
    /**
     * Set while the handle is snapped onto the left or right target; read and then cleared on
     * ACTION_UP.
     */
    private boolean left_flag=false;
    private boolean right_flag=false;
    private boolean isFirstLoading=true;
    /**
     * Runs on the main thread, so TimeThread can update tv_time through it. what == 1 is the only
     * message it handles.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    long sysTime = System.currentTimeMillis();
                    // "hh" gives a 12-hour clock with a leading zero, so 3:07 PM shows as 03:07.
                    CharSequence sysTimeStr = DateFormat.format("hh:mm", sysTime);
                    tv_time.setText(sysTimeStr);
                    break;
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题栏,解除锁屏并显示在锁屏之上
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the activity show over the system lock screen and dismiss it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.activity_lock);
        // Read before the open checks. openServerGetCash sends these values, so they must be
        // loaded before any slide can reach it.
        tel = CacheUtils.getString(this, "login_success_username", "");
        pwd = CacheUtils.getString(this, "login_success_password", "");
        //判断是否打开锁屏界面
        setOpenCloseLockActivity();
        // Fills the @ViewInject fields. It must follow setContentView and come before
        // setTimeAndDate or any other code that touches the views.
        ViewUtils.inject(this);
        setTimeAndDate();
        // Must exist before setLockActivityBackGround and the pager adapter, because both load
        // images through it.
        bitmapUtils=new BitmapUtils(this);
        mQueue = Volley.newRequestQueue(this);
        vp_lock.setAdapter(new LockVpAdapter());
        vp_lock.setPageTransformer(false,new ZoomOutTransformer(LockActivity.this));
        setLockActivityBackGround();
        //启动服务
        startService();
        addListener();


        // Runs after setLockActivityBackGround, which builds bitmapBgDisplayConfig for this
        // lookup.
        Bitmap loadFailedBitmap = bitmapUtils.getBitmapFromMemCache("http://images.example/cctu/0.jpg",bitmapBgDisplayConfig);
        File cacheFile = bitmapUtils.getBitmapFileFromDiskCache("http://images.example/cctu/0.jpg");
        //不存在disk和memery缓存且没联网显示失败图片
        if(cacheFile==null&&loadFailedBitmap==null&&NetUtils.isNetworkAvailable(this)==false){
            vp_lock.setVisibility(View.GONE);
            rl_lock.setBackgroundResource(R.mipmap.splash);
        }else{
            vp_lock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each of the three checks ends the activity on its own. Lock disabled (the default is
     * enabled), the Wi-Fi option set while not on Wi-Fi, or no saved username each lead to
     * finish().
     */
    private void setOpenCloseLockActivity() {
        boolean lock = CacheUtils.getBoolean(this,"islockchecked",true);
        if(lock==false){
            this.finish();
        }
        boolean wifilock = NetUtils.isWifi(this);
        boolean wifiKeyLock=CacheUtils.getBoolean(this,"isWifiKeySet",false);
        if(wifiKeyLock==true&&(wifilock==false)){
            this.finish();
        }
        String username = CacheUtils.getString(LockActivity.this, "login_success_username", "");
        if(TextUtils.isEmpty(username)){
            this.finish();
        }

    }

    /**
     * Sets the layout background to image 0 at once, then swaps it to the image of each newly
     * selected page.
     */
    private void setLockActivityBackGround() {
            setBgBitmapConfit();
        //初始化背景图片
        bitmapUtils.display(rl_lock, "http://images.example/cctu/0.jpg",bitmapBgDisplayConfig);
        vp_lock.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page n maps to image n.jpg. The same URLs are used in instantiateItem, so the
                // two chains must change together.
                if ((position) == 0) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/0.jpg",bitmapBgDisplayConfig);
                } else if (position == 1) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/1.jpg",bitmapBgDisplayConfig);
                } else if (position == 2) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/2.jpg",bitmapBgDisplayConfig);
                } else if (position == 3) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/3.jpg",bitmapBgDisplayConfig);
                } else if (position == 4) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/4.jpg",bitmapBgDisplayConfig);
                } else if (position == 5) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/5.jpg",bitmapBgDisplayConfig);
                } else if (position == 6) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/6.jpg",bitmapBgDisplayConfig);
                } else if (position == 7) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/7.jpg",bitmapBgDisplayConfig);
                } else if (position == 8) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/8.jpg",bitmapBgDisplayConfig);
                } else if (position == 9) {
                    bitmapUtils.display(rl_lock, "http://images.example/cctu/9.jpg",bitmapBgDisplayConfig);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private Drawable getDrawableFromNet(String uri) {
        return null;
    }

    /**
     * Builds one full-screen ImageView per page, loading image n.jpg for page n. getCount and both
     * if-chains must cover the same positions, 0 to 9.
     */
    private class LockVpAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return 10;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(LockActivity.this);
            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (position == 0) {
                bitmapUtils.display(iv, "http://images.example/cctu/0.jpg");
            } else if (position == 1) {
                bitmapUtils.display(iv, "http://images.example/cctu/1.jpg");
            } else if (position == 2) {
                bitmapUtils.display(iv, "http://images.example/cctu/2.jpg");
            } else if (position == 3) {
                bitmapUtils.display(iv, "http://images.example/cctu/3.jpg");
            } else if (position == 4) {
                bitmapUtils.display(iv, "http://images.example/cctu/4.jpg");
            } else if (position == 5) {
                bitmapUtils.display(iv, "http://images.example/cctu/5.jpg");
            } else if (position == 6) {
                bitmapUtils.display(iv, "http://images.example/cctu/6.jpg");
            } else if (position == 7) {
                bitmapUtils.display(iv, "http://images.example/cctu/7.jpg");
            } else if (position == 8) {
                bitmapUtils.display(iv, "http://images.example/cctu/8.jpg");
            } else if (position == 9) {
                bitmapUtils.display(iv, "http://images.example/cctu/9.jpg");
            }
            // The view is added to the container and also returned as the page key. That is why
            // isViewFromObject compares by identity and destroyItem casts the key back to a View.
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 背景图片显示设置
     */
    private void setBgBitmapConfit() {
        bitmapBgDisplayConfig = new BitmapDisplayConfig();
        // Caps the decoded size of background bitmaps through the loader's maximum-size setting.
        BitmapSize bitmapSize = new BitmapSize(4,2);
        bitmapBgDisplayConfig.setBitmapMaxSize(bitmapSize);
        // A solid color shows while a background loads, and the splash image shows if the load
        // fails.
        bitmapBgDisplayConfig.setLoadingDrawable(getResources().getDrawable(R.color.background_floating_material_dark));
        bitmapBgDisplayConfig.setLoadFailedDrawable(getResources().getDrawable(R.mipmap.splash));
    }

    /**
     * 设置时间和日期
     */
    public void setTimeAndDate() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, so January (0) becomes 1 for display.
        int month = c.get(Calendar.MONTH);
        month++;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int week = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). After the decrement Sunday is 0 and
        // Monday to Saturday are 1 to 6, matching the branches.
        week--;
        if (week == 1) {
            tv_week.setText("星期一");
        } else if (week == 2) {
            tv_week.setText("星期二");
        } else if (week == 3) {
            tv_week.setText("星期三");

        } else if (week == 4) {
            tv_week.setText("星期四");
        } else if (week == 5) {
            tv_week.setText("星期五");
        } else if (week == 6) {
            tv_week.setText("星期六");

        } else if (week == 0) {
            tv_week.setText("星期日");

        }
        tv_date.setText(month + "月" + day + "日");
        // The thread sleeps before its first tick, so tv_time is first filled about one second
        // after the screen opens.
        new TimeThread().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request queue, so a reward request still pending when the activity is
        // destroyed does not deliver its callbacks.
        mQueue.stop();
    }

    /**
     * 启动服务
     */
    private void startService() {
        //启动服务
        intentService = new Intent(this, LockScreenService.class);
        // Called on every creation of the activity. startService delivers a new start to an
        // already running service rather than creating a second one.
        startService(intentService);
    }


    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close the lock screen. Other keys
        // keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void addListener() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width= dm.widthPixels;
        // Drives the slide gesture. DOWN records bounds and target edges, MOVE repositions the
        // handle and sets a flag when it is over a target, and UP acts on the flag and resets the
        // handle.
        iv_drag.setOnTouchListener(new View.OnTouchListener() {
            private int height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        System.out.println("----------event.getRawX()"+event.getRawX()+"event.getRawY()"+event.getRawY());
                        System.out.println("----------event.getX()"+event.getX()+"event.getY()"+event.getY());
                        mx = (int) event.getRawX();
                        my = (int) (event.getRawY()-50);
                        // Example with width 1080 and the left icon's right edge at 150: at mx =
                        // 100 the handle snaps onto the icon and left_flag is set; at mx = 300 it
                        // is centred on the finger. When mx equals exactly 540, neither branch
                        // runs and the handle stays where it is.
                        if(mx<(width/2)){
                            if(mx<leftImageView_right){
                                v.layout(leftImageView_left, top, leftImageView_right, bottom);
                                left_flag=true;
                            }else{
                                v.layout(mx-iv_drag.getWidth() / 2, top, mx + iv_drag.getWidth() / 2, bottom);
                                left_flag=false;
                            }
                        }else if(mx>(width/2)){
                            // The handle follows the finger only while its right edge stays inside
                            // the right icon's right edge. The check below then snaps it onto the
                            // icon once the finger passes the icon's left edge.
                            if(mx+(iv_drag.getWidth() / 2)<rightImageView_right){
                                v.layout(mx-iv_drag.getWidth() / 2, top, mx + iv_drag.getWidth() / 2, bottom);
                            }
                            if(mx>rightImageView_left){
                                v.layout(rightImageView_left, top, rightImageView_right, bottom);
                                right_flag=true;
                            }else{
                                v.layout(mx-iv_drag.getWidth() / 2, top, mx + iv_drag.getWidth() / 2, bottom);
                                right_flag=false;
                            }

                        }
                        break;

                    case MotionEvent.ACTION_DOWN:
                        leftImageView_left=leftImageView.getLeft();
                        leftImageView_right=leftImageView.getRight();
                        rightImageView_right=rightImageView.getRight();
                        rightImageView_left=rightImageView.getLeft();
                        System.out.println("leftImageView_left:"+leftImageView_left+"rightImageView_right:"+rightImageView_right);
                        //按下时切换图片
                        iv_drag.setImageDrawable(getResources().getDrawable(R.mipmap.lock_slide_icon_pressed));
                        System.out.println("event.getRawX()" + event.getRawX() + "event.getRawY()" + event.getRawY());
                        System.out.println("event.getX()" + event.getX() + "event.getY()" + event.getY());
                        // Each edge is read from the handle's layout at the moment of the press,
                        // not from a fixed value.
                        height = (int) (event.getRawY() - 50);
                        System.out.println("v.getTop()"+v.getTop()+"event.getBottom()"+v.getBottom()+"v.getLeft()"+v.getLeft()+"v.getRight"+v.getRight());
                        left = v.getLeft();
                        right = v.getRight();
                        top = v.getTop();
                        bottom = v.getBottom();
                        break;
                    case MotionEvent.ACTION_UP:
                        if(right_flag==true){
                            // num is 1 to 10, and num % 4 == 0 only for 4 and 8. So about 2 in 10
                            // right slides ask the server for a reward, and the rest close the
                            // screen at once.
                            int num=new Random().nextInt(10)+1;
                            if(num%4==0){
                                openServerGetCash();
                            }else{
                                LockActivity.this.finish();
                            }
                        }else if(left_flag==true){
                            // Nothing here closes the screen, so a left slide shares and leaves
                            // the lock screen open.
                            SharedSdkUtil sharedSdkUtil = new SharedSdkUtil(LockActivity.this);
                            sharedSdkUtil.showShare();
                        }
                        right_flag=false;
                        left_flag=false;
                        // Returns the handle to its bounds from ACTION_DOWN, whatever action ran
                        // above.
                        v.layout(left, top, right, bottom);
                        //移动完成后切换图片
                        iv_drag.setImageDrawable(getResources().getDrawable(R.mipmap.lock_slide_icon_normal_no_quick_launcher));
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener after
                // the DOWN.
                return true;
            }
        });
    }

    /**
     * Closes the screen only in the callbacks, so the activity stays open until the server answers
     * or the request fails.
     */
    private void openServerGetCash() {

        huadongMap.put("tel", tel);
        huadongMap.put("pwd", pwd);
        String slidCashUrl = "http://api.example/ashx/user_com.ashx?action=huasuo";
        JsonObjectRequest jsonObjectRequest = NetUtils.postRequest(slidCashUrl, huadongMap, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("TAG---", response.toString());
                Gson gson = new Gson();
                SmsCodeBean bean = gson.fromJson(response.toString(), SmsCodeBean.class);
                // A msg of "1" means a reward was granted; any other value shows the server's
                // msbox text with a no-reward note.
                Toast.makeText(LockActivity.this,"1".equals(bean.msg)?"本次获取收益0.1元":bean.msbox+",本次无收益",Toast.LENGTH_SHORT).show();
                LockActivity.this.finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //网络出错时弹出网络出错的吐司
                 Toast.makeText(LockActivity.this,"网络出错了,本次无收益",Toast.LENGTH_SHORT).show();
                 LockActivity.this.finish();
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 时间线程
     */
    class TimeThread extends Thread {
        @Override
        public void run() {
            // Ticks once a second until the activity is destroyed. The check runs only between
            // sleeps, so the thread can outlive the activity by up to one second.
            while (!isDestroyed()) {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
