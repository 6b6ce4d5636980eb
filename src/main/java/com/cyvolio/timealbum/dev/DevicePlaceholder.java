/*
 * Empty package-private class with no members, state or behavior.
 */
package com.cyvolio.timealbum.dev;

class DevicePlaceholder {
}
