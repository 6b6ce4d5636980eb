/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.cyvolio.timealbum.ui.view;

class EmptyHolder {
}
