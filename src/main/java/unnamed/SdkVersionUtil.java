/*
 * True on devices older than API 21, Lollipop.
 */
package unnamed;

import android.os.Build;

public final class SdkVersionUtil {

    public static boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
