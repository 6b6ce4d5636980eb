package com.cyvolio.timealbum;

/**AppConfig
 */
public final class AppConfig {

	/**
	 * 包名<br/>
	 */
	public static final String PACKAGE_NAME = "com.cyvolio.timealbum";


	/**
	 * 是否开启debug模式
	 */
	public static final boolean DEBUG = false;



	/**
	 * 版本类型<br/>
	 * debug => 开发<br/>
	 * release => 发布<br/>
	 */
	public static final String BUILD_TYPE = "release";


	/**
	 * 渠道名
	 */
	public static final String CHANNEL = "qq";

	/**
	 * 版本号<br/>
	 */
	public static final int VERSION_CODE = 1213;



	/**
	 * 版本名<br/>
	 */
	public static final String VERSION_NAME = "1.2.15";


	/**
	 * 组合ID<br/>
	 * 如果没有，则为0
	 */
	public static final int FLAVOR_ID = 0;


}
