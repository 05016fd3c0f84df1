/*
 * Stand-in for Firebase Remote Config (firebase-config is not served): nothing is set or fetched, so
 * every key gives "", the real API's default for a missing key.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return "";
    }
}
