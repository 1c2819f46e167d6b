/*
 * Tests the More tab and its screens against the test server. These cover the cash-out record list
 * with its pull-to-page and pull-to-reload, its empty and error panels, the wifi-only switch, and
 * the launch of each row's screen, including after main is recreated. Activities are built from
 * the intents they were started with. open() waits out any dialog shown during the first load, so
 * later reads see loaded content. The private refresh listener is read by reflection so pulls can
 * be triggered without gestures.
 */
package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixrelin.lockscreen.activity.ContactServiceActivity;
import com.ixrelin.lockscreen.activity.CooperationActivity;
import com.ixrelin.lockscreen.activity.FlowControlActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.ixrelin.lockscreen.activity.WithdrawalInfoActivity;
import com.ixrelin.lockscreen.activity.ZhifubaoRechargeActivity;
import com.ixrelin.lockscreen.activity.user.ChangePwdActivity;
import com.ixrelin.lockscreen.utils.CacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class MoreTest extends AppTestBase {

    /**
     * One account serves every test here; each test that needs a login logs it in first.
     */
    private static final String TEL = "13800000001";
    private static final String PWD = "pw1";

    private static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        // Waits until no dialog is showing, or none was ever shown, so reads after this see the
        // screen after its first load.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    private static WithdrawalInfoActivity records() throws Exception {
        // A null intent is passed because the record screen needs no extras.
        return open(WithdrawalInfoActivity.class, null);
    }

    private static PullToRefreshListView list(Activity a) {
        return (PullToRefreshListView) a.findViewById(R.id.lv_withdrawal);
    }

    private static String row(Adapter adapter, ListView lv, int position, int id) {
        // Builds the row at position with no recycled view and reads the text of the given child.
        return text(adapter.getView(position, null, lv), id);
    }

    @Test
    public void withdrawalRecordsShowTheUsersLogAndPageOnPullUp() throws Exception {
        logIn(TEL, PWD);
        api("user_com", "user_sign", "tel", TEL, "pwd", PWD);
        // Index 0 withdraws 0.10 and ten more withdraw 0.01 each. That makes eleven records, one
        // more than the ten rows of the first page, so the 0.10 record, being oldest, shows only
        // after paging.
        for (int i = 0; i < 11; i++) {
            api("user_com", "tixian", "tel", TEL, "pwd", PWD, "cardnum", "a@b.c", "cardname", "张三",
                    "money", i == 0 ? "0.10" : "0.01");
        }
        WithdrawalInfoActivity a = records();
        PullToRefreshListView lv = list(a);
        ListView inner = lv.getRefreshableView();
        assertEquals(View.VISIBLE, lv.getVisibility());
        Adapter adapter = adapter(inner);
        assertEquals(10, adapter.getCount());
        // Newest first: row 0 is a 0.01 request, and its status label reads as asserted.
        assertEquals("0.01", row(adapter, inner, 0, R.id.tv_apply_money));
        assertEquals("正在审核", row(adapter, inner, 0, R.id.tv_tixian_status));

        // The listener field is private in the library, so reflection is the only way to call the
        // pull callbacks directly.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(lv);
        useProxy(1); // a pull that fails skips no page
        pull.onPullUpToRefresh(lv);
        // Port 1 has no proxy behind it, so the pull fails and the list is hidden.
        waitFor(() -> lv.getVisibility() == View.GONE);
        useProxy(server.port());
        pull.onPullUpToRefresh(lv);
        waitFor(() -> lv.getVisibility() == View.VISIBLE);
        // The retried pull adds the eleventh row, and index 10 is the oldest, 0.10 request.
        assertEquals(11, adapter(inner).getCount());
        assertEquals("0.10", row(adapter(inner), inner, 10, R.id.tv_apply_money));

        api("user_com", "tixian", "tel", TEL, "pwd", PWD, "cardnum", "a@b.c", "cardname", "张三", "money", "0.02");
        pull.onPullDownToRefresh(lv); // reloads page one, the newest record first
        // The count leaving 11 marks the list being replaced by the reloaded first page.
        waitFor(() -> adapter(inner).getCount() != 11);
        assertEquals("0.02", row(adapter(inner), inner, 0, R.id.tv_apply_money));
    }

    @Test
    public void withdrawalRecordsShowEmptyNoticeAndNetworkErrorPanel() throws Exception {
        logIn(TEL, PWD);
        WithdrawalInfoActivity empty = records();
        // With no records, the error panel shows the empty-data text and the list is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_net_error).getVisibility());
        assertEquals(View.GONE, list(empty).getVisibility());
        assertEquals("暂无提现数据", text(empty, R.id.tv_error));

        // With the server stopped, the request fails and the same panel replaces the list.
        server.stop();
        WithdrawalInfoActivity down = records();
        assertEquals(View.VISIBLE, down.findViewById(R.id.rl_net_error).getVisibility());
        assertEquals(View.GONE, list(down).getVisibility());
    }

    @Test
    public void wifiOnlySwitchIsSavedAndReadBack() {
        // The first click must store true; the default false means an unsaved value cannot pass.
        Robolectric.buildActivity(FlowControlActivity.class).setup().get()
                .findViewById(R.id.sv_wifi_open).performClick();
        assertTrue(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "isWifiKeySet", false));
        // A new activity reads the saved true, so the click flips it to false; the default true
        // means only a stored false passes.
        Robolectric.buildActivity(FlowControlActivity.class).setup().get()
                .findViewById(R.id.sv_wifi_open).performClick();
        assertFalse(CacheUtils.getBoolean(RuntimeEnvironment.getApplication(), "isWifiKeySet", true));
    }

    @Test
    public void eachMoreRowOpensItsScreen() throws Exception {
        logIn(TEL, PWD);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_more).performClick();
        int[] rows = {R.id.rl_aboutus, R.id.rl_sjyz, R.id.rl_txxx, R.id.rl_lxkf, R.id.rl_schz, R.id.rl_llkz, R.id.rl_zfbcz};
        // screens[i] belongs to rows[i]; both the first and fourth rows open
        // ContactServiceActivity.
        Class<?>[] screens = {ContactServiceActivity.class, ChangePwdActivity.class, WithdrawalInfoActivity.class,
                ContactServiceActivity.class, CooperationActivity.class, FlowControlActivity.class,
                ZhifubaoRechargeActivity.class};
        // Waits until the More page's views exist before any row is clicked.
        waitFor(() -> main.findViewById(R.id.rl_aboutus) != null);
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen, built from its intent, must not finish itself during setup.
            assertFalse(open(screens[i].asSubclass(Activity.class), next).isFinishing());
        }
    }

    @Test
    public void moreTabStillOpensItsScreensAfterTheActivityIsRecreated() throws Exception {
        logIn(TEL, PWD);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The pager adapter is set after setup; clicking the tab before that would not select the
        // page.
        waitFor(() -> ((ViewPager) c.get().findViewById(R.id.vp_home)).getAdapter() != null);
        c.get().findViewById(R.id.rb_more).performClick();
        // recreate destroys and rebuilds main, so the tab is selected again on the new instance
        // before its row is clicked.
        MainActivity main = c.recreate().get();
        waitFor(() -> ((ViewPager) main.findViewById(R.id.vp_home)).getAdapter() != null);
        main.findViewById(R.id.rb_more).performClick();
        waitFor(() -> main.findViewById(R.id.rl_aboutus) != null);
        main.findViewById(R.id.rl_aboutus).performClick();
        assertEquals(ContactServiceActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
