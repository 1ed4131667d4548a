/*
 * Checks the 我的客户 screens against the stub server: the summary screen's counts per category,
 * today's new ones and the two referrers, and the category list screen that loads ten customers a
 * page as the list is scrolled to its end. The summary test adds one more customer to the server
 * section before building the screen, then taps each category row to check the type it passes on.
 * The list test swaps the handler of 390114 for a failing one and back, to show a failed page is
 * fetched again on the next scroll.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvanix.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

/** 我的客户: the summary of 190114 and the paged category lists of 390114. */
public class CustomerScreensTest extends ServerTestCase {

    static ShadowActivity shadow(Activity a) {
        return Shadow.extract(a);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryCountsEachCategoryAndTodaysNewOnes() {
        // one more indirect promoter, created today, under the direct customer 13500000001
        server.state.section("customers").add(JSON.parseObject("{\"phone\":\"13300000009\",\"linkPerson\":\"孙九\","
                + "\"freezeStatus\":\"10B\",\"isTuiguang\":\"1\",\"referrer\":\"13500000001\",\"daysAgo\":0}"));
        WodeKehuActivity a = Robolectric.buildActivity(WodeKehuActivity.class).setup().get();
        // The counts come from an asynchronous answer, so the test waits until the total leaves 0.
        waitFor(() -> !text(a, R.id.kehu_shuzi).equals("0"));

        assertEquals("17", text(a, R.id.kehu_shuzi)); // 13 direct + 4 indirect
        assertEquals("11", text(a, R.id.yiji));
        assertEquals("2", text(a, R.id.yiji_xz));
        assertEquals("2", text(a, R.id.zhituiguang_shuliang));
        assertEquals("1", text(a, R.id.zhituiguang_xinzeng));
        assertEquals("2", text(a, R.id.erji));
        assertEquals("1", text(a, R.id.erji_xz));
        assertEquals("2", text(a, R.id.jiantuiguang_shuliang));
        assertEquals("1", text(a, R.id.jiantuiguang_xinzeng));
        assertEquals("137****7000", text(a, R.id.tv_tuiguang));
        assertEquals("王五商行", text(a, R.id.tv_tuiguang_name));
        assertEquals("139****9000", text(a, R.id.tv_daili));
        assertEquals("星联代理", text(a, R.id.tv_daili_name));

        // The four rows open the list screen with types 1 to 4 in this order.
        int[] rows = {R.id.yijikehu, R.id.yijituiguang_ll, R.id.erjikehu, R.id.erjituiguang_ll};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            Intent next = shadow(a).getNextStartedActivity();
            assertEquals(WodeKehuItemActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), next.getStringExtra("type"));
        }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void categoryListLoadsTenAPageUntilTheLast() {
        Intent in = new Intent().putExtra("type", "1");
        // visible() lays the list out, which the visible positions below need.
        WodeKehuItemActivity a = Robolectric.buildActivity(WodeKehuItemActivity.class, in).setup().visible().get();
        ListView list = (ListView) a.findViewById(R.id.kehu_list);
        waitFor(() -> list.getCount() == 10);
        assertEquals("普通直推", text(a, R.id.kehu_text));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("135****0001", text(row, R.id.kehu_phone));
        assertEquals("李一", text(row, R.id.kehu_name));
        assertEquals("普通直推", text(row, R.id.kehu_lev_name));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.kehu_data));
        assertEquals("未认证", text(list.getAdapter().getView(1, null, list), R.id.kehu_name));

        waitFor(() -> list.getLastVisiblePosition() == 9);
        // a page that fails comes with the next scroll
        AtomicInteger refreshed = new AtomicInteger();
        // Counts adapter refreshes, so the test can tell when the failed page has been handled
        // although the count stays at 10.
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed.incrementAndGet();
            }
        });
        // failing returns the handler it replaced, which is put back below.
        stubserver.Handler own = failing("390114");
        // An idle scroll with the last row shown asks for the next page.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> refreshed.get() == 1);
        server.on("390114", own);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The 11 customers of this category (the 11 on the summary) come as ten and then one.
        waitFor(() -> list.getCount() == 11);
        waitFor(() -> list.getLastVisiblePosition() == 10);
        // With no more pages, another scroll only shows a toast and the count stays 11.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("没有更多交易信息了", toast());
        assertEquals(11, list.getCount());
    }
}
