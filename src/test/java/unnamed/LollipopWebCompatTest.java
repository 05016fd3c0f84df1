/*
 * Checks that LollipopWebCompat, used through the WebViewFactoryBase type, builds WebViews and
 * resource responses from exactly the arguments it is given and returns the Material alert dialog
 * theme. It also checks that it hands out the CookieManager singleton only on a new enough SDK
 * level. The SDK test lowers SDK_INT by reflection and restores it in a finally block. The failure
 * test swaps in a shadow whose getInstance throws, then reads the log to see that the error was
 * both logged and reported.
 */
package unnamed;

import static org.junit.Assert.*;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LollipopWebCompatTest {
    private final WebViewFactoryBase factory = new LollipopWebCompat();

    /** A device whose WebView cannot be loaded. */
    @Implements(CookieManager.class)
    public static class BrokenCookieManager {
        /**
         * While this shadow is active, any call to CookieManager.getInstance throws, as on a
         * device whose WebView cannot load.
         */
        @Implementation
        public static CookieManager getInstance() {
            throw new IllegalStateException("WebView not installed");
        }
    }

    @Test
    public void createsWebViewFromItsArgumentsAndGivesMaterialDialogTheme() {
        WebViewConfig config = new WebViewConfig();
        RequestParams params = new RequestParams();
        // The cast lets the test read the fields the factory filled in, and the true argument
        // should come back as privateBrowsing.
        WebViewImpl webView = (WebViewImpl) factory.createWebView(config, params, true);
        assertSame(config, webView.webViewConfig);
        assertSame(params, webView.requestParams);
        assertTrue(webView.privateBrowsing);
        assertEquals(android.R.style.Theme_Material_Dialog_Alert, factory.getDialogTheme());
    }

    @Test
    public void givesCookieManager_nullBelowLollipop() {
        // At the runner's own SDK level the factory returns the same singleton that
        // CookieManager.getInstance gives.
        assertSame(CookieManager.getInstance(), factory.getCookieManager(RuntimeEnvironment.getApplication()));
        int sdk = Build.VERSION.SDK_INT;
        // SDK level 19 is below Lollipop (21). The finally block puts the old value back so later
        // tests run at the runner's level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            assertNull(factory.getCookieManager(RuntimeEnvironment.getApplication()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    @Config(shadows = BrokenCookieManager.class)
    public void failureToGetCookieManagerIsLoggedReportedAndGivesNull() {
        assertNull(factory.getCookieManager(RuntimeEnvironment.getApplication()));
        // The first entry under tag Logger carries the message.
        assertEquals("Failed to obtain CookieManager.", ShadowLog.getLogsForTag("Logger").get(0).msg);
        // The report goes to the log under tag zzk; its message names the call site, and its
        // throwable is the exception the shadow threw.
        ShadowLog.LogItem report = ShadowLog.getLogsForTag("zzk").get(0);
        assertTrue(report.msg.contains("ApiLevelUtil.getCookieManager"));
        assertTrue(report.throwable instanceof IllegalStateException);
    }

    @Test
    public void createsResourceResponseWithStatusReasonAndHeaders() {
        Map<String, String> headers = Collections.singletonMap("Cache-Control", "no-cache");
        InputStream data = new ByteArrayInputStream(new byte[] {1});
        WebResourceResponse response =
                factory.createResourceResponse("text/html", "utf-8", 404, "Not Found", headers, data);
        assertEquals("text/html", response.getMimeType());
        assertEquals("utf-8", response.getEncoding());
        assertEquals(404, response.getStatusCode());
        assertEquals("Not Found", response.getReasonPhrase());
        assertEquals(headers, response.getResponseHeaders());
        // assertSame checks that the response holds the very stream that was passed in.
        assertSame(data, response.getData());
    }
}
