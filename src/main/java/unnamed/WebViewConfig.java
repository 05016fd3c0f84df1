/*
 * Has no members; WebViewImpl keeps the instance it receives.
 */
package unnamed;

public final class WebViewConfig {
}
