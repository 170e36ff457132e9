/*
 * Drives the app under Robolectric through its goods screens against a stub server that each test
 * configures: home channels, channel pages, search, goods detail, draw codes, the dialogs shown on
 * leaving a detail, and favourites. Each test logs in a different phone number through the Driver.
 * It then walks the screens by tapping views and waiting on conditions. Where the screen alone
 * can't prove a result, it asks the server directly with the cached token. The helpers chain:
 * channels finds the home pager, page takes one channel's view, tapRow clicks a row, openDetail
 * waits for the detail it opens, and nextCode gets through the draw dialogs.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.panda.activity.CategoryGoodsActivity;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.activity.LookPhotoActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.MyFollowActivity;
import com.pridatra.panda.activity.RuleDescActivity;
import com.pridatra.panda.activity.SearchGoodsActivity;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.dialog.GetLotCodeDialog;
import com.pridatra.panda.dialog.GoodsDetailBackDialog;
import com.pridatra.panda.dialog.GoodsDetailBackDialog2;
import com.pridatra.panda.dialog.MainRedPackgeDialog;
import com.pridatra.panda.dialog.SignDialog;
import com.pridatra.panda.dialog.SimpleTipsDialog;
import com.pridatra.panda.fragment.HomeFragment;
import com.pridatra.panda.fragment.HomeItemFragment;
import com.pridatra.panda.server.StubServer;
import com.pridatra.panda.util.UserInfoCache;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own Driver, and
     * tearDown closes it afterwards.
     */
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Searches only the top activity's fragments, so this fails with an AssertionError whenever
     * another screen, such as a goods detail, is on top.
     */
    private ViewPager channels() {
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (f instanceof HomeFragment) return f.getView().findViewById(R.id.item_viewpager);
        throw new AssertionError("no home tab");
    }

    private View page(int i) {
        // Right after login the pager may have no adapter yet, so this waits up to 3000 ms for one
        // before asking the FragmentStatePagerAdapter for item i.
        assertTrue(app.until(() -> channels().getAdapter() != null, 3000));
        return ((FragmentStatePagerAdapter) channels().getAdapter()).getItem(i).getView();
    }

    private void tapRow(RecyclerView rv, int pos) {
        // An empty adapter has no row at pos to click, so this waits until the list's data has
        // arrived.
        assertTrue(app.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() > 0, 3000));
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the row
        // is scrolled into place and the looper is run for 50 ms before the click.
        rv.scrollToPosition(pos);
        app.run(50);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // Runs the looper briefly so the click's effects, such as starting a new screen, are
        // processed before the caller checks what is shown.
        app.run(50);
    }

    /** Taps the row and waits for the goods detail it opens; returns the goods name shown. */
    private String openDetail(RecyclerView rv, int pos) {
        tapRow(rv, pos);
        // tv_no reads "--" until the detail data is shown, so the wait ensures tv_name holds the
        // loaded goods name and not what the screen held before.
        assertTrue(app.until(() -> app.onScreen(GoodsDetailActivity.class) && !text(R.id.tv_no).contains("--"), 3000));
        return text(R.id.tv_name);
    }

    private String text(int id) {
        return ((TextView) app.top().findViewById(id)).getText().toString();
    }

    /** From a "free" or "more" tap: confirms the success tip if it comes and returns the code GetLotCodeDialog shows. */
    private String nextCode() {
        // Either dialog may come first. When the success tip shows, confirming it must bring up
        // GetLotCodeDialog at once, because the next assertion does not wait.
        assertTrue(app.until(() -> app.dialog() instanceof SimpleTipsDialog || app.dialog() instanceof GetLotCodeDialog, 3000));
        if (app.dialog() instanceof SimpleTipsDialog) {
            app.tap(R.id.btn_confirm);
            assertTrue(app.dialog() instanceof GetLotCodeDialog);
        }
        // Tests expect this text to be four digits, a space and three digits, e.g. "1234 567".
        return ((TextView) app.view(R.id.tv_code)).getText().toString();
    }

    /**
     * Calls the stub server over plain HTTP, outside the app, with the user's token in the "key"
     * header. This lets tests check server-side state that no screen shows.
     */
    private JsonObject api(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + path).openConnection();
        c.setRequestProperty("key", UserInfoCache.getInstance().getToken());
        // HttpURLConnection.getInputStream throws for status 400 and above, so the error stream is
        // read instead and its JSON body is still parsed; try-with-resources closes either stream.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Returns data.total from adOrder/myAdNum; the draw tests watch this number fall as codes are
     * taken.
     */
    private int adNum() throws Exception {
        return api("adOrder/myAdNum").getAsJsonObject("data").get("total").getAsInt();
    }

    @Test
    public void homeTabShowsChannelsBannerNewGoodsAndHotListThatOpenDetails() {
        // A sign-in dialog may or may not come first, but the red packet dialog must appear and is
        // dismissed so the home views can be checked.
        app.loginFromSplash("13907000101");
        if (app.dialog() instanceof SignDialog) app.tap(R.id.img_close);
        assertTrue(app.until(() -> app.dialog() instanceof MainRedPackgeDialog, 3000));
        app.dialog().dismiss();
        // The tab strip sits in the same parent as the pager, and its first child holds one view
        // per channel tab; Driver.texts ends each text with a newline, hence the trailing one in
        // the expected string.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((View) channels().getParent()).findViewById(R.id.tablayout)).getChildAt(0);
        assertEquals("推荐\n数码\n家电\n美妆\n食品\n", Driver.texts(tabs));
        View p0 = page(0);
        assertEquals(3, ((Banner) p0.findViewById(R.id.banner)).getRealCount());
        RecyclerView fresh = p0.findViewById(R.id.recyclerview_new);
        assertEquals(5, fresh.getAdapter().getItemCount()); // new goods 1, 4, 8, 12, 17; the points goods 6, 11, 16 left out
        RecyclerView hot = p0.findViewById(R.id.recyclerview);
        // Leaving a detail opens a back dialog, which img_close dismisses before the new-goods
        // list is tapped.
        assertEquals("智能手机 8G+128G", openDetail(hot, 1));
        app.back();
        app.tap(R.id.img_close);
        assertEquals("头戴式耳机", openDetail(fresh, 1));
    }

    @Test
    public void checkModeHidesSignInSkipsRedPacketAndDrawsWithoutVoucherOrAd() throws Exception {
        // Set before login so the app already sees check mode when it starts.
        app.server.setCheckMode(true);
        app.loginFromSplash("13907000102");
        app.run(1000);
        assertNull(app.dialog());
        assertEquals(View.GONE, app.top().findViewById(R.id.lt_sign).getVisibility());
        // The red packet frame may be GONE or INVISIBLE, so only VISIBLE is ruled out.
        assertNotEquals(View.VISIBLE, app.top().findViewById(R.id.frame_rdp).getVisibility());
        openDetail(page(0).findViewById(R.id.recyclerview), 1);
        app.tap(R.id.fl_lot);
        assertTrue(nextCode().matches("\\d{4} \\d{3}"));
        // The count is still the starting 3 after the draw, so the code came without spending a
        // voucher or an ad.
        assertEquals(3, adNum());
    }

    @Test
    public void channelShowsItsGoodsAndCategoriesThatOpenTheirGoods() throws Exception {
        app.home("13907000103");
        View p2 = page(2);
        channels().setCurrentItem(2);
        RecyclerView rv = p2.findViewById(R.id.recyclerview);
        // The category names come before the first goods in this list's text, so the categories
        // render inside the same RecyclerView as the goods.
        assertTrue(app.until(() -> Driver.texts(rv).startsWith("厨房电器\n生活电器\n电饭煲 4L\n"), 3000));
        assertEquals(3, ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size()); // goods 7, 8, 10; the points goods 9, 11 stay out
        // pages of one goods: the second fails to load, and the retry brings it
        Field size = HomeItemFragment.class.getDeclaredField("pageSize");
        // pageSize is private, so reflection sets it to 1; with one goods per page, the few stub
        // goods are enough to exercise paging and a failed page.
        size.setAccessible(true);
        size.setInt(((FragmentStatePagerAdapter) channels().getAdapter()).getItem(2), 1);
        // Only the request for page 2 at limit 1 is made to fail, so page 1 and the later retry
        // load normally.
        app.server.failNext("goods/list_by_cid?CategoryId=2&page=2&limit=1", 500);
        // autoRefresh returns false while a refresh can't start, so until keeps calling it for up
        // to 3000 ms; the refresh reloads page 1 with the new page size.
        assertTrue(app.until(((SmartRefreshLayout) p2.findViewById(R.id.refresh))::autoRefresh, 3000));
        assertTrue(app.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 1, 3000));
        rv.scrollToPosition(2); // the footer below the goods asks for page 2
        assertTrue(app.until(() -> Driver.texts(rv).contains("加载失败，点击重试"), 3000));
        app.tapText("加载失败，点击重试");
        // The retry must succeed, so the failure set with failNext did not repeat on the second
        // request for page 2.
        assertTrue(app.until(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() >= 2, 3000));
        assertTrue(Driver.texts(rv).contains("空气炸锅"));
        // The category row sits at the top of the list and must be laid out again before tapRow
        // can click it.
        rv.scrollToPosition(0);
        app.run(50);
        tapRow(p2.findViewById(R.id.category_recycler), 0);
        assertTrue(app.until(() -> app.onScreen(CategoryGoodsActivity.class) && app.shows("空气炸锅"), 3000));
        assertEquals("厨房电器", text(R.id.tv_title));
        // Goods of the other category must not appear on this category's screen.
        assertFalse(app.shows("吹风机") || app.shows("电热水壶"));
        assertEquals("空气炸锅", openDetail(app.view(R.id.recyclerview), 1));
    }

    @Test
    public void leavingTheHomeScreenBeforeItsAnswerEndsCleanly() {
        app.home("13907000109");
        // Two backs leave the home screen and close the app before its earlier requests are
        // answered.
        app.back();
        app.back();
        // Holding the server object's lock here covers the relaunch and both backs, so reaching
        // MainActivity within 6000 ms must not depend on those answers.
        synchronized (app.server) { // the answers come after the user left again
            app.launch(Splash.class);
            assertTrue(app.until(() -> app.onScreen(MainActivity.class), 6000));
            app.back();
            app.back();
        }
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a device
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Robolectric runs the main looper on the test thread, so exceptions from late answers are
        // collected here instead of failing the run. The previous handler is restored afterwards
        // so later tests are unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        app.run(1000);
        Thread.currentThread().setUncaughtExceptionHandler(handler);
        assertNull(app.top());
        // Comparing with an empty list prints any collected throwables when the assertion fails.
        assertEquals(List.of(), crashes);
    }

    @Test
    public void searchListsGoodsByNameAndShowsEmptyViewOnNoMatch() {
        app.home("13907000104");
        app.top().findViewById(R.id.tv_search).performClick();
        app.run(300);
        assertTrue(app.onScreen(SearchGoodsActivity.class));
        // With the field still empty, the search is refused with a toast and no request is checked
        // for.
        app.tap(R.id.tv_search);
        assertEquals("请输入要搜索的商品！", Driver.toast());
        app.type(R.id.et_search, "耳机");
        app.tap(R.id.tv_search);
        assertTrue(app.until(() -> app.shows("无线蓝牙耳机") && app.shows("头戴式耳机"), 3000));
        assertFalse(app.shows("智能手机"));
        app.type(R.id.et_search, "冰箱");
        app.tap(R.id.tv_search);
        // A query with no match must show the empty view and also clear the previous results.
        assertTrue(app.until(() -> app.shows("暂无数据") && !app.shows("无线蓝牙耳机"), 3000));
        app.type(R.id.et_search, "咖啡");
        app.tap(R.id.tv_search);
        assertTrue(app.until(() -> app.shows("咖啡豆 500g"), 3000));
        assertEquals("咖啡豆 500g", openDetail(app.view(R.id.recyclerview), 0));
    }

    @Test
    public void detailShowsPicturesParticipantsHtmlRelatedRulesAndContact() {
        app.home("13907000105");
        assertEquals("智能手机 8G+128G", openDetail(page(0).findViewById(R.id.recyclerview), 1));
        assertEquals("1999", text(R.id.tv_money));
        // The participants list must have at least one entry for this goods.
        assertTrue(((RecyclerView) app.view(R.id.join_recyclerview)).getAdapter().getItemCount() > 0);
        // The description is HTML passed to loadDataWithBaseURL, which Robolectric's WebView
        // shadow records, so it is searched there rather than on screen.
        assertTrue(shadowOf((WebView) app.view(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("6.5英寸屏幕"));
        Banner banner = app.view(R.id.banner);
        assertEquals(3, banner.getRealCount()); // two gallery pictures and the cover
        // ViewPager2 keeps its pages in an internal RecyclerView as its first child, so the
        // current page's holder is found there and clicked to open the photo viewer.
        RecyclerView pics = (RecyclerView) banner.getViewPager2().getChildAt(0);
        pics.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView.performClick();
        app.run(300);
        assertTrue(app.onScreen(LookPhotoActivity.class));
        assertTrue(app.shows("/3"));
        ((ViewPager) app.view(R.id.pager)).setCurrentItem(0);
        // The counter shows the position plus one over the total: item 0 of 3 reads "1/3".
        assertTrue(app.shows("1/3"));
        app.back();
        app.tap(R.id.tv_rules);
        assertTrue(app.onScreen(RuleDescActivity.class));
        app.back();
        app.tap(R.id.ll_contact);
        assertTrue(app.onScreen(ServiceActivity2.class));
        app.back();
        String related = Driver.texts(app.view(R.id.recyclerview_related));
        // The related list must hold other goods and not the one whose detail is open.
        assertTrue(related.contains("老人手机 大字大声") && !related.contains("智能手机"));
        assertEquals("老人手机 大字大声", openDetail(app.view(R.id.recyclerview_related), 0));
    }

    @Test
    public void drawCodesSpendVouchersThenAdsUpToSixKeepThemAndMoveOn() throws Exception {
        app.home("13907000106");
        RecyclerView hot = page(0).findViewById(R.id.recyclerview);
        openDetail(hot, 1);
        GoodsDetailActivity first = (GoodsDetailActivity) app.top();
        // Draws only start once the voucher count is shown, so the refused and failed calls below
        // hit adOrder/subAd.
        assertTrue(app.until(() -> app.shows("剩余3广告券"), 3000));
        app.server.failNext("adOrder/subAd", 200); // a refused voucher, then a failed call: the loading closes
        app.tap(R.id.fl_lot);
        // After the refusal the loading dialog must be gone and the server's busy message shown.
        assertTrue(app.until(() -> app.dialog() == null && "系统繁忙，请稍后再试".equals(Driver.toast()), 3000));
        app.server.failNext("adOrder/subAd", 500);
        app.tap(R.id.fl_lot);
        // An HTTP 500 must also close the loading dialog without a code dialog appearing.
        assertTrue(app.until(() -> app.dialog() == null, 3000));
        List<String> codes = new ArrayList<>();
        app.tap(R.id.fl_lot);
        codes.add(nextCode());
        assertEquals(2, adNum()); // a voucher, not an ad
        // The first code was drawn with fl_lot above, so i starts at 1 and ll_get in the code
        // dialog draws the rest up to MAX_CODES, six here.
        for (int i = 1; i < StubServer.MAX_CODES; i++) {
            app.tap(R.id.ll_get);
            codes.add(nextCode());
        }
        assertEquals(0, adNum()); // three vouchers, then three ads
        // The code itself is the assertion message, so a failure names the malformed code.
        for (String c : codes) assertTrue(c, c.matches("\\d{4} \\d{3}"));
        assertEquals("待开奖", ((TextView) first.findViewById(R.id.tv_go_lot)).getText().toString());
        JsonObject seventh = api("lottery/lot_code?goodsId=1");
        // A seventh code requested straight from the server is refused with errno 402, so the
        // limit holds on the server and not only in the app.
        assertEquals(402, seventh.get("errno").getAsInt());
        app.tap(R.id.ll_get);
        // At the limit, ll_get opens a different goods detail instead of drawing again, so the
        // wait checks for a new top activity and loaded data.
        assertTrue(app.until(() -> app.top() != first && app.onScreen(GoodsDetailActivity.class) && !text(R.id.tv_no).contains("--"), 3000));
        assertNotEquals("智能手机 8G+128G", text(R.id.tv_name));
        app.back();
        app.tap(R.id.img_close);
        // Closing the second detail's back dialog returns to the very same first detail instance.
        assertEquals(first, app.top());
        app.back(); // six codes: leaves at once
        assertTrue(app.onScreen(MainActivity.class));
        openDetail(hot, 1);
        assertTrue(app.until(() -> "待开奖".equals(text(R.id.tv_go_lot)), 2000));
        String grid = Driver.texts(app.view(R.id.recyclerview_code));
        // Reopening the goods later lists all six codes in the code grid, so the drawn codes are
        // kept.
        for (String c : codes) assertTrue(grid, grid.contains(c));
    }

    @Test
    public void leavingDetailOffersADrawByCodeCount() {
        app.home("13907000107");
        openDetail(page(0).findViewById(R.id.recyclerview), 1);
        app.back();
        // With no code drawn yet, leaving the detail offers the first back dialog, which names the
        // goods.
        assertTrue(app.dialog() instanceof GoodsDetailBackDialog);
        assertTrue(app.shows("智能手机 8G+128G"));
        app.tap(R.id.ll_lot);
        nextCode();
        app.tap(R.id.img_close);
        app.back();
        assertTrue(app.dialog() instanceof GoodsDetailBackDialog2);
        // After one code, the second dialog counts what remains out of six: 1 taken, 6 − 1 = 5 to
        // go.
        assertTrue(app.shows("您已领取1个抢购码\n再领5个"));
        app.tap(R.id.ll_lot);
        nextCode();
        app.tap(R.id.img_close);
        app.back();
        // One more draw moves the counts to 2 and 6 − 2 = 4.
        assertTrue(app.shows("您已领取2个抢购码\n再领4个"));
        app.tap(R.id.img_close);
        // Closing the dialog completes the back, so the home screen is on top.
        assertTrue(app.onScreen(MainActivity.class));
    }

    @Test
    public void favouriteTogglesAndMyFollowListsItUntilRemoved() {
        app.home("13907000108");
        // Row 2 of the hot list is the wireless earphones, as the My Follow check below shows.
        openDetail(page(0).findViewById(R.id.recyclerview), 2);
        app.tap(R.id.tv_fav);
        assertEquals("收藏成功，可在个人中心查看", Driver.toast());
        app.back();
        app.tap(R.id.img_close);
        app.tap(R.id.tv_mine);
        app.tapBehind(R.id.tv_my_follow);
        assertTrue(app.until(() -> app.onScreen(MyFollowActivity.class) && app.shows("无线蓝牙耳机"), 3000));
        assertEquals("无线蓝牙耳机", openDetail(app.view(R.id.recyclerview), 0));
        // A detail opened from My Follow shows the favourited state.
        assertEquals("已收藏", text(R.id.tv_fav));
        app.tap(R.id.tv_fav);
        assertEquals("已取消收藏", Driver.toast());
        app.server.failNext("collect/addordelete", 500); // offline: the app stays and says so
        app.tap(R.id.tv_fav);
        // The failed call gives a network error toast, and the test goes on to back out of this
        // detail.
        assertTrue(app.until(() -> Driver.toast().startsWith("网络异常"), 3000));
        app.back();
        app.tap(R.id.img_close);
        // Backing out of the detail and closing the back dialog returns to My Follow.
        assertTrue(app.onScreen(MyFollowActivity.class));
        ((SmartRefreshLayout) app.view(R.id.refresh)).autoRefresh(); // a pull down
        // The refresh reloads from the server, so the removal was kept and the failed re-add did
        // not take effect.
        assertTrue(app.until(() -> app.shows("暂无数据") && !app.shows("无线蓝牙耳机"), 3000));
    }

}
