/*
 * Robolectric tests of the app shell: the show-tab feed, update checks, the invite prompt and
 * inviter, push registration, the tab bar and back-to-exit. Each test runs a fresh Driver against
 * its test server and sets server options such as the newest version or check mode before logging
 * in, so the app reads them at start. Helpers find dialogs that are showing even when they are not
 * in front, reach a fragment's view in the top activity, and count log lines, which is how ads and
 * push registration are observed.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.pridatra.panda.activity.GoodsDetailActivity;
import com.pridatra.panda.activity.InviteDetailActivity;
import com.pridatra.panda.activity.LookPhotoActivity;
import com.pridatra.panda.activity.MainActivity;
import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.adapter.ShowAdapter;
import com.pridatra.panda.dialog.UploadDialog;
import com.pridatra.panda.dialog.WriteInviteCodeDialog;
import com.pridatra.panda.entity.DynamicInfo;
import com.pridatra.panda.fragment.ShowFragment;
import com.pridatra.panda.util.UserInfoCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    /**
     * Text colours expected for the selected tab and for the other tabs.
     */
    private static final int RED = 0xFFF54A45, GREY = 0xFF999999;
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    private static <D extends Dialog> D shown(Class<D> cls) {
        // Scans every dialog shown so far and returns the first of the class that is still
        // showing, or null; unlike app.dialog() it also finds dialogs behind the front one.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (cls.isInstance(d) && d.isShowing()) return cls.cast(d);
        return null;
    }

    private View page(Class<? extends Fragment> cls) {
        // Returns the view of the first fragment of that class in the top activity, and fails the
        // test when there is none.
        for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static long logged(String tag, String text) {
        // Counts the Robolectric log entries for the tag whose message contains the text.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static void sleep(long ms) {
        try {
            // Sleeps in real time, unlike app.run, and turns an interruption into a test failure.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static CheckBox zan(RecyclerView list) {
        // Looked up again on each call, because a like can rebind row 0 with a new holder.
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_zan);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String get(String url, String version) throws Exception {
        // A direct HTTP request that bypasses the app and sends the version header itself.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("version", version);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- show tab ----
    @Test
    public void showTabPagesPostsTogglesLikesOpensPhotosAndGoods() throws Exception {
        app.server.draw(null, null); // today's winners post too: more than one page of 20
        // limit=1 keeps the response small; the regex takes the total count of posts from it.
        String body = get(app.server.baseUrl() + "circleDynamic/cdList?page=1&limit=1", "1.0.0");
        int total = Integer.parseInt(body.replaceAll(".*\"total\":(\\d+).*", "$1"));
        assertTrue(total > 20);
        app.home("13911000101");
        app.tapBehind(R.id.tv_show);
        RecyclerView list = page(ShowFragment.class).findViewById(R.id.recyclerview);
        List<?> posts = ((ShowAdapter) list.getAdapter()).getData();
        // The first page holds 20 posts; scrolling to its end loads the rest until all of the
        // total are present.
        assertTrue(app.until(() -> posts.size() == 20, 3000));
        list.scrollToPosition(20);
        assertTrue(app.until(() -> posts.size() == total, 3000));
        list.scrollToPosition(0);
        app.run(100);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String goods = text(row, R.id.tv_goods_name);
        assertTrue(text(row, R.id.tv_no).endsWith("期中奖"));
        assertTrue(text(row, R.id.tv_no2).matches("\\d{7}"));
        assertFalse(text(row, R.id.tv_content).isEmpty());
        CheckBox zan = row.findViewById(R.id.tv_zan);
        int likes = Integer.parseInt(zan.getText().toString());
        assertFalse(zan.isChecked());
        zan.performClick();
        // A like adds one to the count and checks the box; the second click takes both back.
        assertTrue(app.until(() -> zan(list).getText().toString().equals(likes + 1 + ""), 5000));
        zan = zan(list);
        assertTrue(zan.isChecked());
        zan.performClick();
        assertTrue(app.until(() -> zan(list).getText().toString().equals(likes + ""), 5000));
        assertFalse(zan(list).isChecked());

        RecyclerView pics = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview);
        // The first post has two pictures; tapping the second opens the viewer at 2/2.
        assertEquals(2, pics.getAdapter().getItemCount());
        pics.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(app.until(() -> app.onScreen(LookPhotoActivity.class), 1000));
        assertEquals("2/2", text(app.top().getWindow().getDecorView(), R.id.tv_size));
        app.back();
        // Tapping the goods area opens the detail page for the same goods name shown in the row.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.good_layout).performClick();
        assertTrue(app.until(() -> app.onScreen(GoodsDetailActivity.class) && app.shows(goods), 3000));
        app.back();
        DynamicInfo bare = new DynamicInfo(); // a post without goods
        bare.setUserName("小熊");
        bare.setContent("没有商品");
        ((ShowAdapter) list.getAdapter()).setNewData(new ArrayList<>(Collections.singletonList(bare)));
        app.run(100);
        row = list.findViewHolderForAdapterPosition(0).itemView; // a reused row: none of the earlier post stays
        assertEquals("小熊", text(row, R.id.tv_name));
        assertEquals("没有商品", text(row, R.id.tv_content));
        // Without goods, the reused row hides the goods area instead of keeping the earlier
        // post's.
        assertEquals(View.GONE, row.findViewById(R.id.good_layout).getVisibility());
    }

    // ---- update check ----
    @Test
    public void newerVersionOffersUpdateAndApkGoesToDownloadManager() throws Exception {
        String apk = app.server.baseUrl() + "panda-1.0.1.apk";
        // A non-forced update, so the dialog keeps its close button.
        app.server.setNewestVersion("1.0.1", false, apk, "新版本：修复问题");
        app.loginFromSplash("13911000102");
        assertTrue(app.until(() -> shown(UploadDialog.class) != null, 3000));
        UploadDialog d = shown(UploadDialog.class);
        assertEquals("新版本：修复问题", text(d.getWindow().getDecorView(), R.id.tv_content));
        assertEquals(View.VISIBLE, d.findViewById(R.id.img_close).getVisibility());
        d.findViewById(R.id.bt_confirm).performClick();
        assertEquals("已进入后台下载，可在通知栏查看下载进度", Driver.toast());
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.top().getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        // The request id is not returned to the test, so ids 0 to 3 are tried until one has a
        // request.
        long id = 0;
        while (dm.getRequest(id) == null && id < 3) id++;
        DownloadManager.Request r = dm.getRequest(id);
        assertEquals(apk, shadowOf(r).getUri().toString());
        File dest = new File(shadowOf(r).getDestination().getPath());
        assertTrue(dest.getPath().endsWith("/apk/pandaMall.apk"));
        Files.write(dest.toPath(), new byte[]{'P', 'K'}); // what the system downloads
        app.top().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper runs the app's completion receiver, which starts the install.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is handed over through a content URI from the app's file provider, not as a
        // file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.pridatra.panda.utilcode.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/apk/pandaMall.apk"));
        d.findViewById(R.id.img_close).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void forcedUpdateCannotBeClosedAndOpensPageWithInviteCode() {
        // Forced update whose link is a web page, not an apk, so confirming opens it instead of
        // downloading.
        app.server.setNewestVersion("1.0.1", true, app.server.baseUrl() + "share.html", "必须更新");
        app.loginFromSplash("13911000103");
        assertTrue(app.until(() -> shown(UploadDialog.class) != null, 3000));
        UploadDialog d = shown(UploadDialog.class);
        assertEquals(View.GONE, d.findViewById(R.id.img_close).getVisibility());
        // The forced dialog cannot be cancelled, and back leaves it showing.
        assertFalse(shadowOf(d).isCancelable());
        d.onBackPressed();
        assertTrue(d.isShowing());
        d.findViewById(R.id.bt_confirm).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page URL gets the user's invite code appended as a query parameter.
        assertEquals(app.server.baseUrl() + "share.html?inviteCode=" + UserInfoCache.getInstance().getInviteCode(),
                view.getDataString());
        assertFalse(UserInfoCache.getInstance().getInviteCode().isEmpty());
        assertTrue(d.isShowing());
    }

    // ---- invite prompt, install link ----
    @Test
    public void firstHomeStartBindsTheFallbackInviter() {
        app.home("13911000104");
        // The first home start clears FIRST_HOME, so the binding runs only once per install.
        assertFalse(SPUtils.getInstance().getBoolean("FIRST_HOME", true));
        app.tapBehind(R.id.tv_mine);
        app.run(300);
        while (app.dialog() != null) app.dialog().dismiss();
        app.tapBehind(R.id.tv_invite);
        // The fallback inviter bound at the first home start shows on the invite page.
        assertTrue(app.until(() -> app.onScreen(InviteDetailActivity.class) && app.shows("我的邀请人：官方小助手"), 3000));
    }

    @Test
    public void invitePromptComesTwoSecondsInOnlyWithoutCachedCodeAndOnlyOnce() {
        app.home("13911000105");
        app.run(2000);
        // Login caches the user's own invite code, so no prompt appears.
        assertNull("own invite code is cached at login", shown(WriteInviteCodeDialog.class));
        SPUtils.getInstance().remove("USER_INVITE_CODE");
        long start = SystemClock.uptimeMillis();
        app.launch(MainActivity.class);
        assertTrue(app.until(() -> shown(WriteInviteCodeDialog.class) != null, 3000));
        // The prompt comes only after at least 2000 ms of driver time from launch.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        WriteInviteCodeDialog d = shown(WriteInviteCodeDialog.class);
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入邀请码！", Driver.toast());
        ((EditText) d.findViewById(R.id.et_code)).setText("4SK3");
        d.findViewById(R.id.btn_confirm).performClick();
        // The server refuses because an inviter is already bound; the dialog stays open for
        // another try.
        assertTrue(app.until(() -> "您已绑定过邀请人".equals(Driver.toast()), 2000));
        assertTrue(d.isShowing());
        d.findViewById(R.id.img_close).performClick();
        app.launch(MainActivity.class);
        // A second launch shows no prompt even after 2500 ms, so the prompt comes at most once.
        app.run(2500);
        assertNull(shown(WriteInviteCodeDialog.class));
    }

    // ---- push ----
    @Test
    public void pushRegistersAfterConsentAndLogsTheToken() {
        app.launch(Splash.class);
        app.until(() -> app.dialog() != null, 2000);
        // Before the user agrees, push never registers.
        assertEquals(0, logged("PushHelper", "deviceToken"));
        app.tap(R.id.btn_aggre);
        app.run(300);
        // The token is taken from the push SDK's registration log line.
        String token = ShadowLog.getLogsForTag("PushAgent").stream().filter(l -> l.msg.startsWith("registered, device token "))
                .map(l -> l.msg.substring("registered, device token ".length())).findFirst().orElse("");
        assertFalse(token.isEmpty());
        // The app logs the same token exactly once.
        assertEquals(1, logged("PushHelper", "deviceToken --> " + token));
        assertEquals("no alias before a login", 0, logged("PushAgent", "alias"));
    }

    // ---- tab shell ----
    @Test
    public void tabsSwitchPagesShowSelectionAndFirstPrizeAndMineVisitsShowAnAd() {
        app.home("13911000106");
        ViewPager pager = app.top().findViewById(R.id.viewpager);
        int[] tabs = {R.id.tv_home, R.id.tv_show, R.id.tv_message, R.id.tv_mine};
        // Visits the tabs in this order; after each tap only that tab is selected and red.
        for (int i : new int[]{1, 2, 0, 2, 3, 3}) {
            app.tapBehind(tabs[i]);
            assertEquals(i, pager.getCurrentItem());
            for (int t = 0; t < tabs.length; t++) {
                TextView tv = app.top().findViewById(tabs[t]);
                assertEquals(t == i, tv.isSelected());
                assertEquals(t == i ? RED : GREY, tv.getCurrentTextColor());
            }
            while (app.dialog() != null) app.dialog().dismiss();
        }
        // Mine is visited twice, including a tap on it while it is already selected, and each
        // visit shows one ad.
        assertEquals(2, logged("TTInterstitialAd", "shown"));
    }

    @Test
    public void inCheckModeNoTabAdAndBackLeavesOnlyWhenPressedTwiceWithinTwoSeconds() {
        app.server.setCheckMode(true);
        app.home("13911000107");
        app.tapBehind(R.id.tv_message);
        app.tapBehind(R.id.tv_mine);
        // In check mode, switching tabs shows no ad.
        assertEquals(0, logged("TTInterstitialAd", "shown"));
        Activity main = app.top();
        app.back();
        assertEquals("再点击一次返回键退出程序!", Driver.toast());
        int toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        sleep(2100); // the app times the presses by the wall clock
        app.back();
        // After more than two seconds the second press counts as a new first press: the app stays
        // and shows the toast again.
        assertFalse(main.isFinishing());
        assertEquals(toasts + 1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
        app.back();
        // A third press within two seconds finishes the activity.
        assertTrue(main.isFinishing() || main.isDestroyed());
    }
}
