/*
 * Holds an upgrade quote from the price event's payload, as plain fields with getters and setters
 * and no logic. The pay fragment reads only tdays, which becomes the day count of the upgrade
 * order, and price, which it displays.
 */
package com.cyvolio.timealbum.ui.mine.mine_list.pay;

import com.cyvolio.timealbum.a.EmptyHolder;

public class UpgradePrice  extends EmptyHolder{
	
	private int ret;

	/**
	 * These day counts are strings, unlike tdays, and the pay screen reads none of them.
	 */
	private String ndays;
	private String hdays;
	private String mdays;
	private double nprice;
	private double hprice;
	private double mprice;
	private double price;		//支付价格
	
	private int tdays;   //当前用户升级需要花费的天数
	private int monthprice; // 原价
	private int dismonthprice; // 实价
	private int flag;
	private int actpay;
	private int discount; // 活动折扣

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setNdays(String ndays) {
		this.ndays = ndays;
	}

	public void setHdays(String hdays) {
		this.hdays = hdays;
	}

	public void setMdays(String mdays) {
		this.mdays = mdays;
	}

	/**
	 * The price setters take int and widen it into double fields, so values stored through them
	 * have no fraction: setPrice(30) makes getPrice return 30.0.
	 */
	public void setNprice(int nprice) {
		this.nprice = nprice;
	}

	public void setHprice(int hprice) {
		this.hprice = hprice;
	}

	public void setMprice(int mprice) {
		this.mprice = mprice;
	}
	
	public void setPrice(int price){
		this.price = price;
	}

	public void setTdays(int tdays) {
		this.tdays = tdays;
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

	public String getNdays() {
		return ndays;
	}

	public String getHdays() {
		return hdays;
	}

	public String getMdays() {
		return mdays;
	}

	public double getNprice() {
		return nprice;
	}
	
	public double getHprice() {
		return hprice;
	}

	public double getMprice() {
		return mprice;
	}
	
	public double getPrice() {
		return price;
	}
	
	public int getTdays() {
		return tdays;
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
