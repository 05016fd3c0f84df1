package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Permission check. */
public final class v6 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
