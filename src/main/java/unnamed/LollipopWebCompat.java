/*
 * Supplies API 21 versions of the factory hooks: it builds WebViewImpl providers, returns the
 * process-wide CookieManager, wraps streams in full WebResourceResponse objects with status and
 * headers, and picks the Material alert dialog theme.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.google.android.gms.ads.internal.zzk;

import java.io.InputStream;
import java.util.Map;

@TargetApi(21)
public class LollipopWebCompat extends WebViewFactoryBase {

    @Override
    public final WebViewProvider createWebView(WebViewConfig webViewConfig, RequestParams requestParams,
            boolean privateBrowsing) {
        return new WebViewImpl(webViewConfig, requestParams, privateBrowsing);
    }

    @Override
    public final CookieManager getCookieManager(Context context) {
        // Callers must handle null, which comes back below API 21 and whenever getInstance throws.
        if (SdkVersionUtil.isPreLollipop()) {
            return null;
        }
        try {
            return CookieManager.getInstance();
        } catch (Throwable t) {
            Logger.error("Failed to obtain CookieManager.", t);
            zzk.zzlk().a(t, "ApiLevelUtil.getCookieManager");
            return null;
        }
    }

    @Override
    public final WebResourceResponse createResourceResponse(String mimeType, String encoding, int statusCode,
            String reasonPhrase,
            Map<String, String> responseHeaders, InputStream data) {
        // The six-argument constructor, added in API 21, lets the status code, reason phrase and
        // headers reach the WebView.
        return new WebResourceResponse(mimeType, encoding, statusCode, reasonPhrase, responseHeaders, data);
    }

    @Override
    public final int getDialogTheme() {
        return android.R.style.Theme_Material_Dialog_Alert;
    }
}
