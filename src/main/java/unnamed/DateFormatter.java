package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatter {

    /** A time in epoch seconds as a local date and time. */
    public static String format(long epochSeconds) {
        return new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault()).format(new Date(epochSeconds * 1000));
    }
}
