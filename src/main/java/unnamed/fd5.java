package unnamed;

import android.content.Context;

/** Gives location clients: a() builds a LocationHelper. */
public final class fd5 {
    private final Context context;

    private fd5(Context context) {
        this.context = context;
    }

    public static fd5 a(Context context) {
        return new fd5(context);
    }

    public LocationHelper a() {
        return LocationHelper.get(context).build();
    }
}
