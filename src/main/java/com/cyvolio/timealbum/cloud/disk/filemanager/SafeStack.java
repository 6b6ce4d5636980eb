/*
 * Stack whose pop and peek return null when the stack is empty, or on any other exception, instead
 * of throwing.
 */
package com.cyvolio.timealbum.cloud.disk.filemanager;

import java.util.Stack;

public class SafeStack<E> extends Stack<E> {

	@Override
	public synchronized E pop() {
		E obj = null;
		try {
			obj = super.pop();
		} catch (Exception e) {
		}
		return obj;
	}

	@Override
	public synchronized E peek() {
		E obj = null;
		try {
			obj = super.peek();
		} catch (Exception e) {
		}
		return obj;
	}

}
