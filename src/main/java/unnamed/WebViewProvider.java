/*
 * A method-less marker, returned by createWebView and implemented by WebViewImpl.
 */
package unnamed;

public interface WebViewProvider {
}
