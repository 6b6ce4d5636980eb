/*
 * Empty package-private class that declares no fields or methods.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

class DiagnosePlaceholder {
}
