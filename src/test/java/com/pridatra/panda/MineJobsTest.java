/*
 * Drives the Mine tab and the screens it opens through Robolectric: the points record, the points
 * shop and its exchange flow with addresses, the order screen, invitations and sharing. Each test
 * logs a phone number in through a Driver, seeds points or failed replies on its server, taps
 * views by id and polls with until for the expected text. The helpers build on one another. mine
 * reaches the Mine tab with a known balance, openGoods goes from there to an exchange screen, and
 * fillAddress and addAddress work the address dialog on that screen. The After hook closes the
 * driver.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.pridatra.panda.activity.ExchangRecordActivity;
import com.pridatra.panda.activity.ExchangeDetailActivity;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.activity.InputCodeActivity;
import com.pridatra.panda.activity.LoginActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.activity.WelcomeActivity;
import com.pridatra.panda.activity.InviteDetailActivity;
import com.pridatra.panda.activity.JifenRecordActivity;
import com.pridatra.panda.activity.JifenShopActivity;
import com.pridatra.panda.activity.WXContactActivity;
import com.pridatra.panda.dialog.AddrWheelDialog;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.dialog.WriteInviteCodeDialog;
import com.pridatra.panda.fragment.HomeFragment;
import com.pridatra.panda.fragment.JifentemFragment;
import com.pridatra.panda.fragment.MineFragment;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.CitySelectorUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own Driver.
     */
    private final Driver app = new Driver();

    /**
     * Runs after every test, whether it passed or failed, so the driver is always closed.
     */
    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Polls for up to 3000 ms until the latest toast equals text. Because text is the receiver of
     * equals, a null toast gives false instead of an exception.
     */
    private boolean toasted(String text) {
        return app.until(() -> text.equals(Driver.toast()), 3000);
    }

    /**
     * Reads a TextView of the foreground activity by id. It throws if the id is absent or is not a
     * TextView.
     */
    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    /** A view of the Mine tab (other tabs use the same ids). */
    private View mineView(int id) {
        // Searches the top activity's fragments for the MineFragment, so an id shared by several
        // tabs resolves to the Mine tab's copy.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (f instanceof MineFragment) return f.getView().findViewById(id);
        throw new AssertionError("no Mine tab");
    }

    private static String clip() {
        // Returns the first clip item's text. It assumes something was copied: with no primary
        // clip the chain throws.
        ClipboardManager cb = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private String mineText(int id) {
        return ((TextView) mineView(id)).getText().toString();
    }

    /** Scrolls a list to a row and returns the row's view. */
    private View row(RecyclerView list, int pos) {
        // The row must be bound before its holder can be found. Scrolling and then running the
        // looper for 50 ms lays it out; an unbound row would make the holder null and throw.
        list.scrollToPosition(pos);
        app.run(50);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Logs in, is credited points, closes what the home screen shows first and opens the Mine tab. */
    private void mine(String phone, int... credits) {
        app.loginFromSplash(phone);
        // Credits are added after login. The tab must then show their sum: for example, 5 followed
        // by twenty 1s gives 25, and no credits give 0.
        for (int n : credits) app.server.addPoints(phone, n);
        int sum = java.util.Arrays.stream(credits).sum();
        // Lets the home screen settle for 2.5 s so its first dialogs are already showing when they
        // are closed.
        app.run(2500);
        // Keeps dismissing the top dialog, running the looper 100 ms after each, until
        // app.dialog() returns null, so stacked dialogs all close.
        for (Dialog d; (d = app.dialog()) != null; app.run(100)) d.dismiss();
        app.tapBehind(R.id.tv_mine);
        // Callers read the tab only after this point, once the ID line has loaded and the points
        // field equals the credited sum.
        assertTrue(app.until(() -> mineText(R.id.tv_id).startsWith("ID:") && mineText(R.id.tv_jifen).equals("" + sum), 3000));
    }

    private RecyclerView channel(int page) {
        // Returns null while the shop's pager has no adapter yet. This lets until-conditions call
        // it before the shop has loaded.
        ViewPager vp = app.view(R.id.item_viewpager);
        if (vp.getAdapter() == null) return null;
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerview);
    }

    /** Mine tab -> points shop -> the goods in row 0 of a channel page -> its exchange screen. */
    private void openGoods(int page) {
        app.tap(R.id.tv_jifen_shop);
        // Waits for the shop, the page's list and more than one item. Clicking row 0 then opens
        // the exchange screen, which counts as ready once the goods name has text.
        assertTrue(app.until(() -> app.onScreen(JifenShopActivity.class) && channel(page) != null && channel(page).getAdapter().getItemCount() > 1, 3000));
        row(channel(page), 0).performClick();
        assertTrue(app.until(() -> app.onScreen(ExchangeDetailActivity.class) && text(R.id.tv_name).length() > 0, 3000));
    }

    /** Fills AddAddrDialog; the area is the wheel's first entries when pick is set. Returns the dialog. */
    private Dialog fillAddress(String name, String tel, boolean pick) {
        // The add dialog is captured before the area wheel opens, because from then on
        // app.dialog() returns the wheel instead.
        Dialog add = app.dialog();
        app.type(R.id.et_name, name);
        app.type(R.id.et_phone, tel);
        if (pick) {
            app.tap(R.id.tv_chose_area);
            assertTrue(app.until(() -> app.dialog() instanceof AddrWheelDialog, 3000));
            // Confirms the wheel at its initial position, so the area is its first entries.
            app.tap(R.id.tv_sure);
        }
        ((EditText) add.findViewById(R.id.et_detail)).setText("幸福路1号");
        // A refused submit leaves the dialog open. Callers check this through the returned dialog
        // and the toast.
        add.findViewById(R.id.tv_add).performClick();
        app.run(100);
        return add;
    }

    private void addAddress(String name) {
        app.tap(R.id.tv_add_addr);
        // A valid address uses a fixed phone and the picked area. The wait below ends once the
        // dialog has closed and the name is listed.
        Dialog add = fillAddress(name, "13800000000", true);
        assertTrue(app.until(() -> !add.isShowing() && Driver.texts(app.view(R.id.recyclerview)).contains(name), 3000));
    }

    @Test
    public void mineTabShowsAccountAssetsAndRules() {
        // The name is built from the phone's last four digits, and the phone is masked in the
        // middle.
        mine("13909000101", 300);
        assertEquals("用户0101", mineText(R.id.tv_name));
        assertEquals("我的邀请码:" + UserInfoCache.getInstance().getInviteCode(), mineText(R.id.tv_share_code));
        assertEquals("ID:" + UserInfoCache.getInstance().getUserInfo().getId(), mineText(R.id.tv_id));
        assertEquals("139****0101", mineText(R.id.tv_phone));
        // The ¥-prefixed balance on the tab must equal the text of tv_money on the top activity.
        assertEquals(text(R.id.tv_money), "¥" + mineText(R.id.tv_yue));
        mineView(R.id.img_question).performClick();
        app.run(50);
        assertTrue(app.dialog() instanceof SimpleTipsDialog && app.shows("1.积分可以用于兑换"));
        // The first tips dialog must be closed before the second question icon is clicked.
        app.dialog().dismiss();
        mineView(R.id.img_question2).performClick();
        app.run(50);
        assertTrue(app.shows("1.现金通过抽多多任务获取"));
    }

    @Test
    public void checkModeHidesThePointsRows() {
        // Set before login, so check mode is already in force when the Mine tab first loads.
        app.server.setCheckMode(true);
        mine("13909000102");
        assertEquals(View.GONE, app.view(R.id.layout_jifen).getVisibility());
        assertEquals(View.GONE, app.view(R.id.tv_jifen_shop).getVisibility());
    }

    @Test
    public void pointsRecordShowsBalanceAndPagesRecords() {
        // Twenty-one credits come in newest first. The first page of 20 holds only the +1 rows,
        // and the +5 lands alone on page 2 at position 20.
        mine("13909000103", 5, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        app.tap(R.id.tv_jifen);
        assertTrue(app.until(() -> app.onScreen(JifenRecordActivity.class) && app.shows("系统赠送"), 3000));
        assertEquals("25", text(R.id.tv_jifen));
        RecyclerView list = app.view(R.id.recyclerview);
        assertFalse(Driver.texts(list).contains("+5\n"));
        app.server.failNext("assets/assets_record", 500); // page 2 fails; the footer's retry asks for page 2 again
        list.scrollToPosition(20);
        assertTrue(app.until(() -> Driver.texts(list).contains("加载失败，点击重试"), 3000));
        // Tapping the failed footer at position 20 retries page 2. The result is 21 records plus
        // the end footer, 22 items.
        app.tapItem(R.id.recyclerview, 20);
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 22, 3000));
        assertEquals("+5", ((TextView) row(list, 20).findViewById(R.id.tv_amount)).getText().toString());
        assertTrue(Driver.texts(row(list, 21)).contains("没有更多了"));
    }

    @Test
    public void pointsShopShowsChannelsNewGoodsBalanceAndAd() throws Exception {
        mine("13909000104", 900);
        app.tap(R.id.tv_jifen_shop);
        assertTrue(app.until(() -> app.onScreen(JifenShopActivity.class) && text(R.id.tv_jifen).equals("900")
                && Driver.texts(app.view(R.id.tablayout)).equals("数码\n家电\n美妆\n食品\n"), 3000));
        // The new-goods strip lists name and price pairs in this order.
        assertEquals("数据线三合一\n500积分\n电动牙刷\n1200积分\n牛肉干\n200积分\n", Driver.texts(app.view(R.id.recyclerview_remind)));
        assertTrue(((android.view.ViewGroup) app.view(R.id.advLayout)).getChildCount() > 0);
        app.tap(R.id.img_question);
        assertTrue(app.dialog() instanceof SimpleTipsDialog && app.shows("3.积分每个月月底会进行清零"));
        app.tap(R.id.btn_confirm);
        // Channel page 1 shows both of its goods on the first load.
        assertTrue(app.until(() -> Driver.texts(channel(1)).contains("电热水壶\n") && Driver.texts(channel(1)).contains("电动牙刷\n"), 3000));
        // pages of one goods: the second fails to load, and the retry brings it
        Fragment shelf = ((FragmentStatePagerAdapter) ((ViewPager) app.view(R.id.item_viewpager)).getAdapter()).getItem(1);
        // Forces the fragment's private pageSize to 1 by reflection. The second goods then needs
        // page 2, which the next line makes fail.
        Field size = JifentemFragment.class.getDeclaredField("pageSize");
        size.setAccessible(true);
        size.setInt(shelf, 1);
        app.server.failNext("goods/list_by_cid?isIntegral=true&CategoryId=2&page=2&limit=1", 500);
        SmartRefreshLayout refresh = shelf.getView().findViewById(R.id.refresh);
        assertTrue(app.until(refresh::autoRefresh, 3000)); // once the first load's refresh has ended
        assertTrue(app.until(() -> Driver.texts(channel(1)).contains("加载失败，点击重试"), 3000));
        // Tapping the retry footer asks again for the same page 2, which now succeeds.
        app.tapText("加载失败，点击重试");
        assertTrue(app.until(() -> Driver.texts(channel(1)).contains("电动牙刷\n"), 3000));
        app.tap(R.id.tv_record);
        // A fresh account has no exchange records.
        assertTrue(app.until(() -> app.onScreen(ExchangRecordActivity.class) && app.shows("暂无数据"), 3000));
    }

    @Test
    public void exchangeWithANewAddressSpendsThePoints() {
        // 1000 points minus the 800-point goods leaves 200, which the shop shows at the end.
        mine("13909000105", 1000);
        openGoods(1);
        assertEquals("电热水壶", text(R.id.tv_name));
        assertEquals("800积分", text(R.id.tv_price));
        addAddress("张三");
        // The address line is the wheel's first entries followed by the fixed detail text.
        assertTrue(app.shows("北京市 北京市 东城区幸福路1号"));
        app.tap(R.id.btn_exchange);
        assertTrue(toasted("兑换成功！"));
        assertTrue(app.until(() -> app.onScreen(ExchangRecordActivity.class) && app.shows("支付800积分"), 3000));
        assertTrue(app.shows("收件人：张三"));
        // Two backs return to the Mine tab. Reopening the shop there reads the updated balance.
        app.back();
        app.back();
        app.tap(R.id.tv_jifen_shop);
        assertTrue(app.until(() -> app.onScreen(JifenShopActivity.class) && text(R.id.tv_jifen).equals("200"), 3000));
    }

    @Test
    public void addressFormRefusesEmptyFieldsAndRowsEditAndSetTheDefault() {
        mine("13909000106");
        openGoods(0);
        // With no address yet, exchange is refused before any points are checked.
        app.tap(R.id.btn_exchange);
        assertTrue(toasted("请先添加收货地址！"));
        app.tap(R.id.tv_add_addr);
        // Each case fills every field except the one under test. Validation order is name, then
        // phone (a single space counts as empty), then area, and the dialog stays open each time.
        fillAddress("", "138", false);
        assertEquals("请输入姓名！", Driver.toast());
        fillAddress("李四", " ", false);
        assertEquals("请输入手机号！", Driver.toast());
        Dialog add = fillAddress("李四", "138", false);
        assertEquals("请选择地址！", Driver.toast());
        assertTrue(add.isShowing());
        add.dismiss();
        addAddress("李四");
        CitySelectorUtils.clearCityData(); // the picker loads its data again
        addAddress("王五");
        RecyclerView rows = app.view(R.id.recyclerview);
        app.run(100);
        // the first address stays the default, the new one (row 0) is not
        row(rows, 0).findViewById(R.id.tv_modify).performClick();
        app.run(100);
        assertTrue(app.shows("修改收件地址"));
        fillAddress("王小五", "13900000000", false);
        assertTrue(toasted("修改成功！"));
        assertTrue(app.until(() -> app.shows("王小五，  13900000000"), 3000));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.tv_del).getVisibility());
        // Makes row 0 the default. Reopening the exchange screen later shows it checked and row 1
        // unchecked.
        row(rows, 0).findViewById(R.id.rad).performClick();
        app.run(500);
        app.back();
        app.back();
        openGoods(0);
        app.run(500);
        RecyclerView again = app.view(R.id.recyclerview);
        assertTrue(((android.widget.RadioButton) row(again, 0).findViewById(R.id.rad)).isChecked());
        assertFalse(((android.widget.RadioButton) row(again, 1).findViewById(R.id.rad)).isChecked());
        row(again, 1).findViewById(R.id.tv_copy).performClick();
        // Copying joins name, phone and address without spaces inside the address.
        assertEquals("李四 13800000000 北京市北京市东城区幸福路1号", clip());
        app.tap(R.id.btn_exchange);
        // With no points, the shortfall equals the goods' price, and the screen stays open.
        assertTrue(toasted("兑换失败：积分不足，还差500积分"));
        assertTrue(app.onScreen(ExchangeDetailActivity.class));
    }

    @Test
    public void exchangeRecordOpensTheOrderWhoseMenuCopiesAndSaves() {
        mine("13909000107", 300);
        openGoods(2);
        addAddress("赵六");
        app.tap(R.id.btn_exchange);
        assertTrue(app.until(() -> app.onScreen(ExchangRecordActivity.class) && app.shows("支付300积分"), 3000));
        // Tapping a record opens its order screen, which shows the order number, goods, price and
        // recipient.
        app.tapItem(R.id.recyclerview, 0);
        assertTrue(app.until(() -> app.onScreen(WXContactActivity.class), 3000));
        // Strips the prefix, leaving just the order number that copying should place on the
        // clipboard.
        String sn = text(R.id.tv_order_no).substring("订单号：".length());
        assertTrue(sn.length() > 10 && app.shows("洗面奶\n支付300积分") && app.shows("收件人：赵六"));
        app.tap(R.id.img_more);
        app.tap(R.id.tv_copy);
        assertEquals(sn, clip());
        assertEquals("已复制到剪切板", Driver.toast());
        app.tap(R.id.img_more);
        app.tap(R.id.tv_save_pic);
        // Saving the picture asks for permissions with request code 10001. The test grants both by
        // calling the activity's callback directly, and exactly one non-empty file must appear
        // under pandaMall on external storage.
        assertEquals(10001, shadowOf(app.top()).getLastRequestedPermission().requestCode);
        app.top().onRequestPermissionsResult(10001, shadowOf(app.top()).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("保存成功！", Driver.toast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "pandaMall").listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);
    }

    @Test
    public void exchangeRecordRetriesAFailedPage() {
        // 21 × 300 points pay for twenty orders placed straight through the API plus one through
        // the button. That gives 21 records: a full first page of 20 and one on page 2.
        mine("13909000110", 21 * 300);
        openGoods(2);
        addAddress("赵六");
        Map<String, Object> order = new HashMap<>();
        order.put("goodsId", 13);
        // blockingFirst waits for each reply, so all twenty orders exist before the button is
        // tapped.
        for (int i = 0; i < 20; i++) RetrofitUtils.getInstance().get(ApiImService.class).submitOrder(order).blockingFirst();
        app.tap(R.id.btn_exchange);
        assertTrue(app.until(() -> app.onScreen(ExchangRecordActivity.class) && app.shows("支付300积分"), 3000));
        app.server.failNext("order/list", 200);
        RecyclerView list = app.view(R.id.recyclerview);
        list.scrollToPosition(20);
        assertTrue(app.until(() -> app.shows("加载失败，点击重试"), 3000));
        // Retrying from the footer row at 20 loads the last record, giving 21 rows plus the end
        // footer.
        app.tapItem(R.id.recyclerview, 20);
        assertTrue(app.until(() -> list.getAdapter().getItemCount() == 22, 3000));
    }

    /** A first run for a phone that logged in before: as Driver.loginFromSplash, but waits for the new SMS code. */
    private void loginAgain(String phone) {
        // Remembers the previous SMS code so the wait below can tell when a new one has been
        // issued.
        String old = app.server.lastCaptcha(phone);
        app.launch(Splash.class);
        app.until(() -> app.dialog() != null, 2000);
        app.tap(R.id.btn_aggre);
        app.until(() -> app.onScreen(WelcomeActivity.class), 8000);
        ((ViewPager) app.view(R.id.viewpager)).getChildAt(0).performClick();
        app.until(() -> app.onScreen(LoginActivity.class), 2000);
        app.type(R.id.et_phone, phone);
        app.tap(R.id.tv_provider);
        app.tap(R.id.btn_login);
        // Typing the code too early would send the old one. The wait therefore ends only once the
        // screen is up and the server's latest code has changed.
        assertTrue(app.until(() -> app.onScreen(InputCodeActivity.class) && !old.equals(app.server.lastCaptcha(phone)), 5000));
        app.type(R.id.mVerificationCodeView, app.server.lastCaptcha(phone));
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 5000));
        // Settles and closes the home dialogs as mine does, but without checking the balance.
        app.run(2500);
        for (Dialog d; (d = app.dialog()) != null; app.run(100)) d.dismiss();
        app.tapBehind(R.id.tv_mine);
    }

    private String openInvites(String phone, boolean again) {
        // Clears stored preferences and keeps FIRST_HOME false, so each login starts from the same
        // stored state. The return value is the logged-in user's invite code.
        SPUtils.getInstance().clear();
        SPUtils.getInstance().put("FIRST_HOME", false);
        if (again) loginAgain(phone);
        else mine(phone);
        app.tap(R.id.tv_invite);
        assertTrue(app.until(() -> app.onScreen(InviteDetailActivity.class) && app.shows("我邀请的好友"), 3000));
        return UserInfoCache.getInstance().getInviteCode();
    }

    @Test
    public void inviteCodeBindsTheInviterAfterAWrongOneAndListsInvitees() {
        String code = openInvites("13909000108", false);
        // A user with no inviter is offered the write-invite entry.
        assertTrue(app.until(() -> app.view(R.id.ll_write_invite).getVisibility() == View.VISIBLE, 3000));
        openInvites("13909000109", false);
        app.tap(R.id.ll_write_invite);
        // An unknown code is refused, and the dialog stays open for a second try.
        app.type(R.id.et_code, "ZZZZ");
        app.tap(R.id.btn_confirm);
        assertTrue(toasted("邀请人绑定失败！邀请码不存在"));
        assertTrue(app.dialog() instanceof WriteInviteCodeDialog);
        app.type(R.id.et_code, code);
        app.tap(R.id.btn_confirm);
        assertTrue(toasted("邀请人绑定成功！"));
        // After a successful bind the dialog closes, the inviter line shows the first user, and
        // the entry is hidden.
        assertTrue(app.until(() -> app.dialog() == null && app.shows("我的邀请人：用户0108ID:"), 3000));
        assertEquals(View.GONE, app.view(R.id.ll_write_invite).getVisibility());
        // Logs the first user in again; the invitee then appears in their list.
        openInvites("13909000108", true);
        assertTrue(app.until(() -> app.shows("用户0109"), 3000));
    }

    private String shared() {
        // The app reports that WeChat is missing. The share itself is read from the first
        // ShareAction log line that starts with "share", or null if there is none.
        assertTrue(toasted("未安装微信，无法分享"));
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ShareAction")) if (l.msg.startsWith("share")) return l.msg;
        return null;
    }

    @Test
    public void shareFromMineAndGoodsDetailGoesToTheShareStandIn() {
        mine("13909000110");
        app.tap(R.id.tv_share_app);
        String msg = shared();
        // The expected link carries the user's invite code and id after the server's base URL.
        String link = app.server.baseUrl() + "share.html?inviteCode=" + UserInfoCache.getInstance().getInviteCode()
                + "&usrid=" + UserInfoCache.getInstance().getUserInfo().getId();
        // msg is the failure message. Either share title is accepted.
        assertTrue(msg, msg.contains("UMWeb{" + link + ", ") && (msg.contains("每天免费抢好物") || msg.contains("我在这里领到了现金红包")));
        // Clears logs and toasts so the next share is read on its own.
        ShadowLog.clear();
        ShadowToast.reset();
        app.tapBehind(R.id.tv_home);
        ViewPager home = null;
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) home = f.getView().findViewById(R.id.item_viewpager);
        RecyclerView goods = ((FragmentStatePagerAdapter) home.getAdapter()).getItem(0).getView().findViewById(R.id.recyclerview);
        // Scrolls to the second goods of the first home page and opens it.
        goods.scrollToPosition(1);
        app.run(100);
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(app.until(() -> app.onScreen(GoodsDetailActivity.class), 3000));
        app.tap(R.id.img_share);
        assertTrue(shared().contains("UMWeb{" + link + ", "));
        ShadowLog.clear();
        synchronized (app.server) { // the share text comes after the user left the goods
            app.tap(R.id.img_share);
            app.back();
            app.tap(R.id.img_close);
        }
        // After a second's wait the main screen is back and no share has been logged for the goods
        // that was left.
        app.run(1000);
        assertTrue(app.onScreen(MainActivity.class));
        assertTrue(ShadowLog.getLogsForTag("ShareAction").isEmpty());
    }
}
