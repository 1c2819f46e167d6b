/*
 * Tests the lock screen: its launch from the service on screen-off, the conditions under which it
 * closes at once, its date, pictures and background, and the knob gestures. Network state is faked
 * through the ConnectivityManager shadow. Each test starts connected on mobile and changes that
 * only where needed. Most tests build LockActivity through lock(), which also lets delayed
 * main-looper work run before any checks.
 */
package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixrelin.lockscreen.activity.LockActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.service.LockScreenService;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.URL;
import java.time.Duration;
import java.util.Calendar;

public class LockTest extends AppTestBase {
    /**
     * Set before each test by connect() and used for the shadowed system services and preference
     * reads.
     */
    private Application app;

    @Before
    public void connect() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts on a connected mobile network; the tests that need wifi or no network
        // replace this.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    private void network(int type) {
        // The arguments are the detailed state, network type, subtype 0, available true and state
        // CONNECTED, so the app sees a live network of the given type.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static LockActivity lock() {
        LockActivity lock = Robolectric.setupActivity(LockActivity.class);
        // Advances the looper's fake clock by 200 ms so work that LockActivity posts with a delay
        // during setup runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return lock;
    }

    /** Drags the knob from its place to x and lets go. */
    private static void slide(LockActivity lock, float x) {
        View knob = lock.findViewById(R.id.iv_drag);
        // The vertical centre of the knob; every event keeps this y, so only x changes during the
        // drag.
        float y = knob.getTop() + knob.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // DOWN at the knob's centre, MOVE to x, UP at x, all at time t; the view sees a complete
        // drag that ends at x.
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, knob.getLeft() + knob.getWidth() / 2f, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void screenOffOpensTheLockScreenWithDateAndPictures() throws Exception {
        logIn("13700000001", "pw");
        startMain();
        // Starting main must launch the service. The test builds it from that intent and calls
        // only create, which must be enough for the service to react to screen-off.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LockScreenService.class, service).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the queued broadcast delivery so the receiver has fired before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), opened.getComponent().getClassName());
        // NEW_TASK is required when an activity is started from a context that is not an activity,
        // as here from the service.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LockActivity lock = lock();
        assertFalse(lock.isFinishing());
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1: in March it returns 2, shown as "3月".
        // DAY_OF_WEEK counts from 1 for Sunday, hence −1 to index days.
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日", text(lock, R.id.tv_date));
        String[] days = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        assertEquals(days[c.get(Calendar.DAY_OF_WEEK) - 1], text(lock, R.id.tv_week));
        View pager = lock.findViewById(R.id.vp_lock);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // Both pictures load off the main thread; the test waits until the page background and the
        // first pager image are bitmaps.
        waitFor(() -> lock.findViewById(R.id.rl_lock).getBackground() instanceof BitmapDrawable
                && ((ImageView) ((android.view.ViewGroup) pager).getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backgroundFollowsThePicturesPage() throws Exception {
        logIn("13700000007", "pw");
        LockActivity lock = lock();
        View background = lock.findViewById(R.id.rl_lock);
        ((ViewPager) lock.findViewById(R.id.vp_lock)).setCurrentItem(3);
        // Downloads the picture for page 3 directly and samples pixel (1,1) as the colour the
        // background must take.
        int colour = BitmapFactory.decodeStream(new URL("http://images.example/cctu/3.jpg").openStream()).getPixel(1, 1);
        waitFor(() -> background.getBackground() instanceof BitmapDrawable
                && close(((BitmapDrawable) background.getBackground()).getBitmap().getPixel(0, 0), colour));
    }

    private static boolean close(int a, int b) {
        // Sums the absolute channel differences and accepts below 24: differences of 10, 10 and 3
        // give 23 and pass; 8, 8 and 8 give 24 and fail.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    public void lockScreenClosesAtOnceWhenItMustNotShow() throws Exception {
        logIn("13700000002", "pw");
        MainActivity main = startMain();
        main.findViewById(R.id.sv_suoping).performClick();
        // The default here is true, so this passes only if the switch stored false.
        assertFalse(CacheUtils.getBoolean(app, "islockchecked", true));
        assertTrue(lock().isFinishing());

        CacheUtils.putBoolean(app, "islockchecked", true);
        // With wifi-only set while on mobile, the lock screen closes; once the network is wifi, it
        // stays.
        CacheUtils.putBoolean(app, "isWifiKeySet", true);
        assertTrue(lock().isFinishing());
        network(ConnectivityManager.TYPE_WIFI);
        assertFalse(lock().isFinishing());

        // An empty stored user name makes the lock screen close again, even with lock and wifi
        // conditions met.
        CacheUtils.putString(app, "login_success_username", "");
        assertTrue(lock().isFinishing());
    }

    @Test
    public void withoutNetworkOrCachedPictureItShowsTheSplash() throws Exception {
        logIn("13700000003", "pw");
        // A null active network means no connection; this new account also has no cached picture,
        // so the picture pager is hidden.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, lock().findViewById(R.id.vp_lock).getVisibility());
    }

    @Test
    public void slidingTheKnobRightUnlocks() throws Exception {
        logIn("13700000004", "pw");
        LockActivity lock = lock();
        View right = lock.findViewById(R.id.iv_right);
        // Drops the knob on the centre of the right-hand icon.
        slide(lock, right.getLeft() + right.getWidth() / 2f);
        waitFor(lock::isFinishing);
    }

    @Test
    public void theClockStopsWhenTheLockScreenIsGone() throws Exception {
        logIn("13700000008", "pw");
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        // The count taken while the activity is alive is the baseline. Strict less-than after
        // destroy means only this activity's clock thread has to end, whatever threads earlier
        // tests left.
        long clocks = clocks();
        lock.pause().stop().destroy();
        waitFor(() -> clocks() < clocks);
    }

    private static long clocks() {
        // Counts live threads by simple class name, so any class named TimeThread matches,
        // whatever its package.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("TimeThread")).count();
    }

    @Test
    public void slidingTheKnobLeftSharesTheApp() throws Exception {
        logIn("13700000005", "pw");
        LockActivity lock = lock();
        // An x of 1 drops the knob at the far left edge.
        slide(lock, 1);
        Intent chooser = shadowOf(lock).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, whose text must contain the app's
        // share phrase.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("晨屏 解锁 公益 广告"));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void backDoesNotCloseTheLockScreen() throws Exception {
        logIn("13700000006", "pw");
        LockActivity lock = lock();
        // A complete back press, down then up, is sent so either handling point is exercised.
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(lock.isFinishing());
    }
}
