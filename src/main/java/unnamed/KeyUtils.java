package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public final class KeyUtils {

    /** This device's identity: its Android id, maker and model. */
    public static String getDeviceKey(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId + ":" + Build.MANUFACTURER + ":" + Build.MODEL;
    }

    /** The password of the grant's cipher, made from the device key. */
    public static String getMasterPassword(String deviceKey) {
        return MCrypt.encode(MCrypt.sha256(deviceKey));
    }
}
