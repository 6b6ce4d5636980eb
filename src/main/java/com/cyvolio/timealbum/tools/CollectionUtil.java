/*
 * Factory methods that return new, empty, mutable HashMap, ArrayList and HashSet instances, with
 * the type parameters inferred at the call site.
 */
package com.cyvolio.timealbum.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CollectionUtil {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> HashSet<T> newHashSet() {
        return new HashSet<T>();
    }
}
