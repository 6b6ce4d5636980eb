/*
 * Holds the shared constants of the diagnosis flow as package-private static finals: JavaScript
 * URL templates, presenter message codes for each step of the flow, task IDs, result message
 * codes, question IDs, and a preferences name with two keys. The %d in each template is filled
 * with a generated ID, so String.format(JAVASCRIPT_HANDLECHECKNET, 5) gives
 * "javascript:handleCheckNet(5)". Each group keeps its own numeric range (1–17, 123456–123466,
 * 1000–1008, 100001–100007). None of these ranges overlap, so a value alone shows which group it
 * comes from.
 */
package com.cyvolio.timealbum.ui.mine.diagnose.newImpl;

public class DiagnoseConfig {
	//以下是onPage的JavaScript函数,变参%d为生成的一个线程ID
	//诊断是否外网
	static final String JAVASCRIPT_HANDLECHECKNET="javascript:handleCheckNet(%d)" ;
	//检查是否软件需要更新
	static final String JAVASCRIPT_HANDLECHECKAPPVERSION="javascript:handleCheckAppVersion(%d)";
	//获取版本信息
	static final String JAVASCRIPT_HANDLECHECKROMVERSION="javascript:handleCheckRomVersion(%d)";
	//host劫持信息
	static final String JAVASCRIPT_HANDLECHECKDOMAINHIJACK="javascript:handleCheckDomainHiJack(%d)";
	//获取硬盘信息
	static final String JAVASCRIPT_HANDLECHECKDISK="javascript:handleCheckDisk(%d)";
	//获取局域网信息
	static final String JAVASCRIPT_HANDLECHECKLANDEVICE="javascript:handleCheckLanDevice(%d)";
	//点击了局域网信息
	static final String JAVASCRIPT_HANDLEGETLANDEVICE="javascript:handleGetLanDevice(%d)";
	//检查是否可以从远程段连接到设备
	static final String JAVASCRIPT_HANDLECHECKREMOTEDEVICE="javascript:handleCheckRemoteDevice(%d)";
	//检查是否可以连接配置服务器
	static final String JAVASCRIPT_HANDLECHECKCONNECTXZBSERVER="javascript:handleCheckConnectXZBServer(%d)";
	//检查服务器的连接是否可用
	static final String JAVASCRIPT_HANDLECONNECTREMOTEDOWNLOADSERVER="javascript:handleConnectRemoteDownloadServer(%d)";

	/**比第一张诊断页一些消息处理**/
	static final int MSG_PRESENTER_HANDLE_NET_RESULT=1;           				//外网情况,开始走其他诊断之路
	static final int MSG_PRESENTER_HANDLE_HASWIFINONET_LAN_DEVICE=2;			//wifi，无网，检查lan设备
	static final int MSG_PRESENTER_HANDLE_HASWIFINONET_CHECKLAN_DEVICE=3;		//在3的onPageFinish()中发出
	static final int MSG_PRESENTER_HANDLE_HASWIFNONET_LANDEVICE_DISK=4;			//无网情况下，执行完lan设备，然后执行,检查磁盘
	static final int MSG_PRESENTER_HANDLE_HASNET_CONNECTXZBSERVER=5;            //1)wifi,有网，检查可否从外网连接配置服务器
	static final int MSG_PRESENTER_HANDLE_HASWIFINET_CURRENTDEVISLAN=6;			//2)wifi,无网,配置服务器成功
	static final int MSG_PRESENTER_HANDLE_HASWIFINET_LANDEVSTATUS=7;            //3)当前设备获取完成，获取局域网设备
	static final int MSG_PRESENTER_HANDLE_HASWIFINET_CANCONNECT_FROMNET=8;		//4)获取局域网信息成功，检查能否从外网连接到设备
	static final int MSG_PRESENTER_HANDLE_LANDEVICEOK_DISK=9;					//9)局域网信息连接成功，检查磁盘
	static final int MSG_PRESENTER_HANDLE_CONNECTDOWNLOADSER=10;				//10)检查下载服务器的连接可用性
	static final int MSG_PRESENTER_HANDLE_CHECKROM=11;							//11)移动网络情况下,检查ROM
	/**
	 * 13 is declared before 12, but only the values matter, so the order of declaration has no
	 * effect on how these codes are matched.
	 */
	static final int MSG_PRESENTER_HANDLE_CHECKREMOTECONNECTDEVICE=13;			//13)移动网络情况下,检查能否从移动网络连接远端设备
	static final int MSG_PRESENTER_HANDLE_CHECKAPP=12;							//12)检查app
	static final int MSG_PRESENTER_HANDLE_NOLANDEVICE_CHECKREMOTECONNECTDEVICE=14;//14)当wifi无网络时,检查局域网设备失败的情况下,检查能否从外网连接到设备
	/**
	 * Codes 15 to 17 cover the path taken when no Wi-Fi is connected: check the internet, then the
	 * configuration server, then the remote connection.
	 */
	static final int MSG_PRESENTER_MOBILE_CHECKNET=15; 							//15)wifi未连接无线网络，检查是否外网通
	static final int MSG_PRESENTER_MOBILE_NETOK_CONNECTXZBSER=16;				//16)wifi未连接无线网络,外网ok，接着检查配置服务器情况
	static final int MSG_PRESENTER_MOBILE_NETOK_CHECKREMOTECONNECTDEVICE=17;	//17)wifi未连接无线网络,外网ok,配置服务器ok,检查远端连接
	/**比第一张诊断页一些消息处理**/

	/**其他任务ID**/
	static final int MSG_CONNECTINTERNET_ID=123456;			//外网互联网连接情况
	/**
	 * Task IDs go up by one from MSG_CONNECTINTERNET_ID, so each check has its own value. A new
	 * task should take 123467 to keep the IDs unique and apart from the other ranges.
	 */
	static final int MSG_CONNECTXZBSERVER_ID=123457;		//xzb服务器连接可用性
	static final int MSG_CHECKDOMAINHIJACK_ID=123458;		//服务器情况
	static final int MSG_GETLANDEVICE_ID=123459;			//连接设备收集
	static final int MSG_CHECKLANDEVICE_ID=123460;			//连接设备检查
	static final int MSG_CHECKREMOTEDEVICE_ID=123461;		//远程连接设备检查
	static final int MSG_CHECKDISK_ID=123462;				//硬盘检查
	static final int MSG_CHECKCONNECTREMOTEDOWNLOADSERVER_ID=123463;//下载服务器connect
	static final int MSG_CHECKROMVERSION=123464;			//romversion号
	static final int MSG_CHECKAPPVERSION=123465;			//检查app版本
	/**
	 * MSG_ENDDIAGNOSE (123466) is a task ID and is separate from the result code MSG_DIAGNOSEEND
	 * (1008). The two cannot be swapped for each other.
	 */
	static final int MSG_ENDDIAGNOSE=123466;				//结束诊断
	/**其他任务ID**/

	/**消息结果**/
	static final int MSG_BINDDEVICE=1000;		//连接设备
	/**
	 * Result codes run from 1000 to 1008. They sit below the question IDs and above every
	 * presenter code, so one integer can be sorted into its group by range alone.
	 */
	static final int MSG_WIFINONET_CURRENTDEVNOTLAN=1001;//wifi无网,当前设备非局域网设备
	static final int MSG_WIFINONET_LANDEVCANNOTCON=1002; 	//wifi无网,当前设备为局域网设备,但是不可连接
	static final int MSG_DISKERROR=1003;				 	//wifi无网,当前设备为局域网设备,互通,但是磁盘存在错误
	static final int MSG_CANNOTCONDEVICE_REMOTE_WITHLANERROR=1004;//局域网设备不可用时,无法通过外网通道连接设备
	static final int MSG_CANNOTCONDEVICE_REMOTE=1005;		 //有网络,设备已绑定,但是无法从远程连接
	static final int MSG_NONET=1006;			 		 	//检查,无网络,去连接设备
	static final int MSG_CANNOTCON_XZBSER_MOBILE=1007;		 //检查,移动无网络,连接配置服务器失败
	static final int MSG_DIAGNOSEEND=1008;				 	//诊断完成
	/**消息结果**/

	/**问题ID**/
	static final int QUESTION_NODEVICE=100001;			  //无设备
	static final int QUESTION_WIFI_NONET_CURDEVNOTLAN=100002;//wifi无网,当前设备非局域网设备
	static final int QUESTION_WIFINET_LANDEV_CANNOTCON=100003; 	//wifi无网,当前设备为局域网设备,但是不可连接
	static final int QUESTION_DISKERROR=100004;				 	//wifi无网,当前设备为局域网设备,互通,但是磁盘存在错误
	static final int QUESTION_CANNOT_CONDEV_FROMREMOTE_WITHLANERROR=100005;//局域网设备不可用时,无法通过外网通道连接设备
	static final int QUESTION_CANNOT_CONDEV_FROMREMOTE=100005;		 //有网络,设备已绑定,但是无法从远程连接
	static final int QUESTION_CANNOT_CONXZBSER_FROMMOBILE=100006;		 //检查,移动无网络,连接配置服务器失败
	static final int QUESTION_NONET=100007;			 		 	//检查,无网络,去连接设备
	/**问题ID**/

	static final String DIAGNOSE_PREFS="Diagnose_Question_Prefs";
	/**
	 * Both key strings differ from the DIAGNOSE_PREFS name. As preference keys, changing either
	 * string makes entries saved under the old string unreachable.
	 */
	static final String DIAGNOSE_PREFS_QUESTIONNUM_KEY="Diagnose_QuestionNum_Key";
	static final String DIAGNOSE_PREFS_QUESTINCATEGORY_KEY="Diagnose_QuestionCategory_Key";


}
