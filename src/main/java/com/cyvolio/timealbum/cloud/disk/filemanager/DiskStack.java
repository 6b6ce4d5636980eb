/*
 * Stack whose pop and peek return null instead of throwing when empty; a stored null element looks
 * the same as an empty stack.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import java.util.Stack;

/**
 * Stack that returns null instead of throwing when empty.
 */
public class DiskStack<E> extends Stack<E> {

    @Override
    public synchronized E pop() {
        try {
            return super.pop();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public synchronized E peek() {
        try {
            return super.peek();
        } catch (Exception e) {
            return null;
        }
    }
}
