/*
 * Fixed list of four expiry day counts, ascending from 1 to 30.
 */
package com.cyvolio.timealbum.ui.share;

import java.util.ArrayList;

final class ExpiryDaysList extends ArrayList<Integer> {
    ExpiryDaysList() {
        add(1);
        add(3);
        add(7);
        add(30);
    }
}
