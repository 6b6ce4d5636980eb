/*
 * Carries the quote for opening or renewing the membership, as the payload of the price event. Its
 * getters and setters only store and return fields. The pay screen reads just the prize, whose
 * per-package amounts fill the price rows.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import com.cyvolio.timealbum.a.EmptyHolder;

/**
 * 开通和续费的订单模型
 */
public class OpenAndRenewalPrice extends EmptyHolder{
	
	private int ret;
	private int monthprice; // 原价
	private int dismonthprice; // 实价
	private int flag;
	private int actpay;
	private int discount; // 活动折扣
	/**
	 * Must be non-null in an open or renew quote, because the screen reads its twelve-month amount
	 * without a check.
	 */
	private PrizeEntity prize;

	public PrizeEntity getPrize() {
		return prize;
	}
	public void setPrize(PrizeEntity prize) {
		this.prize = prize;
	}
	public void setRet(int ret) {
		this.ret = ret;
	}
	public void setMonthprice(int monthprice) {
		this.monthprice = monthprice;
	}
	public void setDismonthprice(int dismonthprice) {
		this.dismonthprice = dismonthprice;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setActpay(int actpay) {
		this.actpay = actpay;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getRet() {
		return ret;
	}
	public int getMonthprice() {
		return monthprice;
	}
	public int getDismonthprice() {
		return dismonthprice;
	}
	public int getFlag() {
		return flag;
	}
	public int getActpay() {
		return actpay;
	}
	public int getDiscount() {
		return discount;
	}

}
