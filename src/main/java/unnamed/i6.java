package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Permission request. */
public final class i6 {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
