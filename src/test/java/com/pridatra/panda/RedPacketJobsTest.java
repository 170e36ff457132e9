/*
 * End-to-end Robolectric tests of the red-packet, sign-in and withdrawal flows, driven through a
 * shared Driver that runs the app against its test server. Each test logs in with its own phone
 * number, so server-side state from one test never mixes with another's. The helpers wait for an
 * exact dialog class to reach the front, tap inside it, and read texts. Static API helpers call
 * the same Retrofit service as the app, as the logged-in user, to move server state along faster
 * than the UI could. Every test therefore logs in before it touches the API or changes server
 * state, and only then drives the screens.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.panda.activity.WithDrawModifyActivity;
import com.pridatra.panda.activity.WithDrawRecordActivity;
import com.pridatra.panda.activity.YueRecordActivity;
import com.pridatra.panda.base.App;
import com.pridatra.panda.dialog.GuideLotDialog;
import com.pridatra.panda.dialog.MainRedPackgeDialog;
import com.pridatra.panda.dialog.RedPackgeGetGoldDialog;
import com.pridatra.panda.dialog.RedPackgeGuideDialog;
import com.pridatra.panda.dialog.RedPackgeLotDialog;
import com.pridatra.panda.dialog.RedPackgeMoneyDialog;
import com.pridatra.panda.dialog.RedPackgeProgressDialog;
import com.pridatra.panda.dialog.ShareTaskDialog;
import com.pridatra.panda.dialog.SignDialog;
import com.pridatra.panda.dialog.SignDialog2;
import com.pridatra.panda.dialog.WithDrawDialog;
import com.pridatra.panda.entity.BaseResult;
import com.pridatra.panda.entity.RedpakegeInfo;
import com.pridatra.panda.entity.SignInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own Driver, which tearDown
     * closes.
     */
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Compares the exact class rather than using instanceof, so a subclass of the wanted dialog
     * does not count as being in front.
     */
    private boolean front(Class<? extends Dialog> cls) {
        return app.dialog() != null && app.dialog().getClass() == cls;
    }

    /**
     * Searches only the front dialog's own window, not the activity behind it, so the same text
     * shown on the page does not match.
     */
    private boolean inDialog(String text) {
        return app.dialog() != null && Driver.texts(app.dialog().getWindow().getDecorView()).contains(text);
    }

    /**
     * Clicks the view found in the dialog directly, then lets 50 ms of driver time pass so the
     * click's follow-up work can run.
     */
    private void tapInDialog(int id) {
        app.dialog().findViewById(id).performClick();
        app.run(50);
    }

    private void await(Class<? extends Dialog> cls) {
        // Polls for up to 5000 ms; on failure the message names the dialog that was actually in
        // front.
        assertTrue("no " + cls.getSimpleName() + " but " + app.dialog(), app.until(() -> front(cls), 5000));
    }

    private String text(int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private static ApiImService api() {
        // Goes through the app's own RetrofitUtils, so these requests carry the session that
        // loginFromSplash set up.
        return RetrofitUtils.getInstance().get(ApiImService.class);
    }

    private static RedpakegeInfo rpk() {
        // blockingFirst waits for the response, so the caller sees the server's current packet
        // state.
        return api().getMyRedPakage().blockingFirst().getData();
    }

    /** Draw tasks done by the server for the logged-in user, n times. */
    private static RedpakegeInfo draws(int n) {
        RedpakegeInfo r = rpk();
        // Each response supplies the packet id for the next request, so the calls chain; with n =
        // 0 the packet is returned unchanged.
        for (int i = 0; i < n; i++) r = api().addRedMoney(r.getRpkId(), 1).blockingFirst().getData();
        return r;
    }

    /** Logs in and opens the first red packet, ending on RedPackgeMoneyDialog with its list. */
    private void openFirstPacket(String phone) {
        app.loginFromSplash(phone);
        // The daily sign-in dialog may open first after login; it is closed so that the main
        // red-packet dialog can reach the front.
        if (front(SignDialog.class)) app.tap(R.id.img_close);
        await(MainRedPackgeDialog.class);
        app.tap(R.id.img_open);
        await(RedPackgeMoneyDialog.class);
        // Waits for the list row to load but does not assert it, so a slow list does not fail this
        // helper.
        app.until(() -> app.shows("老王"), 3000);
    }

    private void closeAll() {
        while (app.dialog() != null) app.dialog().dismiss();
    }

    private void tapFloatingPacket() {
        closeAll();
        // tapBehind is only called with nothing in front, so the tap reaches the floating packet
        // on the page.
        app.tapBehind(R.id.frame_rdp);
    }

    @Test
    public void firstRedPacketLeadsToTheGuideAndTheFloatingPacketPicksByState() throws Exception {
        openFirstPacket("13910000001");
        assertTrue(app.shows("恭喜你获得 20.00 元提现资格"));
        // mediaPlayer is private, so reflection reads it and Robolectric's shadow reports its
        // playback state.
        Field player = RedPackgeMoneyDialog.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        State played = shadowOf((MediaPlayer) player.get(app.dialog())).getState();
        // Either state is accepted, because a short sound may already have finished by the time of
        // this check.
        assertTrue("celebrate.wav plays", played == State.STARTED || played == State.PLAYBACK_COMPLETED);
        assertTrue(app.shows("老王"));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a comma as the decimal separator
        app.tap(R.id.btn_submit);
        await(RedPackgeGuideDialog.class);
        assertTrue(app.until(() -> app.shows("领现金并参与抢购"), 3000));
        // Even under the German locale the gap is printed with a dot: 20 − 18.00 = 2.0, so the
        // formatting does not depend on the locale.
        assertTrue(app.shows("仅差2.0元提现20元到支付宝"));
        // The default locale is JVM-wide, so it is restored before later assertions and tests.
        Locale.setDefault(locale);
        assertEquals("¥18.00", ((TextView) app.top().findViewById(R.id.tv_money)).getText().toString());
        // With the guide task still open, the floating packet opens RedPackgeGuideDialog again.
        tapFloatingPacket();
        await(RedPackgeGuideDialog.class);
    }

    @Test
    public void drawTaskCreditsCashAndCodeThenAsksForTheNextTask() {
        openFirstPacket("13910000002");
        app.tap(R.id.btn_submit);
        await(RedPackgeGuideDialog.class);
        app.tap(R.id.btn_submit);
        await(GuideLotDialog.class);
        // Goods load asynchronously; tv_change must produce a different name, which only shows
        // once a first name is present.
        assertTrue(app.until(() -> !text(R.id.tv_goods_name).isEmpty(), 3000));
        String first = text(R.id.tv_goods_name);
        app.tap(R.id.tv_change);
        assertTrue(app.until(() -> !first.equals(text(R.id.tv_goods_name)), 3000));
        app.tap(R.id.tv_lot);
        await(RedPackgeProgressDialog.class);
        // One draw credits 0.60, taking the balance from 18.00 to 18.60.
        assertTrue(app.shows("18.60元"));
        assertTrue(app.shows("+0.60元"));
        // (?s) lets . cross the line breaks between joined texts; the purchase code must be
        // exactly seven digits.
        assertTrue(Driver.texts(app.front()).matches("(?s).*抢购码:\\d{7},明天上午10点开奖！.*"));
        app.tap(R.id.btn_next);
        await(GuideLotDialog.class);
    }

    @Test
    public void shareTaskGoesThroughWeChatAndItsResponseOpensTheDraw() {
        app.loginFromSplash("13910000003");
        // Two server-side draws move the packet on to the share task before the floating packet is
        // tapped.
        draws(2);
        tapFloatingPacket();
        await(RedPackgeGuideDialog.class);
        assertTrue(app.until(() -> app.shows("领现金并邀好友助力"), 3000));
        app.tap(R.id.btn_submit);
        // Robolectric has no WeChat installed, so the share attempt ends in the failure toast, yet
        // the packet id is still kept for the reply.
        assertTrue(app.until(() -> "未安装微信，分享失败！".equals(Driver.toast()), 3000));
        assertNotEquals(0, App.shareRpkId);
        // WeChat's reply is simulated by calling onResp on a freshly created entry activity with
        // ERR_OK.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        wx.onResp(resp);
        await(GuideLotDialog.class);
        // Handling the reply clears App.shareRpkId back to 0.
        assertEquals(0, App.shareRpkId);
        assertTrue(app.until(() -> !text(R.id.tv_goods_name).isEmpty(), 3000));
        app.tap(R.id.tv_lot);
        await(ShareTaskDialog.class);
        assertTrue(Driver.toast(), Driver.toast().matches("恭喜您获得抢购码:\\d{7},\\n明天上午10点准时开奖！"));
    }

    @Test
    public void wheelSpinsToTheCoinCellAndConversionFillsTheGap() {
        app.loginFromSplash("13910000004");
        RedpakegeInfo r = draws(6);
        // Six draws give no coins and the seventh gives 250, which leaves the packet on the wheel
        // task.
        assertEquals(0, r.getCoin(), 0);
        r = draws(1);
        assertEquals(250, r.getCoin(), 0);
        tapFloatingPacket();
        await(RedPackgeLotDialog.class);
        assertTrue(app.shows("累积到20.00元即可提现到支付宝"));
        ShadowChoreographer.setPaused(true); // frames follow the clock: the highlight run takes its eight seconds
        RecyclerView grid = app.view(R.id.recyclerview);
        // Cell 5 is the start cell; its holder is bound for 5 and then rebound for 0, as when a
        // recycled view is reused.
        RecyclerView.ViewHolder start = grid.findViewHolderForAdapterPosition(5);
        grid.getAdapter().bindViewHolder(start, 5); // the start cell rebound, then its view reused for another cell
        grid.getAdapter().bindViewHolder(start, 0);
        app.run(500);
        // After 500 ms the reused view is back at scale 1, so the start cell's pulse does not
        // carry over to another cell.
        assertEquals("no pulse left", 1, start.itemView.getScaleX(), 0);
        // Rebinds every cell so the grid is back in order before the spin.
        grid.getAdapter().notifyDataSetChanged();
        app.tapItem(R.id.recyclerview, 5);
        app.run(2000);
        // Closing the dialog two seconds into the spin must stop it, so no result dialog appears
        // after the full run.
        app.tap(R.id.img_close);
        app.run(9000);
        assertEquals("closed during the run: nothing follows", null, app.dialog());
        tapFloatingPacket();
        await(RedPackgeLotDialog.class);
        app.tapItem(R.id.recyclerview, 5);
        app.run(9000);
        await(RedPackgeGetGoldDialog.class);
        assertTrue(Driver.texts(app.front()), app.shows("250.0金币"));
        // 250 coins are held and 750 are missing, so an exchange needs 1000 coins.
        assertTrue(app.shows("仅差750.0个金币即可兑换"));
        // Three more draws supply the missing coins, so the floating packet now offers the
        // exchange.
        draws(3);
        tapFloatingPacket();
        assertTrue(app.until(() -> app.shows("马上兑换，立即提现"), 3000));
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> "兑换成功！".equals(Driver.toast()), 3000));
        assertEquals("¥20.00", ((TextView) app.top().findViewById(R.id.tv_money)).getText().toString());
        // After the exchange the balance reads ¥20.00 and the server reports the coins as spent.
        assertEquals(0, rpk().getCoin(), 0);
    }

    /** The home sign-in entry, with nothing else in front. */
    private void openSignIn() {
        closeAll();
        app.tapBehind(R.id.lt_sign);
        await(SignDialog.class);
        // The sign dialog fills in asynchronously; this text appears only once its data has
        // arrived.
        assertTrue(app.until(() -> app.shows("最高获得"), 3000));
    }

    private void addAlipay() {
        assertTrue(app.until(() -> app.shows("您未添加支付宝账号"), 3000));
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> app.onScreen(WithDrawModifyActivity.class), 2000));
        app.tap(R.id.btn_submit);
        // Submitting empty fields is refused with a toast, and the form stays open.
        assertEquals("请完善提现信息！", Driver.toast());
        assertTrue(app.onScreen(WithDrawModifyActivity.class));
        app.type(R.id.et_account, "13910000777");
        app.type(R.id.et_name, "张三");
        app.tap(R.id.btn_submit);
        // Once both fields are filled, submitting closes the form.
        assertFalse(app.onScreen(WithDrawModifyActivity.class));
    }

    @Test
    public void dailySignInDoubledAfterTheAdGrowsThePoints() {
        app.loginFromSplash("13910000005");
        // At login the sign dialog shows by itself; openSignIn then reopens it from the home entry
        // after closeAll.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SignDialog && d.isShowing()));
        openSignIn();
        app.tap(R.id.btn_get);
        await(SignDialog2.class);
        assertTrue(app.shows("获得5元现金红包"));
        assertTrue(app.shows("100 积分"));
        // The ad-doubled option gives 100 points, against the 10 points of the normal option in
        // the next test.
        app.tap(R.id.btn_get_ad);
        assertTrue(app.until(() -> "签到成功！恭喜获得(100)积分和(5)元现金红包".equals(Driver.toast()), 3000));
        app.tapBehind(R.id.tv_mine);
        assertTrue(app.until(() -> "100".equals(((TextView) app.top().findViewById(R.id.tv_jifen)).getText().toString()), 3000));
        closeAll();
        app.tapBehind(R.id.tv_jifen);
        // The points page labels day one of the streak with its tenfold multiplier.
        assertTrue(app.until(() -> app.shows("第1天签到（10倍）"), 3000));
    }

    @Test
    public void signingTwiceInADayIsRefused() {
        app.loginFromSplash("13910000006");
        openSignIn();
        app.tap(R.id.btn_get);
        await(SignDialog2.class);
        app.tap(R.id.btn_get_normal);
        assertTrue(app.until(() -> "签到成功！恭喜获得(10)积分和(5)元现金红包".equals(Driver.toast()), 3000));
        openSignIn();
        app.tap(R.id.btn_get);
        // The second sign-in is stopped in the app with a toast, without reaching the ad step.
        assertEquals("今日已签到，明天再来吧～", Driver.toast());
        BaseResult again = api().signIn(Collections.singletonMap("isDouble", "false")).blockingFirst();
        assertNotEquals(0, again.getErrno());
        // The server also refuses a repeat sign-in, and the point total stays at the single normal
        // sign-in's 10.
        assertEquals("10", api().getAssets().blockingFirst().getData().get(0).getTotalAmount());
    }

    @Test
    public void withdrawAsksForAnAlipayAccountAndBelowTheThresholdLeadsToTheTasks() {
        app.loginFromSplash("13910000007");
        rpk();
        closeAll();
        app.tapBehind(R.id.tv_yue);
        assertTrue(app.until(() -> app.onScreen(YueRecordActivity.class) && app.shows("领取现金红包"), 3000));
        app.tap(R.id.btn_with_draw);
        await(WithDrawDialog.class);
        // The new user's balance is 18.00, below the 20.00 threshold.
        assertTrue(app.until(() -> app.shows("18.00元"), 3000));
        app.tap(R.id.tv_with_draw);
        addAlipay();
        await(WithDrawDialog.class);
        // The dialog shows the added account followed by a tab and the modify link.
        assertTrue(inDialog("13910000777\t修改"));
        tapInDialog(R.id.tv_with_draw);
        // 20.00 − 18.00 leaves 2.00 short, so the dialog points to the tasks instead of
        // withdrawing.
        assertTrue(app.shows("还差2.00元即可提现,赶紧来参加赚现金吧～"));
        app.tap(R.id.btn_confirm);
        await(RedPackgeGuideDialog.class);
        draws(10); // coins to convert in the dialog: then the withdrawal goes through
        closeAll();
        app.tap(R.id.btn_with_draw);
        await(WithDrawDialog.class);
        assertTrue(app.until(() -> app.shows("19.76元"), 3000));
        tapInDialog(R.id.tv_with_draw);
        // The first confirm leads to the coin exchange offer, which has to succeed before the
        // withdrawal goes through.
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> app.shows("马上兑换，立即提现"), 3000));
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> "兑换成功！".equals(Driver.toast()), 3000));
        tapInDialog(R.id.tv_with_draw);
        assertTrue(app.until(() -> app.shows("申请提现成功"), 3000));
    }

    @Test
    public void withdrawAtTheThresholdShowsInTheRecords() {
        app.loginFromSplash("13910000008");
        int id = draws(10).getRpkId();
        // Ten draws give enough coins for an exchange that brings the money to 20.
        assertEquals(20, api().converGold(id).blockingFirst().getData().getMoney(), 0);
        closeAll();
        app.tapBehind(R.id.tv_yue);
        // The balance record lists the coin exchange as its own row.
        assertTrue(app.until(() -> app.onScreen(YueRecordActivity.class) && app.shows("兑换现金"), 3000));
        app.tap(R.id.btn_with_draw);
        await(WithDrawDialog.class);
        assertTrue(app.until(() -> app.shows("20.00元"), 3000));
        app.tap(R.id.tv_with_draw);
        addAlipay();
        tapInDialog(R.id.tv_with_draw);
        assertTrue(app.until(() -> app.shows("申请提现成功"), 3000));
        app.tap(R.id.btn_confirm);
        assertEquals(null, app.dialog());
        app.tapBehind(R.id.tv_detail);
        // The record masks the account, keeping only its first three and last two digits.
        assertTrue(app.until(() -> app.onScreen(WithDrawRecordActivity.class) && app.shows("红包提现到支付宝(139****77)"), 3000));
        assertTrue(app.shows("20.00"));
        assertTrue(rpk().getWdMoney() > 20);
    }

    @Test
    public void signInWithdrawalAfterSevenDays() {
        app.loginFromSplash("13910000009");
        for (int day = 0; day < 7; day++) {
            // Moves the last sign-in back a day on the server, so the next sign-in continues the
            // streak; seven of them complete a cycle.
            if (day > 0) app.server.signedYesterday("13910000009");
            assertEquals(0, api().signIn(Collections.singletonMap("isDouble", "false")).blockingFirst().getErrno());
        }
        SignInfo full = api().getSignInfo().blockingFirst().getData();
        full.setSign(true); // a server that still offers the day's sign-in on a full cycle: the button withdraws
        closeAll();
        // The dialog is built here from the edited sign info, because the app's own fetch would
        // not offer the day's sign-in.
        new SignDialog(app.top(), full).show();
        app.tap(R.id.btn_get);
        // Withdrawing from a full cycle still needs an Alipay account first.
        assertTrue(app.until(() -> app.shows("您未添加支付宝账号"), 3000));
        openSignIn();
        // After the full cycle, the home entry's dialog offers the sign-in withdrawal.
        assertTrue(Driver.texts(app.front()), app.shows("分享好友，提现100元红包"));
        app.tap(R.id.btn_get);
        addAlipay();
        openSignIn();
        app.tap(R.id.btn_get);
        assertTrue(app.until(() -> app.shows("申请提现成功"), 3000));
        app.tap(R.id.btn_confirm);
        closeAll();
        app.tapBehind(R.id.tv_yue);
        assertTrue(app.until(() -> app.onScreen(YueRecordActivity.class), 3000));
        app.tap(R.id.tv_detail);
        // Sign-in withdrawals show in the records with their own label and the masked account.
        assertTrue(app.until(() -> app.onScreen(WithDrawRecordActivity.class) && app.shows("签到红包提现到支付宝(139****77)"), 3000));
        assertFalse(api().getSignInfo().blockingFirst().getData().isWd());
    }

    /** The list in front has 25 rows: its page 2 fails (HTTP status 500, or 200 with an errno), a tap retries, page 2 shows. */
    private void retryFailedPage(String path, int status, String lastRow) {
        RecyclerView list = app.view(R.id.recyclerview);
        // 21 items are the 20 rows of page 1 plus the load-more footer.
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 21, 3000));
        // The test server fails only the next request to this path, so the retry succeeds.
        app.server.failNext(path, status);
        // Scrolling to the footer requests page 2, which fails.
        list.scrollToPosition(20);
        assertTrue(app.until(() -> app.shows("加载失败，点击重试"), 3000));
        app.tapText("加载失败，点击重试");
        // 26 items are all 25 rows plus the footer.
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 26, 3000));
        list.scrollToPosition(25);
        app.run(100);
        // The appended newline makes the value end a line; the footer then reports that there is
        // nothing more.
        assertTrue(app.shows(lastRow + "\n") && app.shows("没有更多了"));
    }

    @Test
    public void balanceAndWithdrawalRecordsRetryAFailedPage() {
        app.loginFromSplash("13910000010");
        for (int i = 1; i <= 25; i++) app.server.addCash("13910000010", i);
        for (int i = 1; i <= 25; i++) app.server.addWithdrawal("13910000010", i);
        closeAll();
        app.tapBehind(R.id.tv_yue);
        assertTrue(app.until(() -> app.onScreen(YueRecordActivity.class), 3000));
        // The last row is the first record added (1.00), so the list puts the newest record first.
        retryFailedPage("assets/rpk_record", 500, "+1.00");
        app.tap(R.id.tv_detail);
        assertTrue(app.until(() -> app.onScreen(WithDrawRecordActivity.class), 3000));
        // The withdrawal list fails with status 200 and an error number, not with an HTTP error.
        retryFailedPage("assets/withdraw_deposit_list", 200, "¥1.00");
    }
}
