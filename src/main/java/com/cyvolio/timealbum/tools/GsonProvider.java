package com.cyvolio.timealbum.tools;

import com.google.a.k;
import com.google.a.q;

public class GsonProvider {
    private k mGson;
    private k mExposeGson;
    private k mDevConfigGson;

    /**
     * The holder class is initialised on the first call, so exactly one instance is created
     * lazily.
     */
    public static GsonProvider getInstance() {
        return GsonProviderHolder.instance;
    }

    private static class GsonProviderHolder {
        private static final GsonProvider instance = new GsonProvider();
    }

    private GsonProvider() {
        mGson = new q().f().i();
        // Differs from mGson only by the extra b() call in the builder chain.
        mExposeGson = new q().b().f().i();
    }

    public k getGson() {
        return mGson;
    }

    public k getExposeGson() {
        return mExposeGson;
    }

    /**
     * Returns the same instance as getExposeGson.
     */
    public synchronized k getDevConfigGson() {
        return getExposeGson();
    }

}
