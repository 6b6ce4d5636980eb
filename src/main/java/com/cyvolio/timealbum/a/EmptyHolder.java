/*
 * Declares an empty class with no fields or methods.
 */
package com.cyvolio.timealbum.a;

public class EmptyHolder {
}
