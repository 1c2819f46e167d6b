/*
 * Exercises the home screen and the cash-out flow against a live test server. Each test logs in a
 * distinct phone number, so server state from one test does not leak into another. The server's
 * answers are read back through the api helper and compared with what the screens show, rather
 * than with fixed numbers. Screens are driven by clicks, and each new activity is built from the
 * intent the previous one started. Waits cover the work that finishes after a request returns.
 */
package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.ixrelin.lockscreen.activity.ApplyTixianActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.OnlineMallActivity;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class HomeTest extends AppTestBase {
    /**
     * Order matches the grid: cell i is checked against the income field named KINDS[i], so
     * reordering either side breaks the loop below.
     */
    private static final String[] KINDS = {"zuohuashouyi", "youhuashouyi", "yuedushouyi", "qiandaoshouyi",
            "fenxiangshouyi", "qitashouyi"};

    /**
     * Reads element 0 of the results array from the index query, using the same credentials as the
     * logged-in user, so the expected values come from the server itself.
     */
    private static JSONObject income(String tel, String pwd) throws Exception {
        return api("index", "getindexdata", "tel", tel, "pwd", pwd).getJSONArray("results").getJSONObject(0);
    }

    /**
     * Asserts that the next started intent targets cls, then builds the activity from that same
     * intent so any extras it carries reach the new screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    @Test
    public void homeTabShowsTheServersIncome() throws Exception {
        logIn("13900000001", "pw");
        // One sign-in and one huasuo call fill several income fields before the screen loads, so
        // the comparisons below are not all against empty values.
        api("user_com", "user_sign", "tel", "13900000001", "pwd", "pw");
        api("user_com", "huasuo", "tel", "13900000001", "pwd", "pw");
        JSONObject income = income("13900000001", "pw");
        MainActivity main = startMain();
        // The labels fill in only after the request returns; waiting on the total label keeps the
        // reads below from seeing empty text.
        waitFor(() -> text(main, R.id.tv_all_shouyi).length() > 0);
        assertEquals(income.getString("nowdayshouyi"), text(main, R.id.tv_now_day_shouyi));
        assertEquals(income.getString("allshouyi"), text(main, R.id.tv_all_shouyi));
        assertEquals(income.getString("nowmoney"), text(main, R.id.tv_money_num));
        GridView grid = (GridView) main.findViewById(R.id.gv_lock_screen);
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < KINDS.length; i++) {
            assertEquals(income.getString(KINDS[i]), text(grid.getAdapter().getView(i, null, grid), R.id.tv_gvitem_income));
        }
        LineChart chart = (LineChart) main.findViewById(R.id.lc_kline);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart must hold seven points, and the last one, index 6 (7 − 1), must equal today's
        // income parsed as a float, matched within 0.001.
        assertEquals(7, chart.getData().getDataSets().get(0).getEntries().size());
        assertEquals(Float.parseFloat(income.getString("nowdayshouyi")),
                chart.getData().getDataSets().get(0).getEntries().get(6).getVal(), 0.001f);
    }

    @Test
    public void emptyIncomeAnswerShowsDashesInTheGrid() throws Exception {
        logIn("13900000008", "pw");
        MainActivity main = startMain();
        waitFor(() -> text(main, R.id.tv_all_shouyi).length() > 0);
        // Changes the password on the server after the first load, while the app still holds "pw".
        api("user_com", "changepwd", "tel", "13900000008", "pwd", "pw", "newpwd", "pw2");
        // Leaves for the rank tab and comes back, then waits until the first grid cell shows four
        // dashes.
        main.findViewById(R.id.rb_rank).performClick();
        main.findViewById(R.id.rb_lock_screen).performClick();
        GridView grid = (GridView) main.findViewById(R.id.gv_lock_screen);
        waitFor(() -> "----".equals(text(grid.getAdapter().getView(0, null, grid), R.id.tv_gvitem_income)));
    }

    @Test
    public void radioButtonsSwitchTheTabs() throws Exception {
        logIn("13900000002", "pw");
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
        int[] buttons = {R.id.rb_rank, R.id.rb_task, R.id.rb_more, R.id.rb_lock_screen};
        // pages[i] is the pager index expected after clicking buttons[i]; ending on the
        // lock-screen button checks the move back to page 0 as well.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }

    @Test
    public void signInToastsTheServersAnswer() throws Exception {
        logIn("13900000003", "pw");
        MainActivity main = startMain();
        main.findViewById(R.id.bt_qiandao).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String first = ShadowToast.getTextOfLatestToast();
        // The first sign-in must credit 0.50 to qiandaoshouyi.
        assertEquals("0.50", income("13900000003", "pw").getString("qiandaoshouyi"));
        // A second sign-in through the api yields the server's answer for a repeat, which must
        // differ from the first toast; the next button press must then show this same repeat
        // answer.
        String again = api("user_com", "user_sign", "tel", "13900000003", "pwd", "pw").getString("msbox");
        assertNotEquals(again, first);
        // Clears the toast record so the wait below sees only the toast from the second press.
        ShadowToast.reset();
        main.findViewById(R.id.bt_qiandao).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(again, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedPictureBecomesTheAvatarAndIsKept() throws Exception {
        logIn("13900000004", "pw");
        MainActivity main = startMain();
        main.findViewById(R.id.iv_user_icon).performClick();
        // The avatar click must start the image picker for a result, not a plain activity.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("me.nereo.multi_image_selector.MultiImageSelectorActivity", pick.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        // Writes a real 40×30 PNG so the app has an actual file to load from the returned path.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        // Delivers the picker's result as the picker would, with the chosen path in the
        // "select_result" list.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(picture.getPath(), CacheUtils.getString(main, "headpath", ""));
        // The avatar bitmap is 320 wide, not the picture's 40. A freshly started main shows the
        // same width, so the avatar is rebuilt from the stored headpath and not from this
        // activity's memory.
        assertEquals(320, avatarWidth(main));
        assertEquals(320, avatarWidth(startMain()));
    }

    private static int avatarWidth(Activity main) {
        // The casts assume the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException and fails the test.
        return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_user_icon)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void withdrawalRequestIsRecordedByTheServer() throws Exception {
        logIn("13900000005", "pw");
        // One sign-in gives the balance that the request draws on. If it credits 0.50, as the
        // sign-in test asserts, taking 0.30 leaves the 0.2 checked at the end.
        api("user_com", "user_sign", "tel", "13900000005", "pwd", "pw");
        MainActivity main = startMain();
        main.findViewById(R.id.tv_apply_tixian).performClick();
        ApplyTixianActivity apply = open(main, ApplyTixianActivity.class);
        ((EditText) apply.findViewById(R.id.et_zhifubao_num)).setText("alipay@example.com");
        ((EditText) apply.findViewById(R.id.et_zhifubao_name)).setText("张三");
        ((EditText) apply.findViewById(R.id.et_zhifubao_money)).setText("0.30");
        apply.findViewById(R.id.bt_apply_tixian).performClick();
        // On success the screen closes itself, so waiting for isFinishing marks the end of the
        // request.
        waitFor(apply::isFinishing);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The log for this fresh account holds only this request, at index 0; it must carry the
        // name entered and State "0".
        JSONObject record = api("user_com", "tixianlog", "classid", "1", "tel", "13900000005", "pwd", "pw",
                "page", "1", "pagesize", "10").getJSONArray("results").getJSONObject(0);
        assertEquals("张三", record.getString("cardname"));
        assertEquals("0", record.getString("State"));
        assertEquals(0.2, Double.parseDouble(income("13900000005", "pw").getString("nowmoney")), 0.001);
    }

    @Test
    public void withdrawalRequestChecksItsFieldsAndTheBalance() throws Exception {
        logIn("13900000006", "pw");
        // Opened directly, without main, since only the form's own checks are under test.
        ApplyTixianActivity apply = Robolectric.setupActivity(ApplyTixianActivity.class);
        EditText account = (EditText) apply.findViewById(R.id.et_zhifubao_num);
        EditText money = (EditText) apply.findViewById(R.id.et_zhifubao_money);
        // With every field empty, the account field's hint becomes the error text and turns red;
        // no request is sent yet.
        apply.findViewById(R.id.bt_apply_tixian).performClick();
        assertEquals("支付宝账号不能为空", account.getHint().toString());
        assertEquals(Color.RED, account.getCurrentHintTextColor());
        account.setText("alipay@example.com");
        ((EditText) apply.findViewById(R.id.et_zhifubao_name)).setText("张三");
        // With account and name filled but the amount empty, the amount field's hint shows its own
        // error text.
        apply.findViewById(R.id.bt_apply_tixian).performClick();
        assertEquals("提现金额不能为空", money.getHint().toString());
        // This account never signed in, so an amount of 5 exceeds its balance. The server refuses,
        // the toast starts with the failure text, and the screen stays open.
        money.setText("5");
        apply.findViewById(R.id.bt_apply_tixian).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现失败"));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void mallButtonOpensTheShopPage() throws Exception {
        logIn("13900000007", "pw");
        MainActivity main = startMain();
        main.findViewById(R.id.ib_online_mall).performClick();
        OnlineMallActivity mall = open(main, OnlineMallActivity.class);
        assertEquals("在线商城", ((Toolbar) mall.findViewById(R.id.index_toolbar)).getTitle().toString());
        // The WebView's last loaded URL must be the shop address, checked through its Robolectric
        // shadow.
        assertEquals("http://www.shop.example/", shadowOf((WebView) mall.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }
}
