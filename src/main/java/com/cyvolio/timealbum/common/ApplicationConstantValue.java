/*
 * Holds integer codes for membership tiers and entry sources as constants in nested interfaces.
 */
package com.cyvolio.timealbum.common;

/**
 * Application的常量定义
 * 
 * */
public class ApplicationConstantValue {

	/**
	 * Tier codes rise from 1 for a plain user to 5 for the top tier.
	 */
	public interface VIP_TYPE {
		/**
		 * 普通用户
		 */
		int NORMAL_USER = 1;
		
		/**
		 * 普通VIP用户
		 */
		int NORMAL_VIP = 2;
		
		
		/**
		 * 白金VIP用户
		 */
		int WHITEGOLD_VIP = 3;
		
		/**
		 * 钻石VIP用户
		 */
		int DIAMOND_VIP = 4;
		
		/**
		 * 超级VIP用户
		 */
		int SUPER_VIP = 5;
	}

	
	/**
	 * 参数固定值
	 */
	public interface FROM_TYPE{
		/**
		 * 主入口
		 */
		int MAIN_ENTER =0;
		
		/**
		 * 迅雷移动端
		 */
		int XUNLEI_MOBILE = 1;
	}
}
