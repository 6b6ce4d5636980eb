package com.cyvolio.timealbum.tools;

import java.util.HashMap;

public class CollectionUtil {

    /**
     * Type arguments are inferred at the call site.
     */
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
