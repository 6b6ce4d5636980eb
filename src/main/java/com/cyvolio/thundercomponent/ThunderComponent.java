/*
 * Process-wide holder, created once when the class loads, for the client version string, version
 * code and product id, all starting at fixed defaults.
 */
package com.cyvolio.thundercomponent;

public class ThunderComponent {

	private static ThunderComponent mInstance=new ThunderComponent();

	public static ThunderComponent getInstance() {
		return mInstance;
	}
	
	private final int DEFAULT_CLIENTVERSIONCODE=10610;
	private final String DEFAULT_CLIENTVERSION="5.1.2.2890"; 
	private final String DEFAULT_PRODUCTID="37";
	
	private int mClientVersionCode=DEFAULT_CLIENTVERSIONCODE;
	private String mClientVersion=DEFAULT_CLIENTVERSION;
	private String mProductId=DEFAULT_PRODUCTID;
	
	private ThunderComponent() {
		
	}

	public String getClientVersion() {
		return mClientVersion;
	}

	public int getClientVersionCode() {
		return mClientVersionCode;
	}

	public String getProductId() {
		return mProductId;
	}

	/**
	 * Only the product id can change; both version values keep their defaults.
	 */
	public void setProductId(String mProductId) {
		this.mProductId = mProductId;
	}
	
	
	
}
