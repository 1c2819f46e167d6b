/*
 * Tests the rank tab's four boards and the task tab's notice and cooperation lists, reading the
 * fragments that the nested ViewPagers host. Earnings are made on the server through the api
 * helper, so ranks and amounts follow from those calls. Some tests point the app's proxy at a
 * closed port or at a local server that answers with empty results, to reach the error and
 * placeholder panels. Proxy changes apply to requests made after them.
 */
package com.ixrelin.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ixrelin.lockscreen.activity.GongGaoDetailActivity;
import com.ixrelin.lockscreen.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class RankTaskTest extends AppTestBase {
    /**
     * One list id per rank page, in the same order as the page titles asserted below.
     */
    private static final int[] RANK_LISTS = {R.id.lv_paihang_fragment_day, R.id.lv_paihang_fragment_week,
            R.id.lv_paihang_fragment_month, R.id.lv_paihang_fragment_total};

    /**
     * Registers tel with password "p", optionally signs in once, then calls huasuo the given
     * number of times.
     */
    private void earner(String tel, boolean sign, int slides) throws Exception {
        register(tel, "p");
        if (sign) {
            api("user_com", "user_sign", "tel", tel, "pwd", "p");
        }
        for (int i = 0; i < slides; i++) {
            api("user_com", "huasuo", "tel", tel, "pwd", "p");
        }
    }

    private static View page(MainActivity main, int i) throws Exception {
        ViewPager vp = (ViewPager) main.findViewById(R.id.vp_paihang);
        vp.setCurrentItem(i);
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>". The
        // rank tab is position 1 of vp_home, and its child manager holds the four board fragments.
        FragmentManager fm = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_home + ":1").getChildFragmentManager();
        // The board fragment exists only after the pager creates it for the selected item, so the
        // test waits for it.
        waitFor(() -> fm.findFragmentByTag("android:switcher:" + R.id.vp_paihang + ":" + i) != null);
        return fm.findFragmentByTag("android:switcher:" + R.id.vp_paihang + ":" + i).getView();
    }

    @Test
    public void rankListsShowServerOrderWithMedals() throws Exception {
        logIn("13800000000", "p");
        // Expected totals: 0.50 for a sign-in plus 0.10 per huasuo. 0002 gets 0.50 + 2×0.10 =
        // 0.70, 0004 0.60, 0003 0.50, 0001 0.20 and the logged-in 0000 0.00; every board expects
        // this same order.
        earner("13800000001", false, 2);
        earner("13800000002", true, 2);
        earner("13800000003", true, 0);
        earner("13800000004", true, 1);
        MainActivity main = startMain();
        main.findViewById(R.id.rb_rank).performClick();
        String[] titles = {"日榜", "周榜", "月榜", "总榜"};
        String[] names = {"138****0002", "138****0004", "138****0003", "138****0001", "138****0000"};
        String[] money = {"0.70", "0.60", "0.50", "0.20", "0.00"};
        for (int i = 0; i < 4; i++) {
            ListView list = (ListView) page(main, i).findViewById(RANK_LISTS[i]);
            assertEquals(titles[i], ((ViewPager) main.findViewById(R.id.vp_paihang)).getAdapter().getPageTitle(i));
            waitFor(() -> list.getAdapter() != null);
            assertEquals(5, adapter(list).getCount());
            for (int r = 0; r < 5; r++) {
                View row = adapter(list).getView(r, null, list);
                assertEquals(names[r], text(row, R.id.tv_user_name));
                assertEquals(money[r], text(row, R.id.tv_all_money));
                // The top three rows carry a medal background and empty text; from the fourth row
                // the text is the rank number, so r = 3 shows "4".
                if (r < 3) {
                    assertNotNull(row.findViewById(R.id.tv_left).getBackground());
                }
                assertEquals(r < 3 ? "" : String.valueOf(r + 1), text(row, R.id.tv_left));
            }
        }
    }

    @Test
    public void unreachableServerShowsNetError() throws Exception {
        logIn("13800000000", "p");
        MainActivity main = startMain();
        // Binds a free port and closes it at once, so nothing listens there and requests through
        // that proxy fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            useProxy(closed.getLocalPort());
        }
        main.findViewById(R.id.rb_rank).performClick();
        // Index 1 is the week board.
        View week = page(main, 1);
        waitFor(() -> week.findViewById(R.id.rl_net_error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, week.findViewById(R.id.lv_paihang_fragment_week).getVisibility());
        assertEquals("网络错误", text(week, R.id.tv_error));
    }

    @Test
    public void noticesAndCooperationOpenTheirDetail() throws Exception {
        logIn("13800000000", "p");
        MainActivity main = startMain();
        main.findViewById(R.id.rb_task).performClick();
        // The second item of each list must open the detail screen with the given title and aid.
        opensDetail(main, R.id.rb_gonggao, R.id.lv_tasklist_fragment_left, "公告详情", "102",
                "锁屏赚钱上线啦", "签到规则说明", "提现审核时间调整");
        opensDetail(main, R.id.rb_hezuo, R.id.lv_tasklist_fragment_right, "合作详情", "202",
                "诚邀广告合作伙伴", "商城入驻招商");
    }

    private static void opensDetail(MainActivity main, int tab, int listId, String title, String aid,
                                    String... titles) throws Exception {
        main.findViewById(tab).performClick();
        waitFor(() -> main.findViewById(listId) != null && ((ListView) main.findViewById(listId)).getAdapter() != null);
        ListView list = (ListView) main.findViewById(listId);
        assertEquals(titles.length, adapter(list).getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(adapter(list).getView(i, null, list), R.id.tv_gonggao));
        }
        // Clicks position 1, the second row, with a null view and id 0; the list's click handler
        // must not rely on them.
        list.performItemClick(null, 1, 0);
        Intent next = nextStarted(main);
        assertEquals(GongGaoDetailActivity.class.getName(), next.getComponent().getClassName());
        GongGaoDetailActivity detail = Robolectric.buildActivity(GongGaoDetailActivity.class, next).setup().get();
        assertEquals(title, ((Toolbar) detail.findViewById(R.id.index_toolbar)).getTitle());
        assertEquals("http://api.example/detail.aspx?wid=35&aid=" + aid,
                shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
    }

    private static void showsPlaceholder(MainActivity main, int panel, String status) throws Exception {
        // Waits for the panel to exist and show the given status text; a panel that is not yet
        // inflated counts as not ready.
        waitFor(() -> main.findViewById(panel) != null && status.equals(text(main.findViewById(panel), R.id.tv_status)));
        assertEquals(View.VISIBLE, main.findViewById(panel).getVisibility());
    }

    @Test
    public void emptyListsShowPlaceholdersAndALaterLoadShowsTheList() throws Exception {
        // A loopback server on a free port answers every path with status 1 and an empty results
        // array, which drives both lists to their placeholders.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> {
            byte[] body = "{\"status\":1,\"results\":[]}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        empty.start();
        try {
            useProxy(empty.getAddress().getPort());
            MainActivity main = startMain();
            main.findViewById(R.id.rb_task).performClick();
            showsPlaceholder(main, R.id.rl_no_gonggao, "暂无公告");
            main.findViewById(R.id.rb_hezuo).performClick();
            showsPlaceholder(main, R.id.rl_no_hezuo, "暂无合作");
            // Pointing back at the shared server and clicking the notice tab again must reload,
            // show three items and make the list visible.
            useProxy(server.port());
            main.findViewById(R.id.rb_gonggao).performClick();
            ListView notices = (ListView) main.findViewById(R.id.lv_tasklist_fragment_left);
            waitFor(() -> adapter(notices).getCount() == 3);
            assertEquals(View.VISIBLE, notices.getVisibility());
        } finally {
            // Stops at once in finally, so the local server does not outlive a failing test.
            empty.stop(0);
        }
    }
}
