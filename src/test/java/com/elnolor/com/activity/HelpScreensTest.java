/*
 * Starts the help, FAQ, loan and system screens with Robolectric, taps one row on each, and builds
 * the next screen from the intent the tap started, as the app would. Each page's title is read
 * from its header, and its back button must finish it. For the help page the address loaded into
 * the web view is checked, and for the FAQ page the drawable shown; these tests need no stub
 * server.
 */
package com.elnolor.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanix.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowWebView;

/** The help, FAQ, loan and system screens, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    private static String title(Activity a) {
        // Every screen here shows its title in the same tv_title_des view.
        return ((TextView) a.findViewById(R.id.tv_title_des)).getText().toString();
    }

    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // The tapped screen's next started intent, or null if the tap started nothing.
        return ((ShadowActivity) Shadow.extract(a)).getNextStartedActivity();
    }

    private static void assertBackCloses(Activity a) {
        a.findViewById(R.id.ll_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpRowOpensItsPageInH5() {
        HelpActivity_ help = Robolectric.setupActivity(HelpActivity_.class);
        assertEquals("使用帮助", title(help));
        Intent next = tap(help, R.id.ll_shuaka);
        assertEquals(H5Activity_.class.getName(), next.getComponent().getClassName());

        // Built from the help screen's intent, so the page gets its title and address from those
        // extras.
        H5Activity_ page = Robolectric.buildActivity(H5Activity_.class, next).setup().get();
        assertEquals("刷卡操作", title(page));
        WebView web = (WebView) page.findViewById(R.id.main_detail);
        // The shadow keeps the last address loaded into the web view.
        assertEquals("http://help-pages.example/k/swipe", ((ShadowWebView) Shadow.extract(web)).getLastLoadedUrl());
        assertBackCloses(page);
    }

    @Test
    public void faqRowOpensItsPicture() {
        WentiActivity_ faq = Robolectric.setupActivity(WentiActivity_.class);
        Intent next = tap(faq, R.id.ll_daozhang);
        assertEquals(Activity_img_.class.getName(), next.getComponent().getClassName());

        Activity_img_ picture = Robolectric.buildActivity(Activity_img_.class, next).setup().get();
        assertEquals("常见问题", title(picture));
        ImageView img = (ImageView) picture.findViewById(R.id.img_img);
        // The shadow drawable tells which resource the image was made from.
        assertEquals(R.drawable.wenti_04, ((ShadowDrawable) Shadow.extract(img.getDrawable())).getCreatedFromResId());
        assertBackCloses(picture);
        // Back on the FAQ list closes it too.
        assertBackCloses(faq);
    }

    @Test
    public void loanRowsOpenTheTwoPartners() {
        DaikuanActivity loans = Robolectric.setupActivity(DaikuanActivity.class);
        // The first partner is only checked by the screen it opens.
        assertEquals(paipaiActivity.class.getName(),
                tap(loans, R.id.daikuan_paipai).getComponent().getClassName());
        Intent next = tap(loans, R.id.daikuan_zhijian);
        assertEquals(huanbeiActivity.class.getName(), next.getComponent().getClassName());

        // The second partner's screen is built from its intent and shows its own title.
        huanbeiActivity partner = Robolectric.buildActivity(huanbeiActivity.class, next).setup().get();
        assertEquals("还呗", title(partner));
        assertBackCloses(partner);
        assertBackCloses(loans);
    }

    @Test
    public void systemPageShowsItsTitleAndCloses() {
        XitongActivity page = Robolectric.setupActivity(XitongActivity.class);
        assertEquals("系统定制", title(page));
        assertBackCloses(page);
    }
}
