/*
 * Describes one row of a diagnosis result: a check type code, a result code and two texts, with
 * nested interfaces that list the codes. Items compare by result, so sorting a list puts the worse
 * outcomes first.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.result;

public class DiagnoseItem implements Comparable<DiagnoseItem>{
	public int type=DiagnoseType.DIAGNOSE_INIT;

	public int result=DiagnoseResult.DIAGNOSE_WAITING;

	public String function;

	public String message;

	public static interface DiagnoseType{
		public final static int DIAGNOSE_INIT=0;							//不显示

		public final static int DIAGNOSE_WIFI=1;							//wifi
		public final static int DIAGNOSE_MOBILE_NET=2;						//移动网络
		public final static int DIAGNOSE_CONNECT_TO_INTERNET=3;				//外网
		public final static int DIAGNOSE_CONNECT_TO_SERVER=4;				//访问virtual服务器
		public final static int DIAGNOSE_SERVER_HIJACK=5;					//域名劫持
		public final static int DIAGNOSE_CURRENT_HAS_DEVICE=6;				//当前已连接设备
		public final static int DIAGNOSE_LOCAL_SEARCH=7;					//搜索局域网设备
		public final static int DIAGNOSE_PING_LAN_DEVICE=8;					//局域网连接寻址
		public final static int DIAGNOSE_PING_REMOTE_DEVICE=9;				//公网连接寻址
		public final static int DIAGNOSE_GET_USB_INFO=10;					//硬盘状态获取
		public final static int DIAGNOSE_DEVICE_REMOTE_STATUS=11;			//从公网获取设备
		public final static int DIAGNOSE_APP_UPDATE=13;						//软件更新
		/**
		 * APP_UPDATE is 13 and HARDWARE_UPDATE is 12, whatever the order of declaration, so any
		 * ordering by type puts the hardware update first.
		 */
		public final static int DIAGNOSE_HARDWARE_UPDATE=12;				//硬件升级
		public final static int DIAGNOSE_END=14;							//结束
	}

	public static interface DiagnoseResult{
		public final static int DIAGNOSE_WAITING=0;
		public final static int DIAGNOSE_SUCCESS=1;
		public final static int DIAGNOSE_FAIL=2;
		/**
		 * compareTo puts larger values earlier, so a sort gives the order DEADLY 3, FAIL 2,
		 * SUCCESS 1, WAITING 0.
		 */
		public final static int DIAGNOSE_DEADLY=3;
	}

	public DiagnoseItem(int type,String function,String message,int result){
		this.type=type;
		this.function=function;
		this.message=message;
		this.result=result;
	}

	/**
	 * Items with equal results return 0, so a stable sort such as Collections.sort keeps them in
	 * the order they were added.
	 */
	@Override
	public int compareTo(DiagnoseItem another) {
		// Orders by result, descending, so sorting moves items with a larger result (for example
		// DEADLY 3 before FAIL 2) ahead.
		return Integer.compare(another.result, result);
	}
}
