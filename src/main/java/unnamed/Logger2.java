package unnamed;

import android.util.Log;

public final class Logger2 {

    public static void log(String text) {
        Log.d("Logger2", text);
    }
}
