package unnamed;

import java.util.Arrays;
import java.util.List;

/** The watch list while none is cached: apps that fake the location or root the device. */
public final class DefaultPackages {

    public static List<String> packages() {
        return Arrays.asList(
                "com.lexa.fakegps",
                "com.incorporateapps.fakegps.fre",
                "com.blogspot.newapphorizons.fakegps",
                "com.theappninjas.gpsjoystick",
                "com.rosteam.gpsemulator",
                "com.fakegps.mock",
                "org.hola.gpslocation",
                "com.topjohnwu.magisk",
                "eu.chainfire.supersu",
                "com.koushikdutta.superuser",
                "com.noshufou.android.su"
        );
    }
}
