/*
 * Drives the launch and account flows under Robolectric against a stub server: the splash with its
 * consent dialog and check mode, welcome pages, phone login by captcha, one-screen phone login,
 * WeChat auth responses, phone binding, session expiry, logout and account cancellation. The
 * helpers build on each other. toLoginScreen launches Splash and waits for consent, agreeAndEnter
 * agrees and taps a welcome page to reach LoginActivity, and submitPhone fills and sends the
 * number. Results are read from screens, toasts, UserInfoCache, Robolectric's log and WebView
 * shadows and the captchas the server records. sessionEnded asks the server with an old token to
 * prove a session is over.
 */
package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ActivityUtils;
import com.pridatra.panda.activity.*;
import com.pridatra.panda.base.App;
import com.pridatra.panda.dialog.CancellationDialog;
import com.pridatra.panda.dialog.LoginTypeDialog;
import com.pridatra.panda.http.ApiImService;
import com.pridatra.panda.http.RetrofitUtils;
import com.pridatra.panda.util.UserInfoCache;
import com.pridatra.panda.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * JUnit creates a new instance per test, so each test has its own Driver, which tearDown
     * closes.
     */
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    /** A first run up to the login screen: consent agreed, a welcome page tapped. */
    private void toLoginScreen() {
        app.launch(Splash.class);
        // The wait for the consent dialog is not asserted; if it never comes, the assertion at the
        // end of agreeAndEnter fails instead.
        app.until(() -> app.dialog() != null, 2000);
        agreeAndEnter();
    }

    private void agreeAndEnter() {
        app.tap(R.id.btn_aggre);
        // After consent, Splash can take several seconds to reach the welcome pages, hence the
        // 8000 ms allowance.
        app.until(() -> app.onScreen(WelcomeActivity.class), 8000);
        ((ViewPager) app.view(R.id.viewpager)).getChildAt(0).performClick();
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 2000));
    }

    /** On the login screen: types the number, ticks the agreement if asked, taps login. */
    private void submitPhone(String phone, boolean tick) {
        app.type(R.id.et_phone, phone);
        // Without this tap the login is refused with a toast and no captcha is requested.
        if (tick) app.tap(R.id.tv_provider);
        app.tap(R.id.btn_login);
    }

    private void assertWebPage(String title, String page) {
        assertTrue(app.until(() -> app.onScreen(WebActivity.class), 1000));
        assertEquals(title, ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        // Each page must load from the stub server's base URL plus the page name, e.g. baseUrl +
        // "privacy.html".
        assertEquals(app.server.baseUrl() + page, shadowOf((WebView) app.top().findViewById(R.id.webview)).getLastLoadedUrl());
        // The WebView must never load http content into its page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, ((WebView) app.top().findViewById(R.id.webview)).getSettings().getMixedContentMode());
        app.back();
    }

    /**
     * Used after a login to check that every login screen was closed and not merely covered.
     */
    private boolean loginScreensOpen() {
        return ActivityUtils.isActivityExistsInStack(LoginActivity.class)
                || ActivityUtils.isActivityExistsInStack(InputCodeActivity.class)
                || ActivityUtils.isActivityExistsInStack(LoginByPhoneActivity.class);
    }

    // ---- launch ----

    @Test
    public void firstLaunchAnimatesAsksConsentShowsTheAdThenWelcome() {
        app.launch(Splash.class);
        app.run(600);
        ProgressBar bar = app.top().findViewById(R.id.progress);
        // After 600 ms the splash progress must have moved, while the consent dialog is already on
        // top.
        assertTrue(bar.getProgress() > 0);
        assertTrue(((TextView) app.top().findViewById(R.id.tv_progress)).getText().toString().startsWith("百万商品加载中."));
        assertTrue(app.shows("用户协议与隐私政策"));
        Splash splash = (Splash) app.top();
        View logo = splash.findViewById(R.id.logo_layout);
        app.tap(R.id.btn_aggre);
        // Agreeing reveals the logo layout on the splash before the welcome pages follow.
        assertTrue(app.until(() -> logo.getVisibility() == View.VISIBLE, 3000));
        assertTrue(app.until(() -> app.onScreen(WelcomeActivity.class), 6000));
        assertTrue(splash.isFinishing());
        // The server is not in check mode here, so the app's check flag stays false.
        assertFalse(App.isCheck);
    }

    @Test
    public void refusalClosesTheAppCheckModeShowsNoAdAndLaterLaunchesGoToLogin() {
        app.launch(Splash.class);
        app.until(() -> app.dialog() != null, 2000);
        Splash splash = (Splash) app.top();
        app.tap(R.id.btn_refuse);
        assertTrue(splash.isFinishing());
        // Five seconds after refusing, no activity remains, so the app has closed.
        app.run(5000);
        assertNull(app.top());
        app.server.setCheckMode(true);
        app.launch(Splash.class);
        // The refusal was not remembered, so the next launch asks for consent again.
        assertTrue(app.until(() -> app.shows("用户协议与隐私政策"), 2000));
        View logo = app.top().findViewById(R.id.logo_layout);
        app.tap(R.id.btn_aggre);
        // Waiting for either outcome and then requiring GONE proves that the welcome pages came
        // without the logo ever showing in check mode.
        assertTrue(app.until(() -> logo.getVisibility() == View.VISIBLE || app.onScreen(WelcomeActivity.class), 6000));
        assertEquals(View.GONE, logo.getVisibility());
        assertTrue(App.isCheck);
        app.back();
        app.launch(Splash.class);
        app.run(300);
        assertNull(app.dialog());
        // Consent was given before, so this launch shows no dialog and goes straight to login.
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 4000));
    }

    // ---- privacy policy and user agreement ----

    @Test
    public void privacyAndAgreementOpenFromTheConsentDialogAndTheLoginLinks() {
        app.launch(Splash.class);
        app.until(() -> app.dialog() != null, 2000);
        // The consent dialog's link text differs from the login screen's link for the same page,
        // and both must open the same privacy page.
        app.tapLink(R.id.tv_provider, "《隐私权政策》");
        assertWebPage("隐私政策", "privacy.html");
        agreeAndEnter();
        app.tapLink(R.id.tv_provider, "《用户协议》");
        assertWebPage("用户协议", "agreement.html");
        app.tapLink(R.id.tv_provider, "《隐私政策》");
        assertWebPage("隐私政策", "privacy.html");
        assertTrue(app.onScreen(LoginActivity.class));
    }

    // ---- welcome pages ----

    @Test
    public void welcomePagesSwipeWithTheirDotsAndATapGoesToLogin() {
        app.launch(Splash.class);
        app.until(() -> app.dialog() != null, 2000);
        app.tap(R.id.btn_aggre);
        assertTrue(app.until(() -> app.onScreen(WelcomeActivity.class), 8000));
        ViewPager pager = app.view(R.id.viewpager);
        LinearLayout dots = app.view(R.id.ll_dot);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            app.run(100);
            // On each page only that page's dot is selected, e.g. on page 1 the dots read false,
            // true, false.
            for (int i = 0; i < 3; i++) assertEquals(i == page, dots.getChildAt(i).isSelected());
        }
        pager.getChildAt(pager.getChildCount() - 1).performClick();
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 2000));
    }

    // ---- phone login ----

    /** Phone login; a later launch goes home; once the session ends, a new login gets a fresh code. */
    @Test
    public void phoneLoginCachesTheUserAndLaterLaunchesFollowTheSession() {
        app.home("13906000401");
        assertTrue(app.onScreen(MainActivity.class));
        assertFalse(loginScreensOpen());
        assertEquals("13906000401", UserInfoCache.getInstance().getUserInfo().getMobile());
        assertFalse(UserInfoCache.getInstance().getInviteCode().isEmpty());
        // Exactly one Splash onCreate is logged, so the login did not start Splash a second time.
        assertEquals(1, ShadowLog.getLogsForTag("TAG=========").stream().filter(l -> l.msg.contains("Splash   onCreate")).count());
        app.leaveAndReturn();
        assertTrue(app.onScreen(Splash.class));
        View logo = app.top().findViewById(R.id.logo_layout);
        // With a session cached, the returning splash shows its logo and then goes home.
        assertTrue(app.until(() -> logo.getVisibility() == View.VISIBLE && app.onScreen(MainActivity.class), 3000));
        app.launch(Splash.class);
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 4000));
        // push registration sets the user's own id as alias, and none before the login
        assertEquals(List.of("alias uid=" + UserInfoCache.getInstance().getUserInfo().getId()), ShadowLog.getLogsForTag("PushAgent")
                .stream().map(l -> l.msg).filter(m -> m.startsWith("alias")).distinct().collect(Collectors.toList()));
        closeDialogs();
        // logOut clears the local cache, so the next launch goes to login.
        UserInfoCache.getInstance().logOut();
        app.launch(Splash.class);
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 4000));
        submitPhone("13906000405", true);
        assertTrue(app.until(() -> app.server.lastCaptcha("13906000405") != null, 3000));
        // The server records the captcha it sent, so the test types the real code into the code
        // view.
        app.type(R.id.mVerificationCodeView, app.server.lastCaptcha("13906000405"));
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
        assertEquals("13906000405", UserInfoCache.getInstance().getUserInfo().getMobile());
    }

    @Test
    public void loginNeedsTheAgreementAndANumberTheServerTakes() {
        toLoginScreen();
        submitPhone("13906000402", false);
        assertEquals("请同意用户协议！", Driver.toast());
        assertTrue(app.onScreen(LoginActivity.class));
        // No captcha was recorded for this number, so nothing was sent to the server.
        assertNull(app.server.lastCaptcha("13906000402"));
        submitPhone("1390600040", true);
        assertTrue(app.until(() -> "请输入正确的手机号".equals(Driver.toast()), 3000));
        // The ten-digit number passes the app's own check and opens the code screen; the rejection
        // toast comes from the server's answer.
        assertTrue(app.onScreen(InputCodeActivity.class));
    }

    @Test
    public void aWrongCodeShowsTheServerMessageAndResendGivesANewCode() {
        String phone = "13906000403";
        toLoginScreen();
        submitPhone(phone, true);
        assertTrue(app.until(() -> "验证码发送成功，请注意查收".equals(Driver.toast()), 3000));
        String code = app.server.lastCaptcha(phone);
        // Chooses a code certain to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        app.type(R.id.mVerificationCodeView, code.equals("0000") ? "1111" : "0000");
        assertTrue(app.until(() -> "验证码错误".equals(Driver.toast()), 3000));
        assertTrue(app.onScreen(InputCodeActivity.class));
        TextView retry = app.view(R.id.tv_retry);
        assertFalse(retry.isEnabled());
        // The resend button stays disabled during a countdown, which must end within 61000 ms.
        assertTrue(app.until(retry::isEnabled, 61000));
        assertEquals("重新发送", retry.getText().toString());
        app.tap(R.id.tv_retry);
        assertTrue(app.until(() -> "验证码发送成功，请注意查收".equals(Driver.toast()), 3000));
        app.type(R.id.mVerificationCodeView, app.server.lastCaptcha(phone));
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
    }

    // ---- one-screen phone login ----

    @Test
    public void oneScreenPhoneLoginFromTheLoginTypeDialog() {
        String phone = "13906000501";
        toLoginScreen();
        // The login type dialog is shown directly on the login screen to reach the one-screen
        // phone login.
        new LoginTypeDialog(app.top()).show();
        app.run(100);
        app.tap(R.id.tv_phone);
        assertTrue(app.until(() -> app.onScreen(LoginByPhoneActivity.class), 1000));
        app.type(R.id.et_phone, phone);
        TextView send = app.view(R.id.tv_send_code);
        app.tap(R.id.tv_send_code);
        // The send button turns disabled once the code request has gone out, and only then is the
        // captcha read from the server.
        assertTrue(app.until(() -> !send.isEnabled(), 3000));
        String code = app.server.lastCaptcha(phone);
        app.type(R.id.et_code, code.equals("0000") ? "1111" : "0000");
        app.tap(R.id.ll_band);
        assertTrue(app.until(() -> "验证码错误".equals(Driver.toast()), 3000));
        assertTrue(app.onScreen(LoginByPhoneActivity.class));
        app.type(R.id.et_code, code);
        app.tap(R.id.ll_band);
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
        assertFalse(loginScreensOpen());
        assertEquals(phone, UserInfoCache.getInstance().getUserInfo().getMobile());
    }

    // ---- WeChat login ----

    private void wxResp(int errCode, String code) {
        // Builds the SendAuth.Resp that WeChat would deliver. It then calls onResp on a launched
        // WXEntryActivity, so no WeChat app is involved.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        WXEntryActivity entry = app.launch(WXEntryActivity.class);
        entry.onResp(resp);
        app.run(100);
    }

    @Test
    public void weChatLoginHidesTheIconWithoutWeChatAndLogsInFromTheAuthResponse() {
        toLoginScreen();
        app.run(300);
        // No WeChat is installed in the test environment, so the login screen hides the WeChat
        // icon.
        assertEquals(View.GONE, app.view(R.id.img_wechat).getVisibility());
        wxResp(BaseResp.ErrCode.ERR_OK, "wx-code-601");
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
        assertFalse(loginScreensOpen());
        assertTrue(UserInfoCache.getInstance().isLogin());
        // A user who logs in by WeChat gets a default nickname starting "微信用户".
        assertTrue(UserInfoCache.getInstance().getUserInfo().getNickname().startsWith("微信用户"));
    }

    @Test
    public void weChatCancelDenialAndARejectedCodeKeepTheLoginScreen() {
        toLoginScreen();
        wxResp(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("授权取消！", Driver.toast());
        wxResp(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("授权失败！", Driver.toast());
        // ERR_OK with an empty code passes the app and is rejected by the server, whose message is
        // shown in the toast.
        wxResp(BaseResp.ErrCode.ERR_OK, "");
        assertTrue(app.until(() -> "登录失败：微信授权失败，请重试".equals(Driver.toast()), 3000));
        assertTrue(app.onScreen(LoginActivity.class));
        assertFalse(UserInfoCache.getInstance().isLogin());
    }

    // ---- bind phone ----

    private void closeDialogs() {
        app.run(300);
        while (app.dialog() != null) app.dialog().dismiss();
        app.run(100);
    }

    /** On the home screen: opens the Mine tab. */
    private void mineTab() {
        // Dialogs are cleared before the tap and again after it, because opening the Mine tab can
        // show more.
        closeDialogs();
        app.tapBehind(R.id.tv_mine);
        closeDialogs();
    }

    @Test
    public void bindPhoneFromTheMineTabShowsTheMaskedNumber() throws Exception {
        String phone = "13906000701";
        toLoginScreen();
        wxResp(BaseResp.ErrCode.ERR_OK, "wx-code-701");
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
        mineTab();
        // A WeChat-only user has no phone, so the Mine tab hides the number field.
        assertEquals(View.GONE, app.top().findViewById(R.id.tv_phone).getVisibility());
        app.tapBehind(R.id.tv_band_phone);
        assertTrue(app.until(() -> app.onScreen(BindPhoneActivity.class), 1000));
        app.type(R.id.et_phone, phone);
        TextView send = app.view(R.id.tv_send_code);
        app.tap(R.id.tv_send_code);
        assertTrue(app.until(() -> !send.isEnabled(), 3000));
        String code = app.server.lastCaptcha(phone);
        app.type(R.id.et_code, code.equals("0000") ? "1111" : "0000");
        app.tap(R.id.ll_band);
        assertTrue(app.until(() -> "验证码错误".equals(Driver.toast()), 3000));
        app.type(R.id.et_code, code);
        app.tap(R.id.ll_band);
        assertTrue(app.until(() -> "绑定手机号成功！".equals(Driver.toast()), 3000));
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 2000));
        TextView number = app.top().findViewById(R.id.tv_phone);
        assertEquals(View.VISIBLE, number.getVisibility());
        // The bound number is shown masked, with its middle four digits hidden: 13906000701
        // becomes 139****0701.
        assertEquals("139****0701", number.getText().toString());
    }

    // ---- session expiry ----

    @Test
    public void anExpiredSessionWarnsAndLeadsToLoginWithTheCacheCleared() {
        app.home("13906000801");
        // The server does not accept this token, so the next calls come back as expired.
        UserInfoCache.getInstance().setToken("expired");
        app.tapBehind(R.id.tv_mine);
        assertTrue(app.until(() -> app.onScreen(WarningActivity.class), 3000));
        app.run(1000); // the tab's other calls get their expired answers too
        assertEquals("登录失效，请重新登陆！", ((TextView) app.top().findViewById(R.id.tv_content)).getText().toString());
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 2000));
        app.run(300);
        assertFalse(UserInfoCache.getInstance().isLogin());
        assertFalse(ActivityUtils.isActivityExistsInStack(MainActivity.class));
        // The cache is cleared and neither the home screen nor the warning screen remains under
        // the login screen.
        assertFalse(ActivityUtils.isActivityExistsInStack(WarningActivity.class));
    }

    // ---- settings ----

    @Test
    public void logoutFromSettingsEndsTheSessionOnBothSides() throws Exception {
        app.home("13906000901");
        String token = UserInfoCache.getInstance().getToken();
        mineTab();
        app.tapBehind(R.id.tv_setting);
        assertTrue(app.until(() -> app.onScreen(SettingActivity.class), 1000));
        app.tap(R.id.btn_logout);
        assertTrue(app.shows("确定退出登录吗？"));
        // The logout needs this confirmation in its dialog before anything happens.
        app.tapText("退出");
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 3000));
        app.run(300);
        assertFalse(UserInfoCache.getInstance().isLogin());
        assertFalse(ActivityUtils.isActivityExistsInStack(MainActivity.class));
        // The old token no longer works on the server, so the logout reached the server as well.
        assertTrue(sessionEnded(token));
    }

    /**
     * Asks user/myInviter with the given token and treats errno 501 in the body as an ended
     * session; the server is expected to answer with a normal status.
     */
    private boolean sessionEnded(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.server.baseUrl() + "user/myInviter").openConnection();
        c.setRequestProperty("key", token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"errno\":501");
        }
    }

    @Test
    public void cancellationScreenAndDialogThenAboutShowsNameAndVersion() throws Exception {
        String phone = "13906000902";
        app.home(phone);
        // Points are added before cancelling so the new account can be shown to start with none.
        app.server.addPoints(phone, 500);
        // The current captcha is kept so the later login can wait for a new one.
        String token = UserInfoCache.getInstance().getToken(), code = app.server.lastCaptcha(phone);
        int id = UserInfoCache.getInstance().getUserInfo().getId();
        mineTab();
        app.tapBehind(R.id.tv_about_me);
        assertTrue(app.until(() -> app.onScreen(AboutActivity.class), 1000));
        assertTrue(app.shows("熊猫积分商城"));
        assertTrue(app.shows("当前版本：v1.0.0"));
        app.back();
        app.tapBehind(R.id.tv_setting);
        app.tap(R.id.tv_cancellation);
        assertTrue(app.until(() -> app.onScreen(CancellationActivity.class), 1000));
        app.tap(R.id.btn_cancellation);
        assertTrue(app.dialog() instanceof CancellationDialog);
        app.tap(R.id.btn_cancel);
        // Cancelling in the dialog only closes it and keeps the account.
        assertNull(app.dialog());
        app.tap(R.id.btn_cancellation);
        app.tap(R.id.btn_confirm);
        assertTrue(app.until(() -> app.onScreen(LoginActivity.class), 3000));
        assertEquals("账号已注销！", Driver.toast());
        app.run(300);
        assertFalse(UserInfoCache.getInstance().isLogin());
        assertFalse(ActivityUtils.isActivityExistsInStack(MainActivity.class));
        assertTrue(sessionEnded(token));
        submitPhone(phone, true);
        // The same number must get a new captcha, different from the one used before cancelling.
        assertTrue(app.until(() -> !code.equals(app.server.lastCaptcha(phone)), 3000));
        app.type(R.id.mVerificationCodeView, app.server.lastCaptcha(phone));
        assertTrue(app.until(() -> app.onScreen(MainActivity.class), 3000));
        // Logging in again with the same number creates a new user id, so the cancelled account
        // was not restored.
        assertNotEquals(id, UserInfoCache.getInstance().getUserInfo().getId());
        // Reads the assets through the app's own Retrofit client with the new session; the first
        // total being "0" shows that the 500 points did not carry over.
        assertEquals("0", RetrofitUtils.getInstance().get(ApiImService.class).getAssets().blockingFirst().getData().get(0).getTotalAmount());
    }
}
