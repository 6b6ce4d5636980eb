/*
 * Fixed list of four expiry option labels, kept in insertion order.
 */
package com.cyvolio.timealbum.ui.share;

import java.util.ArrayList;

final class ExpiryLabelList extends ArrayList<String> {
    ExpiryLabelList() {
        add("1天");
        add("3天");
        add("7天");
        add("一个月");
    }
}
