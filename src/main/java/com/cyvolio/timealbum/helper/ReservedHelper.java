/*
 * Declares an empty public class with no fields or methods.
 */
package com.cyvolio.timealbum.helper;

public class ReservedHelper {
}
