package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/** Notification builder for one channel. */
public final class o6 {
    private final NotificationCompat.Builder builder;

    private o6(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
    }

    public static o6 e(Context context, String channelId) {
        return new o6(context, channelId);
    }

    public o6 b(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public o6 c(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public o6 f(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public o6 a(String category) {
        builder.setCategory(category);
        return this;
    }

    public o6 g(int priority) {
        builder.setPriority(priority);
        return this;
    }

    public o6 a(long when) {
        builder.setWhen(when);
        return this;
    }

    public o6 a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public o6 d(boolean ongoing) {
        builder.setOngoing(ongoing);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
