/*
 * Keeps, in public final fields, the same three values that WebViewFactoryBase.createWebView
 * takes, and has no behaviour of its own.
 */
package unnamed;

public final class WebViewImpl implements WebViewProvider {
    public final WebViewConfig webViewConfig;
    public final RequestParams requestParams;
    public final boolean privateBrowsing;

    public WebViewImpl(WebViewConfig webViewConfig, RequestParams requestParams, boolean privateBrowsing) {
        this.webViewConfig = webViewConfig;
        this.requestParams = requestParams;
        this.privateBrowsing = privateBrowsing;
    }
}
