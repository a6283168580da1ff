/*
 * Robolectric tests for AppActivity's carrier detection and its carrier billing path. Each test
 * sets a SIM state and operator code on the shadow TelephonyManager, launches the activity, calls
 * the static paymentShop with a tag, and then checks the toast shown and the tags recorded by
 * ShadowJniTestHelper. Billing answers come from the stub SDKs, whose static result switches are
 * set before paying. Those switches and the record are static and outlive a test, so they are
 * reset around every test. China Mobile answers are drained from the main looper directly, while
 * Unicom and Telecom tests first poll, with a time limit, for a worker thread's answer.
 */
package com.altarex.tom.mxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;

import com.unicom.dcLoader.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Swaps JniTestHelper.setPackageName for the recording shadow, so each tag handed to the game ends
 * up in ShadowJniTestHelper.received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJniTestHelper.class)
public class AppActivityTest {

    /**
     * The received list is static and shared by all tests, so without this a tag granted in one
     * test would show up in the next.
     */
    @Before
    public void clearGame() {
        ShadowJniTestHelper.received.clear();
    }

    /**
     * Restores each stub's failing default (SMS code 1002 unpaid, Unicom flag 2 failed, Telecom
     * unpaid), so a test that forgot to reset cannot make a later payment succeed.
     */
    @After
    public void resetBilling() {
        SMSPurchase.setBillingResult(1002);
        Utils.setPayResult(2);
        EgamePay.setPaid(false);
    }

    /**
     * The first test changes these values after launch and gets a new getSimType answer, so the
     * SIM is read on each call rather than once at startup.
     */
    private static void insertSim(int state, String operator) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(state);
        shadowOf(tm).setSimOperator(operator);
    }

    /**
     * The SIM is set before setup() runs the create-start-resume cycle, so the activity starts up
     * with that carrier already in place.
     */
    private static ActivityController<AppActivity> launchOn(String operator) {
        insertSim(TelephonyManager.SIM_STATE_READY, operator);
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** Waits, bounded, for a worker thread's answer. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 5 s bound turns a lost answer into a failed assertion instead of a hung test run,
        // and the 10 ms sleep keeps the poll from spinning.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("no answer within 5 s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Waits for a worker thread's answer, then runs what it posted to the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        waitFor(done);
        // Work posted from another thread waits on the paused main looper until idle() runs it,
        // and that includes the toast and the tag handover.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True once something is queued on the main looper and not yet run, which the tests take as
     * the sign that a worker has answered.
     */
    private static boolean mainThreadHasWork() {
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void getSimTypePicksTheCarrierOfAReadySim() {
        launchOn("46000");
        // Worked mapping: 46000, 46002 and 46007 give 1; 46001 gives 2; 46003 and 46005 give 3;
        // 46011 and the non-Chinese 31026 give 0.
        String[] operators = {"46000", "46002", "46007", "46001", "46003", "46005", "46011", "31026"};
        int[] expected = {1, 1, 1, 2, 3, 3, 0, 0};
        for (int i = 0; i < operators.length; i++) {
            insertSim(TelephonyManager.SIM_STATE_READY, operators[i]);
            assertEquals(operators[i], expected[i], AppActivity.getSimType());
        }
        // An absent SIM gives 0 even with a China Mobile code, so the SIM state decides before the
        // operator does.
        insertSim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        assertEquals(0, AppActivity.getSimType());
    }

    @Test
    public void chinaMobilePaidHandsTheTagToTheGame() {
        launchOn("46000");
        // Runs whatever launch left on the main looper, where the SMS stub posts its answers, so
        // the next idle delivers only the order's answer.
        shadowOf(Looper.getMainLooper()).idle();
        SMSPurchase.setBillingResult(1001);

        AppActivity.paymentShop(3);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("3"), ShadowJniTestHelper.received);
        // After the handover the shared paytag is cleared, so a stale tag cannot be granted again.
        assertNull(AppActivity.paytag);
    }

    @Test
    public void chinaMobileUnpaidToastsFailure() {
        // 46002 also counts as China Mobile. Its billing keeps the default 1002, so the order
        // comes back unpaid.
        launchOn("46002");

        AppActivity.paymentShop(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowJniTestHelper.received.isEmpty());
    }

    @Test
    public void chinaUnicomFlagNineHandsTheTagToTheGame() throws Exception {
        launchOn("46001");
        Utils.setPayResult(9);

        AppActivity.paymentShop(4);
        await(AppActivityTest::mainThreadHasWork);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("4"), ShadowJniTestHelper.received);
    }

    @Test
    public void chinaUnicomOtherAnswersGrantNothing() throws Exception {
        launchOn("46001");
        AppActivity.paymentShop(2);
        // The toast count only ever grows, so waiting for 1, 2 and then 3 matches each wait to its
        // own payment's answer.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // Flag 15 shows the success toast but hands no tag over, as the empty record at the end
        // shows. Only flag 9 grants the item, while 2 fails and 3 cancels.
        Utils.setPayResult(15);
        AppActivity.paymentShop(2);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

        Utils.setPayResult(3);
        AppActivity.paymentShop(2);
        await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowJniTestHelper.received.isEmpty());
    }

    @Test
    public void chinaTelecomPaysOnlyWhenPaid() throws Exception {
        launchOn("46003");
        EgamePay.setPaid(true);
        AppActivity.paymentShop(5);
        await(AppActivityTest::mainThreadHasWork);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("5"), ShadowJniTestHelper.received);

        // The second, unpaid purchase shows a failure toast and leaves the record at just "5".
        EgamePay.setPaid(false);
        AppActivity.paymentShop(6);
        await(AppActivityTest::mainThreadHasWork);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("5"), ShadowJniTestHelper.received);
    }

    @Test
    public void chinaTelecomHandsEachOfTwoPendingPurchasesItsOwnTag() throws Exception {
        launchOn("46005");
        EgamePay.setPaid(true);
        AppActivity.paymentShop(5);
        // waitFor without idle leaves the first answer queued, so the second purchase starts while
        // the first is still pending.
        waitFor(AppActivityTest::mainThreadHasWork);
        AppActivity.paymentShop(6);
        // The shared paytag now holds 6 while the answer for 5 has not been run.
        waitFor(() -> Integer.valueOf(6).equals(AppActivity.paytag));

        // idle() runs inside the poll because the second answer may arrive after the first has
        // already been run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowJniTestHelper.received.size() == 2;
        });
        // The first answer still hands over "5" even though paytag held 6 by then, so each
        // purchase keeps its own tag.
        assertEquals(Arrays.asList("5", "6"), ShadowJniTestHelper.received);
    }

    @Test
    public void noUsableSimSellsNothing() {
        // getSimType gives 0 here, and paymentShop then shows no toast and grants nothing.
        insertSim(TelephonyManager.SIM_STATE_ABSENT, "46000");
        Robolectric.buildActivity(AppActivity.class).setup();

        AppActivity.paymentShop(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(ShadowJniTestHelper.received.isEmpty());
    }

    @Test
    public void pauseAndResumeReachTheAnalyticsAgent() {
        ActivityController<AppActivity> controller = launchOn("46011");
        // Launch already resumed the activity and logged it, so the log is cleared first to leave
        // exactly one onPause and one onResume.
        ShadowLog.clear();

        controller.pause().resume();

        assertEquals(Arrays.asList("onPause AppActivity", "onResume AppActivity"),
                ShadowLog.getLogsForTag("EgameAgent").stream().map(l -> l.msg).toList());
    }
}
