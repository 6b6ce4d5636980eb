package com.cyvolio.timealbum.helper;

/**
 * Has no fields or methods.
 */
class Placeholder {
}
