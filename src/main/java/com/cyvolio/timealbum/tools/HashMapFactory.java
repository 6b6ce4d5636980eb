/*
 * Returns a new, empty HashMap whose key and value types are inferred at each call site.
 */
package com.cyvolio.timealbum.tools;

import java.util.HashMap;

/**
 * 创建一个空的HashMap
 */
public class HashMapFactory {
    public static <K,V>HashMap<K,V> newHashMap() {
        HashMap<K,V>  hashMap = new HashMap<K, V>();
        return hashMap;
    }
}
