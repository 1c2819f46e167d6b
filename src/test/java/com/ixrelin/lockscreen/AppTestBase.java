package com.ixrelin.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import server.AppServer;

/** Starts the server stand-in for each test and points the app at it through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;

    @Before
    public void startServer() {
        server = AppServer.start(0);
        useProxy(server.port());
        // CacheUtils keeps the preferences of the first context it saw; each test has a new app
        CacheUtils.setmSharedPreferences(null);
    }

    @After
    public void stopServer() {
        server.stop();
        // passwords go in the POST body, never into a URL that the server's log keeps
        for (String line : server.log()) {
            assertFalse(line, line.contains("pwd="));
        }
    }

    protected static void useProxy(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** One POST to the server stand-in, its parameters in the form body as the app sends them. */
    protected static JSONObject api(String ashx, String action, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/ashx/" + ashx + ".ashx?action=" + action)
                .openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Registers a user through sendsms and reg. */
    protected void register(String tel, String pwd) throws Exception {
        api("common", "sendsms", "tel", tel);
        api("common", "reg", "tel", tel, "pwd", pwd, "code", server.lastCode(tel));
    }

    /** Registers a user and saves the session the way LoginActivity does. */
    protected void logIn(String tel, String pwd) throws Exception {
        register(tel, pwd);
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "login_success_username", tel);
        CacheUtils.putString(RuntimeEnvironment.getApplication(), "login_success_password", pwd);
    }

    /** Starts MainActivity as the launcher does and waits for the session check to open the tabs. */
    protected MainActivity startMain() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        waitFor(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_home)).getAdapter() != null);
        return main;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Adapter adapter(ListView list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
