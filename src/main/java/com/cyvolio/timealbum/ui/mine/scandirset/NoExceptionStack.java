package com.cyvolio.timealbum.ui.mine.scandirset;

import java.util.Stack;

/**
 * Stack whose pop and peek return null instead of throwing when empty.
 */
public class NoExceptionStack<E> extends Stack<E>{
    private static final long serialVersionUID = 1L;
    /**
     * Any exception from the base pop, such as on an empty stack, is swallowed and null returned.
     */
    public synchronized E pop() {
        E item = null;
        try{
            item = super.pop();
        }catch(Exception e){
        }
        return item;
    }
    /**
     * A null result can mean empty or a pushed null.
     */
    public synchronized E peek() {
        E item = null;
        try{
            item = super.peek();
        }catch(Exception e){

        }
        return item;
    }
}
