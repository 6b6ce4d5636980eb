/*
 * Stack whose pop and peek return null instead of throwing when the stack is empty, so callers
 * check for null rather than catch EmptyStackException.
 */
package com.cyvolio.timealbum.ui.mine.scandirset;

import java.util.Stack;

public class SafeStack<E> extends Stack<E> {

    private static final long serialVersionUID = 1L;

    @Override
    public synchronized E pop() {
        E e = null;
        try {
            e = super.pop();
        } catch (Exception ignored) {
        }
        return e;
    }

    @Override
    public synchronized E peek() {
        E e = null;
        try {
            e = super.peek();
        } catch (Exception ignored) {
        }
        return e;
    }

}
