/*
 * Base for requests run on the handler pool. Each instance takes a unique, increasing id from a
 * shared atomic counter, and subclasses supply execute.
 */
package com.cyvolio.timealbum.dev.httpbase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * http请求数据基类，定义需要和实体关联及返回给用户界面的字段
 *
 * 
 */
public abstract class XLHttpRequestBase {
	/**
	 * 自动增长的请求序列号
	 */
	private static AtomicInteger smseqno = new AtomicInteger(1000);
	
	private int mseqno = 0;
	
	protected XLHttpRequestBase() {
		// getAndAdd is atomic, so concurrent constructors get distinct ids: the first request is
		// 1000, the next 1001.
		mseqno = smseqno.getAndAdd(1);
	}
	
	public int getReqid() {
		return mseqno;
	}
	
	public abstract void execute();
}
