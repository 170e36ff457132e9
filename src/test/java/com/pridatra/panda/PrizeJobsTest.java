/*
 * Drives the prize features through Robolectric: the prize tab's newest draw and own wins, past
 * draws and their details, the join and reward records, and the rule pages. Tests draw codes for
 * the logged-in user straight through the API and let the Driver's server open a draw with a
 * chosen code. They then read the screens, checking which digits of a code are marked against the
 * open code position by position.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridatra.panda.activity.DateRewardRecordActivity;
import com.pridatra.panda.activity.DateRewardRecordActivity2;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.activity.JoinRecordActivity;
import com.pridatra.panda.activity.LotCodeHistoryActivity;
import com.pridatra.panda.activity.LotDetailActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.RewardRecordActivity;
import com.pridatra.panda.activity.RuleDescActivity;
import com.pridatra.panda.activity.ServiceActivity2;
import com.pridatra.panda.activity.WebActivity;
import com.pridatra.panda.adapter.RewardAdapter;
import com.pridatra.panda.entity.LotNamesInfo;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrizeJobsTest {
    /**
     * Today in the yyyyMMdd form that the screens use to name a draw.
     */
    private static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    private static ApiImService api() {
        return RetrofitUtils.getInstance().get(ApiImService.class);
    }

    /** Draws a code on a goods for the logged-in user, as the goods detail's button does. */
    private static String code(int goodsId) {
        // Blocks on the lotCode call and returns its data as a string.
        return String.valueOf(api().lotCode(goodsId).blockingFirst().getData());
    }

    /** An open code that differs from every given code at every position: none of them wins. */
    private static String miss(String... codes) {
        // Builds a 7-digit code one position at a time. It starts at '0' and steps past any digit
        // a given code has there, repeating until none matches. For example, "1234567" and
        // "0000000" give '2' first ('0' and '1' are taken) and '1' second. Every code needs at
        // least 7 characters.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            char d = '0';
            for (boolean hit = true; hit; ) {
                hit = false;
                for (String c : codes) if (c.charAt(i) == d) { d++; hit = true; }
            }
            sb.append(d);
        }
        return sb.toString();
    }

    private void tab(int id) {
        // Switches tab, waits 1.5 s, then dismisses at most five dialogs the tab shows.
        app.tapBehind(id);
        app.run(1500);
        for (int i = 0; i < 5 && app.dialog() != null; i++) app.dialog().dismiss();
    }

    private void await(Class<?> screen, String text) {
        // The failure message lists the front screen's texts. The wait needs both the exact
        // activity class and the text within 4 s.
        assertTrue(screen.getSimpleName() + " showing " + text + " in\n" + (app.top() == null ? "" : Driver.texts(app.front())),
                app.until(() -> app.top() != null && app.top().getClass() == screen && app.shows(text), 4000));
    }

    /** The code's text with each digit not marked red replaced by '_'. */
    private static String marked(TextView tv) {
        // A character counts as marked only if the first foreground span covering it has the
        // colour 0xFFF54A45; every other character becomes '_'.
        Spanned s = (Spanned) tv.getText();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            ForegroundColorSpan[] f = s.getSpans(i, i + 1, ForegroundColorSpan.class);
            b.append(f.length > 0 && f[0].getForegroundColor() == 0xFFF54A45 ? s.charAt(i) : '_');
        }
        return b.toString();
    }

    private static String expectMarked(String code, String open) {
        StringBuilder b = new StringBuilder();
        // Marks the positions where the code and the open code agree. For example, 1234567 against
        // 1294560 gives 12_456_.
        for (int i = 0; i < 7; i++) b.append(code.charAt(i) == open.charAt(i) ? code.charAt(i) : '_');
        return b.toString();
    }

    private View rulePage() {
        ViewPager vp = app.view(R.id.viewpager);
        // Returns the view of the fragment on the pager's current page.
        return ((FragmentStatePagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    @Test
    public void prizeTabShowsNewestCodeAndOwnWinsWithDigitsMarked() {
        app.home("13908000001");
        String a = code(1), b = code(3);
        // Opening with a itself makes a win on every position, so all its digits are marked.
        app.server.draw(null, a);
        tab(R.id.tv_message);
        await(MainActivity.class, TODAY + "期开奖码");
        RecyclerView mine = app.view(R.id.recyclerview_mycode);
        assertEquals(a, marked(mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_code)));
        assertTrue(app.shows("恭喜获得1000积分"));
        app.tap(R.id.tv_more);
        await(DateRewardRecordActivity2.class, "开奖码：" + a);
        assertTrue(app.shows("抢购码:" + a));
        // b appears only if the server lists it among today's winners.
        assertEquals("only wins are listed", wins(b), app.shows("抢购码:" + b));
        String next = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        app.server.draw(next, miss(a, b)); // a newer draw without an own win clears the list
        app.back();
        await(MainActivity.class, next + "期开奖码");
        assertTrue(app.until(() -> app.shows("本期暂未中奖，再接再厉") && !app.shows("恭喜获得"), 3000));
    }

    private static boolean wins(String code) {
        // Asks the API for today's winners and checks whether code is among them.
        return api().getLotNames(TODAY).blockingFirst().getData().stream().anyMatch(w -> w.getCode().equals(code));
    }

    @Test
    public void prizeTabWithoutOwnWinOffersTheHomeTab() {
        app.home("13908000002");
        String a = code(2);
        // miss(a) shares no digit with a, so the user has no win this draw.
        app.server.draw(null, miss(a));
        tab(R.id.tv_message);
        await(MainActivity.class, "本期暂未中奖，再接再厉");
        assertEquals(View.GONE, app.view(R.id.tv_more).getVisibility());
        // The no-win prompt's button switches to the first pager page.
        app.tapText("去抢购");
        assertEquals(0, ((ViewPager) app.view(R.id.viewpager)).getCurrentItem());
    }


    @Test
    public void pastDrawOpensItsDetailWithWinnersMarked() {
        app.home("13908000004");
        String a = code(5);
        app.server.draw(null, a);
        String oldest = LocalDate.now().minusDays(24).format(DateTimeFormatter.BASIC_ISO_DATE);
        // Fills fourteen earlier days with draws, so the history needs a second page and the
        // oldest draw comes last.
        for (int d = 10; d <= 23; d++) app.server.draw(LocalDate.now().minusDays(d).format(DateTimeFormatter.BASIC_ISO_DATE), null);
        app.server.draw(oldest, app.server.code("13908000004", 5, oldest)); // the day's only code: one prize
        tab(R.id.tv_message);
        app.tap(R.id.img_history);
        await(LotCodeHistoryActivity.class, TODAY + "期开奖码");
        app.server.failNext("lottery/open_code", 200); // page 2 fails; the footer's retry asks for page 2 again
        RecyclerView days = app.view(R.id.recyclerview);
        days.scrollToPosition(20);
        await(LotCodeHistoryActivity.class, "加载失败，点击重试");
        app.tapItem(R.id.recyclerview, 20);
        // Keeps scrolling to the last row, because rows are added once the retried page arrives.
        assertTrue("page 2 of past draws", app.until(() -> {
            days.scrollToPosition(days.getAdapter().getItemCount() - 1);
            return app.shows(oldest + "期开奖码");
        }, 4000));
        // The second-to-last item is the oldest draw's row; the last is the footer.
        app.tapItem(R.id.recyclerview, days.getAdapter().getItemCount() - 2);
        await(LotDetailActivity.class, oldest + "期开奖码");
        assertTrue(app.until(() -> Driver.texts(app.view(R.id.recyclerview)).contains("快充充电宝 10000mAh"), 3000));
        app.back();
        days.scrollToPosition(0);
        app.tapItem(R.id.recyclerview, 0);
        await(LotDetailActivity.class, "恭喜获得1000积分");
        assertTrue(app.shows(TODAY + "期开奖码"));
        RecyclerView winners = app.view(R.id.recyclerview);
        // Checks only rows that are laid out, skipping children without a code view.
        for (int i = 0; i < winners.getChildCount(); i++) {
            TextView tv = winners.getChildAt(i).findViewById(R.id.tv_code);
            if (tv != null) assertEquals(expectMarked(tv.getText().toString(), a), marked(tv));
        }
        RewardAdapter rewards = (RewardAdapter) winners.getAdapter();
        rewards.getData().forEach(w -> w.setLot_level(0)); // rows of no prize level, bound into the same views
        rewards.notifyDataSetChanged();
        app.run(100);
        for (int i = 0; i < winners.getChildCount(); i++) {
            ImageView badge = winners.getChildAt(i).findViewById(R.id.img_reward_status);
            // With level 0, no badge image is set.
            if (badge != null) assertNull(badge.getDrawable());
        }
        app.tap(R.id.img_question);
        await(RuleDescActivity.class, "开奖规则");
        // The question icon opens the rules at the draw page, index 1.
        assertEquals(1, ((ViewPager) app.view(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void joinRecordListsTheGoodsDrawnOn() {
        app.home("13908000005");
        // Draws on two goods so both appear in the join record.
        code(1);
        code(3);
        tab(R.id.tv_mine);
        app.tap(R.id.tv_join_record);
        await(JoinRecordActivity.class, "智能手机 8G+128G");
        assertTrue(app.shows("无线蓝牙耳机"));
        app.tapItem(R.id.recyclerview, 0);
        await(GoodsDetailActivity.class, "无线蓝牙耳机");
        app.tap(R.id.tv_rules);
        await(RuleDescActivity.class, "参与规则");
        // The goods rules open at the first page, index 0.
        assertEquals(0, ((ViewPager) app.view(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void rewardRecordListsWinsByDateAndOpensThePrize() {
        app.home("13908000006");
        String a = code(1);
        app.server.draw(null, a);
        tab(R.id.tv_mine);
        app.tap(R.id.tv_reward_record);
        await(RewardRecordActivity.class, "开奖码：" + a);
        assertTrue(app.shows(TODAY + "期") && app.shows("恭喜获得1000积分") && app.shows("抢购码:" + a));
        app.tap(R.id.tv_more);
        await(DateRewardRecordActivity.class, "抢购码:" + a);
        RecyclerView rows = app.view(R.id.recyclerview);
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        app.run(100);
        await(GoodsDetailActivity.class, "智能手机 8G+128G");
    }

    @Test
    public void rulesLeadToTheMapAndToFeedback() {
        app.home("13908000007");
        tab(R.id.tv_message);
        app.tap(R.id.img_question);
        await(RuleDescActivity.class, "高德地图官网");
        // The third rule line opens the map site in a WebView, and the test checks the URL it
        // loaded.
        rulePage().findViewById(R.id.tv_rule3).performClick();
        await(WebActivity.class, "高德地图");
        assertEquals("https://report.amap.com/detail.do?city=110000",
                shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl());
        app.back();
        await(RuleDescActivity.class, "开奖规则");
        rulePage().findViewById(R.id.ll_contact).performClick();
        await(ServiceActivity2.class, "提交反馈");
        // An empty submit is refused with a toast; a filled one succeeds and returns to the rules.
        app.tap(R.id.btn_submit);
        assertEquals("请输入反馈内容！", Driver.toast());
        app.type(R.id.et_content, "奖品什么时候发货？");
        app.tap(R.id.btn_submit);
        assertTrue(app.until(() -> "提交成功，感谢您的反馈！".equals(Driver.toast()), 3000));
        await(RuleDescActivity.class, "开奖规则");
        app.tapText("其他说明");
        rulePage().findViewById(R.id.ll_contact).performClick();
        await(ServiceActivity2.class, "提交反馈");
        // The feedback screen receives "规则" as its from extra.
        assertEquals("规则", app.top().getIntent().getStringExtra("from"));
    }
}
