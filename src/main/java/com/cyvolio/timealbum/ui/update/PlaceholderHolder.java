/*
 * Empty class with no fields, constructors or methods declared.
 */
package com.cyvolio.timealbum.ui.update;

class PlaceholderHolder {
}
