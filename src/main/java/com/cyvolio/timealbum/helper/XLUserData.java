package com.cyvolio.timealbum.helper;

/**
 * Empty class with no fields or methods.
 */
public class XLUserData {
}
