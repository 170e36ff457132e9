package com.pridatra.panda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.pridatra.panda.activity.Splash;
import com.pridatra.panda.activity.WebActivity;
import com.pridatra.panda.base.WebUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private final Driver app = new Driver();

    @After
    public void tearDown() {
        app.close();
    }

    private void assertPage(String title, String page) throws Exception {
        app.run(100);
        assertTrue(app.onScreen(WebActivity.class));
        assertEquals(title, ((TextView) app.top().findViewById(R.id.tv_title)).getText().toString());
        String url = shadowOf((WebView) app.top().findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(app.server.baseUrl() + page, url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title));
        }
    }

    @Test
    public void privacyPolicyAndAgreementLoadFromTheServer() throws Exception {
        app.launch(Splash.class);
        WebUtils.toYinsi(app.top());
        assertPage("隐私政策", "privacy.html");
        WebUtils.toUserXieyi(app.top());
        assertPage("用户协议", "agreement.html");
    }
}
