package com.cyvolio.standins;

/**
 * Points the app's URL table (tools.UrlConfig) at the stand-ins. Not a stand-in itself.
 */
final class UrlSettings {

    private UrlSettings() {
    }

    static void point(StandIns s) {
    }
}
