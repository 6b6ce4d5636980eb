package com.cyvolio.sniffer;

public final class DebugFlags {

    // when set, sniffed resources are offered in a dialog instead of the clipboard
    public static final boolean debugEnabled = Boolean.parseBoolean("false");

}
