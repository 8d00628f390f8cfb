/*
 * Tests GameAccessImpl.payGiftCard against the billing server of a StandInRun together with
 * ChannelGameAccessImpl. ChannelGameAccessImpl keeps a static list of the order ids it was asked
 * to pay, and setPays decides whether it pays them. The callback registered in start appends each
 * Result to results. pay starts a payment, waits until GameAccessImpl.canOOAPPay turns true, then
 * idles the main looper so queued callbacks have run before the test asserts. events joins the MBI
 * log lines, so a test can look for one exact event.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.channel.ChannelGameAccessImpl;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.mbi.manager.MBILogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gift-card payment from the platform's start: the order at the billing stand-in, paid
 * through the channel's stand-in (unpaid unless set to pay), or refused with one FAILED callback
 * to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardPayTest {
    /**
     * A CopyOnWriteArrayList lets a callback append from another thread while the test thread
     * reads the list.
     */
    private final List<Result> results = new CopyOnWriteArrayList<>();
    /**
     * One GoodsItem is reused for every pay in a test, so its type after the last pay shows which
     * kind of order that pay made.
     */
    private final GoodsItem item = new GoodsItem();
    private Activity activity;
    private StandInRun run;

    @Before
    public void start() {
        // The last order id is kept for the process; each test starts as a fresh one would.
        GameAccessImpl.mTempOOAPOrderid = "";
        // The channel's order list and its pay switch are static as well, so they are cleared and
        // set to not paying.
        ChannelGameAccessImpl.orders.clear();
        ChannelGameAccessImpl.setPays(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameAccessImpl.getInstance().init(activity, (result, msg) -> results.add(result));
    }

    @After
    public void stop() {
        run.stop();
    }

    @Test
    public void paysANewOrderThroughTheChannel() throws Exception {
        run = StandInRun.start("tw");
        run.server.billing().issueGiftCard("GIFT-A");
        run.server.billing().issueGiftCard("GIFT-B");
        pay("GIFT-A");
        // The first order gets id GC00000001 and goes to the channel once; event 910 joins the
        // gift id, the order id and 1 with "||". The channel does not pay, so the game gets
        // FAILED.
        assertEquals(Collections.singletonList("GC00000001"), ChannelGameAccessImpl.orders);
        assertTrue(events().contains("event 910: GIFT-A||GC00000001||1\n"));
        assertEquals("unpaid", Collections.singletonList(Result.FAILED), results);

        ChannelGameAccessImpl.setPays(true);
        // With paying on, the second card gets the next id, GC00000002, and succeeds.
        pay("GIFT-B");
        assertEquals(Arrays.asList("GC00000001", "GC00000002"), ChannelGameAccessImpl.orders);
        assertEquals(Arrays.asList(Result.FAILED, Result.SUCCESS), results);
    }

    @Test
    public void paysAnExistingOrderOnceAsType999() throws Exception {
        run = StandInRun.start("tw");
        run.server.billing().issueGiftCard("GIFT-A");
        run.server.billing().issueGiftCard("GIFT-B");
        ChannelGameAccessImpl.setPays(true);
        pay("GIFT-A");
        // Paying the same card twice in a row: the second pay fails, logs event 911 with an empty
        // last field and sends no second channel order, and the item type stays 0.
        pay("GIFT-A");
        assertTrue(events().contains("event 911: GIFT-A||GC00000001||\n"));
        assertEquals(Arrays.asList(Result.SUCCESS, Result.FAILED), results);
        assertEquals(0, item.getType());

        pay("GIFT-B");
        // After another card has been paid, paying GIFT-A again pays its existing order GC00000001
        // through the channel and sets the item type to 999.
        pay("GIFT-A");
        assertEquals(Arrays.asList("GC00000001", "GC00000002", "GC00000001"), ChannelGameAccessImpl.orders);
        assertEquals(999, item.getType());
        assertEquals(Arrays.asList(Result.SUCCESS, Result.FAILED, Result.SUCCESS, Result.SUCCESS), results);
    }

    @Test
    public void showsTheServersRefusalThenFails() throws Exception {
        run = StandInRun.start("tw");
        // A card never issued is refused by the server; its message is shown in an alert, the game
        // gets one FAILED and the channel gets no order.
        pay("NEVER-ISSUED");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("gift card not valid", shadowOf(dialog).getMessage().toString());
        assertEquals(Collections.singletonList(Result.FAILED), results);
        assertEquals(Collections.emptyList(), ChannelGameAccessImpl.orders);
    }

    @Test
    public void failsOnAnAnswerThatDoesNotDecode() throws Exception {
        // With pd_des_key set to another value the billing answer does not decode, which must end
        // in a single FAILED and no channel order.
        run = StandInRun.start("tw", "pd_des_key", "otherkey");
        run.server.billing().issueGiftCard("GIFT-A");
        pay("GIFT-A");
        assertEquals(Collections.singletonList(Result.FAILED), results);
        assertEquals(Collections.emptyList(), ChannelGameAccessImpl.orders);
    }

    private void pay(String giftid) {
        GameAccessImpl.getInstance().payGiftCard(activity, giftid, item);
        // canOOAPPay is the flag polled to know that the order step has finished.
        StandInRun.waitFor("the order of " + giftid, () -> GameAccessImpl.canOOAPPay);
        // Runs the main-looper tasks the order posted, so results and the logs are complete.
        StandInRun.idle();
    }

    private static String events() {
        StringBuilder events = new StringBuilder();
        // Ending each message with a newline lets contains match a whole event line, so one event
        // cannot match as the prefix of a longer one.
        for (ShadowLog.LogItem event : ShadowLog.getLogsForTag(MBILogManager.TAG)) {
            events.append(event.msg).append('\n');
        }
        return events.toString();
    }
}
