/*
 * Tests NoticeActivity under Robolectric from a plain host Activity, with every callback result
 * collected in the heard list. open launches the notice through one of its two static starters,
 * then builds a live activity from the Intent the host started. click presses a view found by its
 * resource name and checks that the notice is finishing. The tests cover the close button, the
 * reject and OK buttons, and how links found on the page are opened.
 */
package com.velsatro.rh.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.velsatro.rh.config.WatchDog;
import com.velsatro.rh.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {
    private final List<Object> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // The callbacks are static and outlive a test, so they are cleared here to stop an earlier
        // test's lambda firing into this test's list.
        NoticeActivity.finishCallback = null;
        NoticeActivity.noticeCallback = null;
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private NoticeActivity open(boolean confirm) {
        if (confirm) {
            NoticeActivity.startWithConfirm(game, "隐私政策", "https://a.test/p", heard::add);
        } else {
            NoticeActivity.startWithCallback(game, "公告", "https://a.test/p", () -> heard.add("finished"));
        }
        // Building from the Intent the host actually started gives the notice the same extras that
        // the starter put on it.
        return Robolectric.buildActivity(NoticeActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void click(NoticeActivity notice, String id) {
        notice.findViewById(ResourceUtil.getId(notice, id)).performClick();
        assertTrue(notice.isFinishing());
    }

    @Test
    public void close_finishesAndRunsFinishCallback() {
        click(open(false), "close");
        assertEquals(Collections.singletonList("finished"), heard);
    }

    @Test
    public void rejectAndOk_answerTheNoticeCallback() {
        click(open(true), "btn_reject");
        click(open(true), "btn_ok");
        // Reject runs before OK on two separate notices, so the confirm callback's Booleans land
        // in that order.
        assertEquals(Arrays.asList(false, true), heard);
    }

    @Test
    public void link_leavesAppWithCidOnlyForPageHost() {
        // These static values are set before open, so the link handler can find them.
        WatchDog.cid = "c1";
        WatchDog.CidToken = "tk";
        NoticeActivity notice = open(false);
        WebViewClient client = shadowOf(notice.webView).getWebViewClient();
        client.shouldOverrideUrlLoading(notice.webView, "https://a.test/x");
        // The link is on a.test, the same host as the page URL, so it leaves the app with Cid and
        // CidToken appended.
        assertEquals("https://a.test/x?Cid=c1&CidToken=tk", shadowOf(notice).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(notice.webView, "https://b.test/y?q=1");
        // The host b.test differs from the page's, so the link and its own query are opened
        // unchanged.
        assertEquals("https://b.test/y?q=1", shadowOf(notice).getNextStartedActivity().getDataString());
    }
}
