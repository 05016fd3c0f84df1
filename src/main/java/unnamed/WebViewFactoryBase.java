package unnamed;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

/** Makes web views, cookie managers, resource responses and dialog themes for a range of APIs. */
public abstract class WebViewFactoryBase {

    public abstract WebViewProvider createWebView(WebViewConfig webViewConfig, RequestParams requestParams,
            boolean privateBrowsing);

    public abstract CookieManager getCookieManager(Context context);

    public abstract WebResourceResponse createResourceResponse(String mimeType, String encoding, int statusCode,
            String reasonPhrase, Map<String, String> responseHeaders, InputStream data);

    public abstract int getDialogTheme();
}
