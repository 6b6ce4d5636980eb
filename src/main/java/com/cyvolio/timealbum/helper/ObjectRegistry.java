package com.cyvolio.timealbum.helper;

import java.util.HashMap;
import java.util.Map;

public class ObjectRegistry {
	private Map<Integer, Object> objectMap = new HashMap<Integer, Object>();
	private static ObjectRegistry instance = null;

	public static ObjectRegistry getInstance() {
		synchronized (ObjectRegistry.class) {
			if (instance == null) {
				instance = new ObjectRegistry();
			}
		}
		return instance;
	}

	/**
	 * Objects are keyed by hashCode, so an object with an equal hash replaces the earlier entry.
	 * Null is not stored and yields 0.
	 */
	public int register(Object object) {
		int result = 0;
		synchronized (objectMap) {
			if (object != null) {
				result = object.hashCode();
				objectMap.put(result, object);
			}
		}
		return result;
	}

	public Object retrieve(int id, boolean unregister) {
		Object result = null;
		synchronized (objectMap) {
			// Id 0, which register returns for null, yields null here unless an object with hash 0 was registered.
			if (id != 0 || objectMap.containsKey(id)) {
				if (unregister) {
					result = objectMap.remove(id);
				} else {
					result = objectMap.get(id);
				}
			}
		}
		return result;
	}
}
