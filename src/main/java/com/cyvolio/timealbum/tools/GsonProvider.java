/*
 * Lazily created singleton holding prebuilt Gson instances: pretty-printed, pretty-printed
 * restricted to @Expose fields, and compact. Callers share these instances and do not build their
 * own.
 */
package com.cyvolio.timealbum.tools;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonProvider {
    private Gson mGson;
    private Gson mExposeGson;
    private Gson mDevConfigGson;
    private Gson mCompactGson;

    public static GsonProvider getInstance() {
        return GsonProviderHolder.instance;
    }

    private static class GsonProviderHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization makes that creation happen once across threads without locking.
         */
        private static final GsonProvider instance = new GsonProvider();
    }

    private GsonProvider() {
        mGson = new GsonBuilder().setPrettyPrinting().create();
        // Differs from mGson only by excludeFieldsWithoutExposeAnnotation() in the builder chain.
        mExposeGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().setPrettyPrinting().create();
        // No pretty printing, so output stays on one line.
        mCompactGson = new GsonBuilder().create();
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Writes JSON on one line, for preferences and request bodies.
     */
    public Gson getGsonCompact() {
        return mCompactGson;
    }

    public Gson getExposeGson() {
        return mExposeGson;
    }

    /**
     * Returns the same instance as getExposeGson.
     */
    public synchronized Gson getDevConfigGson() {
        return getExposeGson();
    }

}
