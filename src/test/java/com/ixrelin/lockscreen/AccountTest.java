/*
 * Robolectric tests of the account flows (session check at start, login, sign-up, password
 * recovery, password change) against the AppServer that AppTestBase starts for each test. Each
 * test drives real activities by typing into fields and clicking, then runs the main looper with
 * waitFor until asynchronous replies land. It then checks toasts, the next started activity,
 * values saved through CacheUtils and, through loginMsg, what the server itself now accepts.
 */
package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.user.ChangePwdActivity;
import com.ixrelin.lockscreen.activity.user.FindPwdActivity;
import com.ixrelin.lockscreen.activity.user.LoginActivity;
import com.ixrelin.lockscreen.activity.user.SignActivity;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String saved(String key) {
        // The null default separates a key that was never written (null) from one cleared to an
        // empty string.
        return CacheUtils.getString(RuntimeEnvironment.getApplication(), key, null);
    }

    private static String loginMsg(String tel, String pwd) throws Exception {
        // The server answers msg "1" when the pair logs in and "0" when it does not, as the tests
        // below assert.
        return api("common", "login", "tel", tel, "pwd", pwd).getString("msg");
    }

    /**
     * Set by openForResult and read by handBack, so the two must be called in that order for the
     * same screen.
     */
    private Intent request;

    /** Runs the screen LoginActivity opened for a result; handBack returns its result. */
    private <T extends Activity> T openForResult(LoginActivity login, Class<T> cls) {
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        // A request code of zero or more shows the screen was started for a result, not with plain
        // startActivity.
        assertTrue(next.requestCode >= 0);
        request = next.intent;
        return Robolectric.buildActivity(cls, next.intent).setup().get();
    }

    private void handBack(LoginActivity login, Activity screen) throws Exception {
        // Waiting until the screen is finishing lets its asynchronous work complete. The recorded
        // result code and intent are then delivered to the login screen as onActivityResult.
        waitFor(screen::isFinishing);
        ShadowActivity result = shadowOf(screen);
        shadowOf(login).receiveResult(request, result.getResultCode(), result.getResultIntent());
    }

    @Test
    public void freshStartLandsOnLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no saved session, MainActivity finishes and starts LoginActivity. The empty string,
        // rather than null, shows that the start path wrote an empty username.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", saved("login_success_username"));
    }

    @Test
    public void startWithoutNetworkStillOpensTheTabs() throws Exception {
        logIn("13800000007", "secret");
        // The session is saved first and then the server is stopped, so the session check fails
        // with a network error. startMain returning at all proves the pager adapter was still set.
        server.stop();
        startMain();
        assertEquals("网络错误~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredUserLogsInAndReachesTheTabs() throws Exception {
        register("13800000001", "secret");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "secret");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishes after a successful reply. The saved password proves the
        // session was stored, and the main pager then holds four tabs.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("secret", saved("login_success_password"));
        MainActivity main = startMain();
        assertEquals(4, ((android.support.v4.view.ViewPager) main.findViewById(R.id.vp_home)).getAdapter().getCount());
    }

    @Test
    public void loginChecksEmptyFieldsAndShowsRefusal() throws Exception {
        register("13800000002", "secret");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText user = (EditText) login.findViewById(R.id.et_username);
        EditText pwd = (EditText) login.findViewById(R.id.et_password);
        // Each empty field is reported through its red hint instead of a request, starting with
        // the username.
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("手机号码不能为空", user.getHint().toString());
        assertEquals(Color.RED, user.getCurrentHintTextColor());
        user.setText("13800000002");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals("密码不能为空", pwd.getHint().toString());
        pwd.setText("wrong");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // The refusal toast must carry more than its prefix, so some reason text follows. The
        // activity stays open and nothing is saved.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > "登录失败".length());
        assertFalse(login.isFinishing());
        assertNull(saved("login_success_username"));
    }

    @Test
    public void signUpWithTheSentCodeFillsTheLoginForm() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((Toolbar) login.findViewById(R.id.index_toolbar)).getMenu().performIdentifierAction(R.id.bt_sign, 0);
        SignActivity sign = openForResult(login, SignActivity.class);
        type(sign, R.id.et_phonenumber, "13800000003");
        sign.findViewById(R.id.bt_Countdown).performClick();
        // The button's countdown text shows the code request reached the server. lastCode then
        // reads the code the server issued for this number.
        waitFor(() -> text(sign, R.id.bt_Countdown).endsWith("秒后可重发"));
        type(sign, R.id.et_smscode, server.lastCode("13800000003"));
        type(sign, R.id.et_password, "newpass");
        sign.findViewById(R.id.bt_sign).performClick();
        handBack(login, sign);
        assertEquals("13800000003", text(login, R.id.et_username));
        assertEquals("newpass", text(login, R.id.et_password));
        // The returned result fills both login fields, and the server accepts the new pair.
        assertEquals("1", loginMsg("13800000003", "newpass"));
    }

    @Test
    public void findPasswordSetsTheNewOneAndFillsTheLoginForm() throws Exception {
        register("13800000004", "old");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tv_find_pwd).performClick();
        FindPwdActivity find = openForResult(login, FindPwdActivity.class);
        type(find, R.id.et_phonenumber, "13800000004");
        String before = server.lastCode("13800000004");
        find.findViewById(R.id.bt_getSmsCode).performClick();
        waitFor(() -> text(find, R.id.bt_getSmsCode).endsWith("秒后可重发"));
        type(find, R.id.et_smscode, server.lastCode("13800000004"));
        // register already issued one code, so a different last code proves the button sent a new
        // one.
        assertFalse(server.lastCode("13800000004").equals(before));
        type(find, R.id.et_password, "fresh");
        type(find, R.id.et_password_confirm, "fresh");
        find.findViewById(R.id.bt_go).performClick();
        handBack(login, find);
        assertEquals("fresh", text(login, R.id.et_password));
        assertEquals("1", loginMsg("13800000004", "fresh"));
        // After recovery, the new password logs in and the old one is refused.
        assertEquals("0", loginMsg("13800000004", "old"));
    }

    @Test
    public void findPasswordRefusesTwoPasswordsThatDiffer() throws Exception {
        register("13800000005", "old");
        FindPwdActivity find = Robolectric.setupActivity(FindPwdActivity.class);
        type(find, R.id.et_phonenumber, "13800000005");
        // No code is requested here. The mismatch alone keeps the screen open, clears the confirm
        // field, and leaves the old password working.
        type(find, R.id.et_smscode, "1234");
        type(find, R.id.et_password, "one");
        type(find, R.id.et_password_confirm, "two");
        find.findViewById(R.id.bt_go).performClick();
        EditText confirm = (EditText) find.findViewById(R.id.et_password_confirm);
        assertEquals("两次密码输入不一致", confirm.getHint().toString());
        assertEquals("", confirm.getText().toString());
        assertEquals(Color.RED, confirm.getCurrentHintTextColor());
        assertFalse(find.isFinishing());
        assertEquals("1", loginMsg("13800000005", "old"));
    }

    @Test
    public void changePasswordFromTheMoreTabClearsTheSession() throws Exception {
        logIn("13800000006", "old");
        MainActivity main = startMain();
        main.findViewById(R.id.rb_more).performClick();
        // Idling lets the More tab's fragment attach so its rows can be clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_sjyz).performClick();
        Intent next = nextStarted(main);
        assertEquals(ChangePwdActivity.class.getName(), next.getComponent().getClassName());
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        type(change, R.id.et_now_pwd, "old");
        type(change, R.id.et_pwd_new, "new");
        type(change, R.id.et_pwd_new_confirm, "neu");
        change.findViewById(R.id.bt_submit).performClick();
        // A mismatched confirmation is refused locally and the screen stays open.
        assertEquals("两次密码输入不一致", ((EditText) change.findViewById(R.id.et_pwd_new_confirm)).getHint().toString());
        assertFalse(change.isFinishing());
        type(change, R.id.et_pwd_new_confirm, "new");
        change.findViewById(R.id.bt_submit).performClick();
        waitFor(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // A successful change clears the saved username and moves to LoginActivity, and the server
        // then accepts the new password.
        assertEquals("", saved("login_success_username"));
        assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
        assertEquals("1", loginMsg("13800000006", "new"));
    }
}
