package unnamed;

import android.content.pm.PackageManager;

public final class PermissionUtils {

    /** Whether the named permission was granted in this permission result. */
    public static boolean check(String[] permissions, int[] grantResults, String name) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (permissions[i].equals(name)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /** Whether the named permission was refused, or left unanswered, in this permission result. */
    public static boolean checkPermissionResult(String[] permissions, int[] grantResults, String name) {
        return !check(permissions, grantResults, name);
    }
}
