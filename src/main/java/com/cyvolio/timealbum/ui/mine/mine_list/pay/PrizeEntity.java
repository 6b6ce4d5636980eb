package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import com.cyvolio.timealbum.a.EmptyHolder;

/**
 * 各套餐价格: the price of one, two, six and twelve months, as the price reply's "prize" object
 * holds them.
 */
public class PrizeEntity extends EmptyHolder {

	private int one;
	private int two;
	private int six;
	private int twelve;

	public int getOne() {
		return one;
	}

	public int getTwo() {
		return two;
	}

	public int getSix() {
		return six;
	}

	public int getTwelve() {
		return twelve;
	}
}
