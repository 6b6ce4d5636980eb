/*
 * Models one storage box: it holds its identity, ports, addresses, status bit flags, bind state,
 * capabilities and remote-download partition, and declares abstract requests that subclasses carry
 * out and answer through a DeviceCallback. Many public methods are aliases that read or write the
 * same few fields. The flagW field backs every LAN check, operationFlags backs every disk and
 * status check, and remoteKey backs every IP getter. Listener-style calls take one of two routes.
 * Some build a request object with an id from a counter shared by all devices and add it to the
 * RequestManager queue. Others wrap the listener in ListenerCallback and call the matching
 * abstract request. Name and bind-state changes are posted on the default EventBus. Setting the
 * partition list or download letter can pick a new partition and push it to RemoteDownloadManger.
 */
package com.cyvolio.timealbum.dev;

import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLDevConfig;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileCntRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLFileRtnResult;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.entities.XLSdCard;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevCreateTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteFileRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevDeleteTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryDirRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevQueryTagListWithThumbRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSetFileAttrRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevSetFileTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request.DevUpdateTagRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.request._DevBaseRequest;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevGetBackupFilesResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainConfigResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevObtainRealVideosResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.DevUpdateInfoResponse;
import com.cyvolio.timealbum.dev.router.xl9_router_device_api.response.XLUSBInfoResponse;
import com.cyvolio.timealbum.dev.xl_file.XLDeviceAttributeCache;
import com.cyvolio.timealbum.event.DeviceEvent;
import com.cyvolio.timealbum.event.KeywordCountEvent;
import com.cyvolio.timealbum.net.RequestManager;
import com.cyvolio.timealbum.net.response.RemoteDownloadBoxSpaceResponse;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.ui.remotedownload.manager.RemoteDownloadManger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * Abstract base for devices: a subclass supplies the transport, meaning every abstract request,
 * the heartbeat interval and timeout, setFlagD, setFlagH, transformString and the config folder
 * paths.
 */
public abstract class XLDevice implements DeviceApi, DeviceInfoApi, Comparable<XLDevice>{

	/**
	 * Read-only view of an int bit mask; getBindStateFlags wraps the current bindState in a fresh
	 * one, so later bind changes do not show in an instance already handed out.
	 */
	public static class DevStatusFlags{
		private final int flags;

		public DevStatusFlags(int bits) {
			flags = bits;
		}
		
		public boolean isFlag1() {
			return (flags & 1) != 0;
		}
		
		public boolean isFlag2() {
			return (flags & 2) != 0;
		}
		
		public boolean isFlag4() {
			// This test is equality, not a bit test: bits 6 give isFlag2 true but isFlag4 false,
			// and only exactly 4 gives true.
			return flags == 4;
		}
		
	}
	
	/**
	 * Compared with TextUtils.equals as exact strings, so "002" and "2" or "3" and "03" are
	 * different types.
	 */
	public static interface DeviceTypeCodes {
		String TYPE_3 = "3";
		String TYPE_002 = "002";
		String TYPE_4 = "4";
		String TYPE_5 = "5";
		String TYPE_6 = "6";
		String TYPE_7 = "7";
		String TYPE_11 = "11";
		String TYPE_12 = "12";
		String TYPE_13 = "13";
	}

	public interface StateConstants {
		int STATE_ONE = 1;
		int STATE_TWO = 2;
		int STATE_THREE = 3;
		int STATE_FOUR = 4;
		int STATE_FIVE = 5;
	}

	public interface ModeConstants {
		int MODE_ZERO = 0;
		int MODE_ONE = 1;
		int MODE_TWO = 2;
	}

	/**
	 * Snapshot of the scene and address that compareAidlCache compares against a new scene and
	 * address.
	 */
	public static class AidlCacheEntry{
		public boolean isLocalScene;
		public String ipAddress;
		public String port; 
		
		public AidlCacheEntry(boolean isLocalScene, String addr, String port) {
			this.isLocalScene = isLocalScene;
			this.ipAddress = addr;
			this.port = port;
		}
	}
	
	/**
	 * 返回1表示第一次设置缓存，2表示近远场切换或ip、port变化，0表示没有变化
	 */
	public static int compareAidlCache(AidlCacheEntry aidlCache, boolean isLocalScene, String addr, String port) {
		// A null cache means nothing was recorded yet, so code 1 is returned before any field is
		// read.
		if (aidlCache==null) {
			XLLog.d(TAG, "compareXLAIDLCache 第一次设置缓存cache");
			return 1;
		}
		
		// XOR of two booleans is true only when they differ, so switching between the local and
		// remote scene yields 2 whatever the addresses are.
		if(aidlCache.isLocalScene^isLocalScene){
			//近远场切换了 
			XLLog.d(TAG, "compareXLAIDLCache 近远场切换了");
			return 2; 
		}
		
		// In the local scene only the address is compared and the port is ignored. A cache of
		// (true, "a", "1") checked against (true, "a", "2") returns 0. addr must be non-null here,
		// or equals throws NullPointerException.
		if (isLocalScene) {
			if(!addr.equals(aidlCache.ipAddress)){
				XLLog.d(TAG, "compareXLAIDLCache 近场ip或者port变化了 原ip = " + aidlCache.ipAddress + "新ip = " + addr);
				return 2; 
			}
		}else {
			// In the remote scene both address and port must match; either differing gives 2, and
			// both arguments must be non-null.
			if(!addr.equals(aidlCache.ipAddress)||!port.equals(aidlCache.port)){
				XLLog.d(TAG, "compareXLAIDLCache 远场ip或者port变化了 原ip = " + aidlCache.ipAddress + "新ip = " + addr);
				return 2; 
			}
 
		}
		
		return 0;
	}
	 
	/**
	 * Despite Comparable, compareTo returns a change code from 0 to 4 rather than an ordering.
	 * Passing an object that is not a ConnectionInfo throws ClassCastException at the cast.
	 */
	public static class ConnectionInfo implements Comparable{
		public boolean isPrimary;
		public boolean isSecondary;
		public String addressA;
		public String addressB;
		public ConnectionInfo(boolean isPrimary, boolean isSecondary, String addressA, String addressB) {
			this.isPrimary = isPrimary;
			this.isSecondary = isSecondary;
			this.addressA = addressA;
			this.addressB = addressB;
		}
		@Override
		public int compareTo(Object another) {
			return compareConnection((ConnectionInfo) another);
		}
		
		public int compareConnection(ConnectionInfo another) {
			// The whole check is skipped when both sides have isPrimary false, so two non-primary
			// infos give 0 even with different addresses.
			if (!(isPrimary == another.isPrimary && !isPrimary)) {
				// With at least one side primary, the tests run in a fixed order, primary mismatch
				// 1, secondary mismatch 2, addressA 3, addressB 4, and only the first difference
				// is reported. Two primary infos differing in both addresses give 3.
				if (isPrimary != another.isPrimary) {
					return 1;
				}else{
					if (isSecondary!=another.isSecondary) {
						return 2;
					} else if (!addressA.equals(another.addressA)) {
						return 3;
					} else if (!addressB.equals(another.addressB)) {
						return 4;
					}
				}
			}
			return 0;
		}
	}

	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_803 = 803;
	public static final int CODE_804 = 804;
	/**
	 * Per-device copy read by getAidlCache and handed to the static compareAidlCache by callers;
	 * it is null until setAidlCache is called.
	 */
	private AidlCacheEntry aidlCache;
	/**
	 * 单位为ms
	 */
    public static final long SHORT_TIMEOUT_MS = 1000* 15;
	/**
	 * 1000 * 120 = 120000 ms, the starting value of defaultTimeout; SHORT is 15000 ms and
	 * RETRY_INTERVAL 30000 ms.
	 */
	public static final long LONG_TIMEOUT_MS = 1000* 120;
	public static final long RETRY_INTERVAL_MS = 1000*30;  //30s
	
	/**
	 * Stored in upper case by setHardwareVersion, and it is what getDeviceId and all the id
	 * aliases below return.
	 */
	protected String hardwareVersion;
	protected String bindingKey;
	protected String serialNumber;
	protected long totalSpace;
	protected long usedSpace;
	protected String modelName;
	protected int deviceKind;
	@Deprecated
	protected String legacyName;
	@Deprecated
	protected int legacyCode;
	private DeviceChannel deviceAccess = null;
	
	/**
	 * Defaults 80, 81 and 8200; setDeviceType replaces them with 8000, 8100 and 8200 for every
	 * type except "3" and the types isUnknownType accepts.
	 */
	private int httpPort = 80;
	private int httpsPort = 81;
	private int dataPort = 8200;
	/**
	 * Empty by default, so hasRemoteKey is false until an address is set; every IP getter below
	 * reads this field.
	 */
	protected String remoteKey = "";	
	private boolean remoteFlag;
	private boolean optionFlag;
	private long operationTypeValue;
	private String operationTypeText;
	private String deviceType;
	/**
	 * Key is deviceType + "&" + deviceNum, and each value is the set of capability strings for
	 * that pair.
	 */
	private volatile Map<String, HashSet<String>> capabilityMap = new HashMap<String, HashSet<String>>();
	
	private String boxVersion;
	public String remoteDownloadLetter = "";
	/**
	 * Besides the box address it is read back as the rights value and, away from the LAN, as the
	 * disable-flag mask.
	 */
	private long boxAddress;
	protected boolean remoteChannel = false;
	protected boolean remoteState = false;
	private int opCount = 0;
	/**
	 * Once a version arrives with bSetFromLocal true, this stays true and later non-local versions
	 * are ignored.
	 */
	private boolean boxVersionLocal = false; 
	private int remoteMode;
	private String downloadDir = "C:/TDDOWNLOAD/";
	private List<RemoteDownloadBoxSpaceResponse.SpaceEntity> boxSpaceList;
	private int remoteDownloadStatus;
	
	private int operationState;
	
	public String getBoxVersion() {
		return boxVersion;
	}

	public void setBoxAddress(long create_ts) {
		this.boxAddress = create_ts;
	}
	
	public long  getBoxAddress() {
		return this.boxAddress;
	}
	
	/**
	 * Local values always win. setBoxVersion("2", true) followed by setBoxVersion("3", false)
	 * leaves "2", while in the reverse order the local "2" replaces "3".
	 */
	public void setBoxVersion(String boxVersion, boolean bSetFromLocal) {
		XLLog.d(TAG, this.getHardwareVersion()+" setBoxVersion="+boxVersion + " bSetFromLocal=" + bSetFromLocal);
		if (bSetFromLocal) {
			this.boxVersion = boxVersion;
			this.boxVersionLocal = true;
		}else{
			if (!boxVersionLocal) {
				this.boxVersion = boxVersion;
			}
		}
	}

	private boolean hasBoxVersion;
	public void setHasBoxVersion(boolean f) {
		this.hasBoxVersion = f;
	}
	public boolean hasBoxVersion() {
		return this.hasBoxVersion;
	}

	private boolean inWhiteList;
	public void setWhiteListed(boolean f) {
		this.inWhiteList = f;
	}
	public boolean isWhiteListed() {
		return this.inWhiteList;
	}
	
	public void setOptionFlag(boolean f) {
		this.optionFlag = f;
	}
	public boolean isOptionFlag() {
		return this.optionFlag;
	}
	protected boolean connected = false;
	@Deprecated
	public boolean isRemoteChannel() {
		return remoteChannel;
	}
	@Deprecated
	public void setRemoteChannel(boolean remoteChannel) {
		this.remoteChannel = remoteChannel;
	}
	@Deprecated
	public boolean isRemoteState() {
		return remoteState;
	}
	@Deprecated
	public void setRemoteState(boolean remoteState) {
		this.remoteState = remoteState;
	}
	/**
	 * Read by getSceneIndex and isLocalOnlyMode, and distinct from remoteMode, which setSceneMode
	 * and getSceneMode use.
	 */
	protected int sceneMode = 0;
	private boolean statusFlag = false;
	private boolean stateFlag = false;
	private long stateTime = 0;
	private int typeCode = 0;
	/**
	 * Powers of two used as masks on operationFlags: FLAG_1MB is 1 << 20 and FLAG_ONLINE is 1 <<
	 * 6.
	 */
	public static long FLAG_1MB = 1048576;
	public static long FLAG_NONE = 0;
	public static long FLAG_BIT0 = 1;
	public static long FLAG_BIT1 = 2;
	public static long FLAG_BIT2 = 4;
	public static long FLAG_BIT3 = 8;
	public static long FLAG_BIT4 = 16;
	public static long FLAG_BIT5 = 32;
	public static long FLAG_ONLINE = 64;
	public static long FLAG_BIT7 = 128;
	public static long FLAG_BIT8 = 256;
	/**
	 * 1024*1024*1024 is 1 << 30, which still fits in int arithmetic before widening to long.
	 */
	public static long FLAG_BIT30 = 1024*1024*1024;
	public static long FLAG_BIT10 = 1024;
	public static long FLAG_BIT11 = 2048;
	/**
	 * 2147483648 is 1 << 31, one past Integer.MAX_VALUE, so it needs the long suffix.
	 */
	public static long FLAG_BIT31 = 2147483648l;
	public static long FLAG_BIT12 = 4096;
	public static long FLAG_BIT13 = 8192;
	/**
	 * Starts with the FLAG_1MB bit set, so isLocalOnlyMode and every readiness check built on it
	 * return false until real status flags are stored.
	 */
	protected long operationFlags = FLAG_1MB;
	private boolean inWhiteListFlag = false;
	private boolean enabled = true;
	/**
	 * Compared by callers through ConnectionInfo.compareConnection; this class only stores it.
	 */
	protected ConnectionInfo connectionInfo;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Deprecated
	public DeviceChannel getDeviceAccess() {
		return deviceAccess;
	}

	public void setDeviceAccess(DeviceChannel deviceAccess) {
		this.deviceAccess = deviceAccess;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}

	public void setConnectionInfo(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}

	public AidlCacheEntry getAidlCache() {
		return aidlCache;
	}

	public void setAidlCache(AidlCacheEntry aidlCache) {
		this.aidlCache = aidlCache;
	}

	private XLDeviceAttributeCache attributeCache;
	private int bindState = 0;
	private String downloadPathInfo = "";
	private String remoteDownloadPath = "";
	private String deviceName = "";

	public int getRemoteDownloadStatus() {
		return remoteDownloadStatus;
	}

	public void setRemoteDownloadStatus(int remoteDownloadStatus) {
		this.remoteDownloadStatus = remoteDownloadStatus;
	}

	public XLDevice(DeviceChannel deviceAccess) {
		this.deviceAccess = deviceAccess;
		// The cache is built with a back reference to this device in both constructors, so
		// getAttributeCache never returns null.
		attributeCache = new XLDeviceAttributeCache(this);
	}

	public XLDevice() {
		attributeCache = new XLDeviceAttributeCache(this);
	}
	
	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public int getDataPort() {
		return dataPort;
	}

	public void setDataPort(int dataPort) {
		this.dataPort = dataPort;
	}

	public void putCapability(String deviceType, String deviceNum, String capability) {
		// An empty or null capability resets the pair to a new empty set, which also registers the
		// key.
		if(TextUtils.isEmpty(capability)){
			capabilityMap.put(deviceType+"&"+deviceNum, new HashSet<String>());
		}else{
			// A non-empty capability is added to the existing set, so the key must first be
			// registered with an empty capability. Otherwise get returns null and add throws. For
			// example, put("a","1","") then put("a","1","x") leaves {x}.
			HashSet<String> set = capabilityMap.get(deviceType+"&"+deviceNum); 
			set.add(capability);
			capabilityMap.put(deviceType+"&"+deviceNum, set);
		}
	}
	
	public HashSet<String> getCapability(String deviceType, String deviceNum){
		return capabilityMap.get(deviceType+"&"+deviceNum);
	}
	
	/**
	 * Flattens every non-empty set into one new list. Order follows HashMap iteration, and a
	 * capability present under two keys appears twice.
	 */
	public List<String> getAllCapabilities(){
		List<String> allCapabilities = new ArrayList<String>();
		Set<Entry<String, HashSet<String>>> entrys = capabilityMap.entrySet();
		
		Iterator<Entry<String, HashSet<String>>> iterator = entrys.iterator();
		while (iterator.hasNext()) {
			Entry<String, HashSet<String>> entry = iterator.next();
			if(entry.getValue()!=null&&!entry.getValue().isEmpty()){
				for(String capability: entry.getValue()){
					allCapabilities.add(capability);
				}
			}
		}
		return allCapabilities;
	}
	
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
		// Only types other than "3" that isUnknownType rejects get operation type "0xf", which
		// parses to 15, plus ports 8000, 8100 and 8200.
		if (!isTypeThree() && !isUnknownType()) {
			setOperationTypeText("0xf");
			setHttpPort(8000);
			setHttpsPort(8100);
			setDataPort(8200);
		}
	}

	public boolean isUnknownType() {
		// True for an empty type or for any type DeviceTypeInfoManager reports having;
		// isDlnaDevice is its negation.
		return TextUtils.equals(deviceType, "") || DeviceTypeInfoManager.getInstance().hasType(deviceType);
	}

	public boolean isTypeThree() {
		return TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_3);
	}

	public boolean isTypeTwoZeroZeroTwo() {
		return TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_002);
	}

	public static boolean isRemoteType(String deviceType){
		return TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_4)
				|| TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_5)
				|| TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_6)
				|| TextUtils.equals(deviceType, DeviceTypeCodes.TYPE_7);
	}
	
	public String getOperationTypeText() {
		return operationTypeText;
	}

	public void setOperationTypeText(String operationTypeText) {
		// Does nothing when the text is unchanged, and TextUtils.equals treats two nulls as equal,
		// so the first null assignment is skipped.
		if (!TextUtils.equals(this.operationTypeText, operationTypeText)) {
			this.operationTypeText = operationTypeText;
			try {
				// Strips a leading 0x or 0X and parses the rest as hex: "0xf" gives 15 and "0x1A"
				// gives 26. Text that is not hex, or null after a non-null value, throws and is
				// caught, which sets the value to 0.
				setOperationTypeValue(Long.parseLong(this.operationTypeText.replaceAll("^0[x|X]", ""), 16));
			} catch (Exception e) {
				setOperationTypeValue(0);
			}
		}
	}

	public void setOperationTypeValue(long value){
		XLLog.d(TAG, "setOperationTypeValue value = " + value);
		operationTypeValue = value;
	}

	public long getOperationTypeValue(){
		return operationTypeValue;
	}
	
	public void incrementOpCount() {
		opCount++;
	}

	public int getOpCount() {
		return opCount;
	}

	public abstract void resetState();

	
	private String defaultPassword = UrlConfig.dtHost;
	private String defaultPort = "9292";
	@Deprecated
	public String getBoxName(){
		// Needs deviceAccess, which the no-argument constructor leaves null, so this call throws
		// NullPointerException on such a device.
		return deviceAccess.getLegacyName();
	}
	@Deprecated
	public String getDeviceTypeName(){
		return getHardwareVersion();
	}
	
	/**
	 * Starts at 120000 ms; only the abstract setTimeoutValue is offered to change it.
	 */
	protected long defaultTimeout = LONG_TIMEOUT_MS;
	
	public String getDefaultPassword() {
		return defaultPassword;
	}
	public void setDefaultPassword(String defaultPassword) {
		this.defaultPassword = defaultPassword;
	}
	public String getDefaultPort() {
		return defaultPort;
	}
	public void setDefaultPort(String defaultPort) {
		this.defaultPort = defaultPort;
	}
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag  = statusFlag;
	}
	
	public boolean isStatusFlag(){
		return this.statusFlag;
	}
	public void setStateFlag(boolean stateFlag) {
		this.stateFlag = stateFlag;
	}
	
	public boolean isStateFlag() {
		return stateFlag;
	}
	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}
	
	public long getStateTime() {
		return stateTime;
	}
	public void setTypeCode(int intValue) {
		this.typeCode = intValue;
	}
	
	public int getTypeCode(){
		return typeCode;
	}
	
	public long getDefaultTimeout() {
		return defaultTimeout;
	}
	/**
	 * Writes remoteMode, not sceneMode: getSceneMode and isConnecting read what this stores, while
	 * getSceneIndex reads the separate sceneMode field.
	 */
	public void setSceneMode(int remoteMode) {
		this.remoteMode = remoteMode;
	}
	
	public int getSceneMode() {
		return remoteMode;
	}
	
	public boolean isConnected() {
		return connected;
	}
	
	public abstract void setTimeoutValue(long timeout);

	public abstract long getHeartbeatInterval();

	public String getBindingKey() {
		return bindingKey;
	}

	public void setBindingKey(String bindingKey) {
		this.bindingKey = bindingKey;
	}
	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getHardwareVersion() {
		return hardwareVersion;
	}

	public void setHardwareVersion(String hardwareVersion) {
		// Uppercases the value, so "ab:cd" is stored as "AB:CD"; a null argument throws
		// NullPointerException.
		this.hardwareVersion = hardwareVersion.toUpperCase();
	}

	public long getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(long totalSpace) {
		this.totalSpace = totalSpace;
	}

	public long getUsedSpace() {
		return usedSpace;
	}

	public long getFreeSpace() {
		// No clamping: if usedSpace exceeds totalSpace the result is negative.
		return totalSpace - usedSpace;
	}

	public void setUsedSpace(long usedSpace) {
		this.usedSpace = usedSpace;
	}

	public String getRemoteKey() {
		return remoteKey;
	}

	public void setRemoteKey(String remoteKey) {
		// Clears remoteFlag, the flag isLanIpSet reads; call setRemoteKeyAndFlag to set the key
		// while keeping the flag.
		setRemoteKeyAndFlag(remoteKey, false);
	}
	
	public boolean isRemoteFlag() {
		return remoteFlag;
	}

	public void setRemoteKeyAndFlag(String remoteKey, boolean remoteFlag) {
		this.remoteKey = remoteKey;
		this.remoteFlag = remoteFlag;
	}

	public int getDeviceKind() {
		return deviceKind;
	}
	
	public void setDeviceKind(int deviceKind){
		this.deviceKind = deviceKind;
	}
	
	@Deprecated
	public String getLegacyName() {
		return legacyName;
	}

	@Deprecated
	public void setLegacyName(String legacyName) {
		this.legacyName = legacyName;
	}

	@Deprecated
	public int getLegacyCode() {
		return legacyCode;
	}

	@Deprecated
	public void setLegacyCode(int legacyCode) {
		this.legacyCode = legacyCode;
	}

	public int getSceneIndex() {
		return sceneMode;
	}

	public boolean isLocalOnlyMode() {
		// Three conditions must hold: scene index 1, the 1 << 31 bit clear and the 1 << 20 bit
		// clear. Flags 64 with sceneMode 1 give true, while the initial flags (1 << 20) give
		// false.
		return (sceneMode==1&&(operationFlags&FLAG_BIT31)==0) && (operationFlags&FLAG_1MB)==0;
	}

	public long getOperationFlags() {
		return operationFlags;
	}

	public void setOperationFlags(long f){
		this.operationFlags = f;
	}
	
	public boolean isRemoteAndFlagSet() {
		// Uses non-short-circuit &, so both sides are always evaluated. Flags 64 with sceneMode 1
		// give true; 1088 (64 | 1024) gives false because bit 10 is set.
		return isLocalOnlyMode() & isFlagSetValid(operationFlags);
	}

	public boolean isFlagSetValid(long operationFlags) {
		// Needs a positive value with bit 6 set and bit 10 clear; zero fails the first test and
		// any value with bit 63 set is negative.
		return operationFlags > 0 && (FLAG_ONLINE & operationFlags)!=0 && (FLAG_BIT10 & operationFlags) == 0;
	}

	public boolean hasFlagBit10() {
		return (operationFlags & FLAG_BIT10) != 0;
	}
	
	public boolean isBit12Active() {
		// Bit 12 counts only while the operation state is 0, and bit 13 only while it is positive,
		// so at most one of the two can be active at a time.
		return (operationFlags & FLAG_BIT12) !=0 &&  getOperationState() == 0;
	}
	
	public boolean isBit13Active() {
		return (operationFlags & FLAG_BIT13) !=0 &&  getOperationState() > 0;
	}
	
	public void setOperationState(int state) {
		this.operationState = state;
	}
	
	public int getOperationState() {
		return operationState;
	}
	
	@Deprecated
	public boolean hasFlag1MB() {
		return (operationFlags & FLAG_1MB) != 0;
	}

	public boolean hasOnlineFlag() {
		return hasOnlineFlag(operationFlags);
	}

	public boolean hasOnlineFlag(long f) {
		return (FLAG_ONLINE & f) != 0;
	}

	public boolean hasFlagBit0() {
		return (FLAG_BIT0 & operationFlags) != 0;
	}

	public boolean hasFlagBit1() {
		return (FLAG_BIT1 & operationFlags) != 0;
	}

	public void setInWhiteList(boolean f) {
		// Writes inWhiteListFlag, which isInWhiteList reads; setWhiteListed and isWhiteListed use
		// the separate inWhiteList field.
		inWhiteListFlag = f;
		XLLog.d(TAG, "setInWhiteList = " + f);
	}
	
	public boolean isSupported(){
		// The base class answers true; subclasses can override it, and isFeatureSupported and
		// isOurXZBDevice follow whatever it returns.
		return true;
	}


	/**
	 * Transport-specific requests, each returning an int from the subclass and reporting through
	 * the given DeviceCallback; the listener overloads further down reach several of them through
	 * ListenerCallback.
	 */
	public abstract int requestRealVideos(int longIdx, int count, int p3, int p4,
			long ipAddr, long port, int idx, DeviceCallback callback);

	public abstract int requestMobileDevices(int start, int count, int sortBy, int sortType,
			DeviceCallback callback);

	public abstract int requestDownloadFiles(int start, int count, int fileType, DeviceCallback callback);

	public abstract int requestFileList(int deviceType, int p2, int p3, boolean p4,
			long longValW, int longIdxColor, int showcolor,
			boolean zengjiazengjia, int longIdxU, DeviceCallback callback);

	public abstract int requestDateList(int p1, int longIdx, long v, DeviceCallback callback);

	public abstract int requestSetFileAttr(int p1, int longIdx, long[] values, DeviceCallback callback);

	public abstract int requestUpdateTag(int tagId, String tagName, DeviceCallback callback);

	public abstract int requestTagThumbList(long p1, int longIdx, int p3, int p4,
			int p5, int p6, int p7, DeviceCallback callback);

	public abstract int requestTagList(long type, int start, int count, int sortBy,
			int sortType, int physics, DeviceCallback callback);

	public abstract int requestUpdateSyncTime(long time, int id, DeviceCallback callback);

	public abstract int requestFileListByDateSegment(long p1, long p2, int p3, int p4,
			int p5, int p6, int longIdx, long p8, DeviceCallback callback);

	public abstract int requestFileListByTime(long p1, long p2, int p3, int p4,
			int p5, boolean p6, int longIdx, long p8, DeviceCallback callback);

	public abstract int requestUsbInfo(DeviceCallback callback);

	public abstract int requestUpdateDevice(String name, int id, DeviceCallback callback);

	public abstract int requestCreateTag(String tagName, long createTime, int parentTagId, DeviceCallback callback);

	public abstract int requestFileExists(String filePath, long fileSize, DeviceCallback callback);

	public abstract int requestBackupStatus(String filename, long fileSize, String devId, DeviceCallback callback);

	public abstract int requestCreateFolder(String str, DeviceCallback callback);

	public abstract int requestSetKeyValue(String key, String value, DeviceCallback callback);

	public abstract int requestRegisterDevice(String mac, String deviceName, String brand, String model,
			int type, long time, DeviceCallback callback);

	public abstract int requestUpdateRemote(boolean download, DeviceCallback callback);

	public abstract int requestDeleteTags(int[] tagIds, DeviceCallback callback);

	public abstract int requestAdjustImageOrder(long[] values, int longIdx, DeviceCallback callback);

	public abstract int requestDeleteFiles(long[] values, DeviceCallback callback);

	public abstract int requestSetFileAttrEx(String[] files, int shareFlag, DeviceCallback callback);

	public abstract int requestDeleteFileEx(String[] files, DeviceCallback callback);

	public abstract DevUpdateInfoResponse getUpdateInfo2();

	public abstract void setUpdateInfo(DevUpdateInfoResponse response);

	public abstract int requestSetFileTag(int longIdx, int p2, long[] values, DeviceCallback callback);

	public abstract int requestHeartbeat(DeviceCallback callback);

	public abstract int requestQueryDir(String str, long p2, int longIdx, DeviceCallback callback);

	public abstract int requestSearchContent(String keyword, long type, DeviceCallback callback);

	public abstract int requestFileIdByPath(String path, DeviceCallback callback);

	public abstract int setSeriesFileAttrEx(String[] strs, int longIdx, DeviceCallback callback);

	public abstract int deleteSeriesFile(String[] strs, DeviceCallback callback);

	public abstract int requestUpdateInfo(DeviceCallback callback);

	public abstract int requestKeyValue(String str, DeviceCallback callback);

	public abstract int requestFileCount(String[] strs, DeviceCallback callback);

	public abstract void setTotalAndUsedSpace(long totalSpace, long usedSpace);
	public abstract boolean isStatusUnverified();
	public abstract boolean isAc();
	public abstract boolean isAj();
	public abstract boolean isNewVersionAvailable();
	public abstract String getUserPrivatePath();
	public abstract String getUserSharedPath();

	public abstract int requestUpdateLocal(DeviceCallback callback);

	public abstract int requestSetSambaPassword(String password, DeviceCallback callback);

	public abstract void setFlagD(boolean flag);

	public abstract int requestSdCardStatus(DeviceCallback callback);

	public abstract int requestCleanSdCard(DeviceCallback callback);

	public abstract int sendCommand42(DeviceCallback callback);

	public abstract int requestConfig(DeviceCallback callback);
	
	public abstract void setFlagH(int sceneMode);
	
	public abstract int requestReboot(DeviceCallback callback);
	
	public abstract int requestBackupDevices(DeviceCallback callback);
	
	public abstract int requestSysInfo(DeviceCallback callback);

	public abstract int requestPeerList(DeviceCallback callback);

	public abstract int requestReset(DeviceCallback callback);

	public abstract String transformString(String path);
	
	public XLDeviceAttributeCache getAttributeCache() {
		return attributeCache;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		// A change is posted only for a non-empty name that differs from the current one. The
		// event is built before assignment, so it carries the old and new names. Going from "" to
		// "Box" posts once; setting "Box" again posts nothing.
		if(!TextUtils.isEmpty(deviceName) && (this.deviceName==null || this.deviceName!=deviceName) && !this.deviceName.equals(deviceName)){
			DeviceEvent  event = new DeviceEvent(this, this.deviceName, deviceName);
			this.deviceName = deviceName;
			EventBus.getDefault().post(event);
		}
	}
	
	public int getBindState() {
		return bindState;
	}
	
	public DevStatusFlags getBindStateFlags(){
		return new DevStatusFlags(bindState);
	}
	
	public boolean isBoundFlag(){
		 // Bit 2 is the bound bit that setBound sets and clears.
		 return (bindState&2)!=0;
	}

	public void setBindState(int bindState) {
		// An event goes out only on an actual change: the keyword is the hardware version and the
		// count is the new bind state.
		if(this.bindState!=bindState){
			this.bindState = bindState;
			
			KeywordCountEvent e = new KeywordCountEvent();
			e.setKeyword(this.getHardwareVersion());
			e.setCount(this.bindState);
			EventBus.getDefault().post(e);
		}
	}
	
	public void setDownloadPathInfo(String download_path) {
		this.downloadPathInfo = download_path;
	}
	
	public String getDownloadPathInfo() {
		return downloadPathInfo;
	}
	public void setRemoteDownloadPath(String remoteDownloadPath) {
		this.remoteDownloadPath = remoteDownloadPath;
	}
	
	public String getRemoteDownloadPath() {
		return remoteDownloadPath;
	}

	public void setDownloadDir(String downloadDir) {
		this.downloadDir = downloadDir;
		
	}
	public String getDownloadDir(){
		return this.downloadDir;
	}

	public void setBoxSpaceList(List<RemoteDownloadBoxSpaceResponse.SpaceEntity> boxSpaceList) {
		XLLog.d(TAG, "setBoxSpace enter");
		this.boxSpaceList = boxSpaceList;
		// A null list throws on size(), and an empty list is stored without touching the letter or
		// directory.
		if (this.boxSpaceList.size()!=0) {
			boolean flag = false;
			XLLog.d(TAG, "Setting 获取的路径："+getRemoteDownloadLetter());
			for (int i = 0; i < this.boxSpaceList.size(); i++) {
				XLLog.d(TAG, "Boxpace获取的路径："+this.boxSpaceList.get(i).getPath());
				// indexOf == 0 means the current letter starts with this partition path, so letter
				// "D:/" matches path "D", and an empty path would match any letter.
				if (getRemoteDownloadLetter().indexOf(this.boxSpaceList.get(i).getPath())==0) {
					XLLog.d(TAG, "找到了对应的分区");
					flag = true;
					break;
				}
			}
			if (!flag) {
				XLLog.d(TAG, "重置下载路径");
				long viod = 0;
				int index = 0;
				// Picks the entry with the largest remain value; ties keep the first, and if every
				// remain is 0 or below, index stays 0. Remain values that are not numeric throw
				// NumberFormatException.
				for (int i = 0; i < this.boxSpaceList.size(); i++) {
					if (Long.valueOf(this.boxSpaceList.get(i).getRemain()) > viod) {
						viod = Long.valueOf(this.boxSpaceList.get(i).getRemain());
						index = i;
					}
				}
				// The list is already stored, so setRemoteDownloadLetter finds the chosen path at
				// once and does not reset or sync a second time. With letter "C:/" and paths "D"
				// and "E" with remains "100" and "300", this sets "E:/" and "E:/TDDOWNLOAD/" and
				// syncs once.
				setRemoteDownloadLetter(this.boxSpaceList.get(index).getPath()+":/");
				setDownloadDir(this.boxSpaceList.get(index).getPath()+":/TDDOWNLOAD/");
				RemoteDownloadManger.getInstance().syncSettingsToDevice(this, this.boxSpaceList.get(index).getPath()+":/TDDOWNLOAD/");
			}
		}
	}

	public List<RemoteDownloadBoxSpaceResponse.SpaceEntity> getBoxSpaceList() {
		return boxSpaceList;
	}
	
	public void setRemoteDownloadLetter(String RemoteDownloadLetter) {
		XLLog.d(TAG, "setRemoteDownloadLetter enter");
		// The letter is stored before the check, so with no partition list yet any value is kept
		// as given.
		this.remoteDownloadLetter = RemoteDownloadLetter;
		//判断当前的路径
		if (this.boxSpaceList!=null) {
			boolean flag = false;
			for (int i = 0; i < this.boxSpaceList.size(); i++) {
				if (this.remoteDownloadLetter.indexOf(this.boxSpaceList.get(i).getPath())==0) {
					XLLog.d(TAG, "找到了对应的分区");
					flag = true;
					break;
				}
			}
			if (!flag) {
				XLLog.d(TAG, "重置下载路径");
				long viod = 0;
				int index = 0;
				for (int i = 0; i < this.boxSpaceList.size(); i++) {
					if (Long.valueOf(this.boxSpaceList.get(i).getRemain()) > viod) {
						viod = Long.valueOf(this.boxSpaceList.get(i).getRemain());
						index = i;
					}
				}
				// Guards get(index): with an empty list no partition exists, so the letter just
				// passed in stays.
				if (this.boxSpaceList.size()>0) {
					// Assigns the field directly rather than calling this setter again, then sets
					// the directory and syncs it to the device.
					this.remoteDownloadLetter = this.boxSpaceList.get(index).getPath()+":/";
					setDownloadDir(this.boxSpaceList.get(index).getPath()+":/TDDOWNLOAD/");
					RemoteDownloadManger.getInstance().syncSettingsToDevice(this, this.boxSpaceList.get(index).getPath()+":/TDDOWNLOAD/");
				}
			}
		}
	}
	
	public String getRemoteDownloadLetter() {
		return remoteDownloadLetter;
	}
	
	public abstract int requestBackupFiles(int start, int count, String devId, DeviceCallback callback);

	/*
	 * The names below are the ones the callers use for the members above: each one hands on to the
	 * field or request that already does the job.
	 */

	// ---- identity: the hardware version holds the device id ----
	public String getDeviceId() {
		// Every id alias below reads this one value, so all of them return the uppercase form
		// setHardwareVersion stores.
		return getHardwareVersion();
	}

	public void setDeviceId(String deviceId) {
		setHardwareVersion(deviceId);
	}

	public String getDevId() {
		return getDeviceId();
	}

	public String getDeviceid() {
		return getDeviceId();
	}

	public String getId() {
		return getDeviceId();
	}

	public String getRouterId() {
		return getDeviceId();
	}

	public String getHardwareId() {
		return getDeviceId();
	}

	public String getMac() {
		return getDeviceId();
	}

	public String getName() {
		return getDeviceName();
	}

	public String getDisplayName() {
		return getDeviceName();
	}

	public void setDisplayName(String name) {
		setDeviceName(name);
	}

	/**
	 * The peer id the remote-download server knows the box by is kept as its binding key.
	 */
	public String getPid() {
		// getPid and getPeerId both read bindingKey; setPid writes it.
		return getBindingKey();
	}

	public void setPid(String pid) {
		setBindingKey(pid);
	}

	public String getPeerId() {
		return getPid();
	}

	public String getFirmwareVersion() {
		return getBoxVersion();
	}

	public String getHardwareType() {
		return getDeviceType();
	}

	public String getOperationType() {
		return getOperationTypeText();
	}

	public void setOperationType(String operationType) {
		setOperationTypeText(operationType);
	}

	public static boolean isActiveType(String deviceType) {
		return isRemoteType(deviceType);
	}

	// ---- addresses: the remote key is the LAN IP, the default password and port the relay ----
	public String getIp() {
		// The IP getters all read remoteKey; setIntraIp goes through setRemoteKey, which also
		// clears the flag isLanIpSet reports.
		return getRemoteKey();
	}

	public String getLocalIp() {
		return getRemoteKey();
	}

	public String getIntraip() {
		return getRemoteKey();
	}

	public void setIntraIp(String ip) {
		setRemoteKey(ip);
	}

	/**
	 * True once the LAN search has set the address, which the server's address must not replace.
	 */
	public boolean isLanIpSet() {
		return isRemoteFlag();
	}

	public boolean hasRemoteKey() {
		return !TextUtils.isEmpty(getRemoteKey());
	}

	private int intraPort;
	private String interIp;
	private int interPort;

	public void setIntraPort(int port) {
		this.intraPort = port;
	}

	public void setInterIp(String ip) {
		this.interIp = ip;
	}

	public void setInterPort(int port) {
		this.interPort = port;
	}

	public String getTransitIp() {
		// The transit host and server IP live in defaultPassword, which starts as
		// UrlConfig.dtHost; the transit port lives in defaultPort, which starts as "9292".
		return getDefaultPassword();
	}

	public String getTransitHost() {
		return getDefaultPassword();
	}

	public void setTransitIp(String ip) {
		setDefaultPassword(ip);
	}

	public void setServerIp(String ip) {
		setDefaultPassword(ip);
	}

	public String getTransitPort() {
		return getDefaultPort();
	}

	public void setServerPort(String port) {
		setDefaultPort(port);
	}

	public int getMpsPort() {
		// The MPS and local port both read httpsPort: 81 by default, 8100 after setDeviceType for
		// most types.
		return getHttpsPort();
	}

	public void setMpsPort(int port) {
		setHttpsPort(port);
	}

	public int getLocalPort() {
		return getHttpsPort();
	}

	public int getXctlPort() {
		return getDataPort();
	}

	public void setXctlPort(int port) {
		setDataPort(port);
	}

	/**
	 * A raw file on the box, on the LAN or through the relay.
	 */
	public String getDownloadUrlByPath(String path) {
		// Both URL helpers return whatever the subclass's transformString builds from the path.
		return transformString(path);
	}

	public String getFileUrl(String path) {
		return transformString(path);
	}

	private Handle handle;

	/**
	 * The device seen through the older handle type.
	 */
	public XLDevHandle getHandle() {
		// Created on the first call and then reused; as an inner class it reads and writes this
		// device's fields directly.
		if (handle == null) {
			handle = new Handle();
		}
		return handle;
	}

	class Handle extends XLDevHandle {
		@Override public boolean fromByteArray(byte[] data, int len, int offset) {
			return false;
		}

		@Override public byte[] toByteArray() {
			return new byte[0];
		}

		@Override public void setIP(String ip) {
			// Goes through setRemoteKey, so setting the IP this way also clears remoteFlag.
			setRemoteKey(ip);
		}

		@Override public void setOnline(boolean online) {
			setConnected(online);
		}

		@Override public boolean isOnline() {
			// isOnline derives from the scene index and operation flags, while setOnline writes
			// the connected field that isConnected and isReachable read.
			return XLDevice.this.isOnline();
		}

		@Override public String getID() {
			return getDeviceId();
		}

		@Override public String getMac() {
			return getDeviceId();
		}

		@Override public String getIP() {
			return getRemoteKey();
		}

		@Override public String getName() {
			return getDeviceName();
		}

		@Override public void setName(String name) {
			setDeviceName(name);
		}

		@Override public String getRouterName() {
			// The router name handed out is the serial number.
			return getSerialNumber();
		}
	}

	// ---- LAN: flag W is set while the LAN search finds the box ----
	protected boolean flagW;

	public boolean isFlagW() {
		// Every LAN alias below returns this field, and isRemote returns its negation; the setters
		// further down call the abstract setFlagD rather than writing it.
		return flagW;
	}

	public boolean isLan() {
		return isFlagW();
	}

	public boolean isInLan() {
		return isFlagW();
	}

	public boolean isLanMode() {
		return isFlagW();
	}

	public boolean isNearField() {
		return isFlagW();
	}

	public boolean isNearby() {
		return isFlagW();
	}

	public boolean isOnLocalNetwork() {
		return isFlagW();
	}

	public boolean isLanAvailable() {
		return isFlagW();
	}

	public boolean isLanConnected() {
		return isFlagW();
	}

	public boolean isDirectConnect() {
		return isFlagW();
	}

	public boolean isLocal() {
		return isFlagW();
	}

	public boolean isActive() {
		return isFlagW();
	}

	public boolean canPlayVideo() {
		return isFlagW();
	}

	public boolean isRemote() {
		return !isFlagW();
	}

	public boolean isDlnaDevice() {
		return !isUnknownType();
	}

	public void setNearField(boolean flag) {
		setFlagD(flag);
	}

	public void setNearby(boolean flag) {
		setFlagD(flag);
	}

	public void setLanReachable(boolean flag) {
		setFlagD(flag);
	}

	public void setFoundInLan(boolean flag) {
		setFlagD(flag);
	}

	public void setLocal(boolean flag) {
		setFlagD(flag);
	}

	// ---- online: scene index 1 is online and 2 offline; the flags say what the box reports ----
	public int getOnlineStatus() {
		// Reads sceneMode through getSceneIndex, while every setter here goes through the abstract
		// setFlagH.
		return getSceneIndex();
	}

	public int getOnlineState() {
		return getSceneIndex();
	}

	public void setOnlineStatus(int status) {
		setFlagH(status);
	}

	public void setOnlineState(int state) {
		setFlagH(state);
	}

	public void setSceneIndex(int index) {
		setFlagH(index);
	}

	public boolean isOnline() {
		// Online means isLocalOnlyMode: scene index 1 with neither the 1 << 31 nor the 1 << 20
		// flag set.
		return isLocalOnlyMode();
	}

	public boolean isOffline() {
		return !isOnline();
	}

	public boolean isDisconnected() {
		return !isOnline();
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public void setOnline(boolean online) {
		setConnected(online);
	}

	public boolean isReachable() {
		return isConnected();
	}

	public boolean isRemoteOnline() {
		return isRemoteState();
	}

	public void setRemoteOnline(boolean online) {
		setRemoteState(online);
	}

	public boolean isStatusUnknown() {
		return isStatusUnverified();
	}

	public boolean isVirtual() {
		return isStatusUnverified();
	}

	public boolean isConnecting() {
		// Compares remoteMode with STATE_ONE (1); isConneting returns the raw mode instead.
		return getSceneMode() == StateConstants.STATE_ONE;
	}

	public int isConneting() {
		return getSceneMode();
	}

	public void setIsConneting(int mode) {
		setSceneMode(mode);
	}

	/** Status bits of the heartbeat, under the names the callers give them. */
	public static final long STATUS_INITIAL = FLAG_1MB;
	/**
	 * Same value as STATUS_INITIAL, 1 << 20. These are final copies of the mutable FLAG fields,
	 * taken when the class is initialised.
	 */
	public static final long STATUS_OFFLINE = FLAG_1MB;
	public static final long STATUS_UNVERIFIED = FLAG_BIT31;
	public static final long FLAG_INITIALIZING = FLAG_BIT30;
	/**
	 * DS_INITSTATUS and FLAG_INITIALIZING are both 1 << 30, and DS_DISKINSERTED is the FLAG_ONLINE
	 * bit, 64.
	 */
	public static final long DS_INITSTATUS = FLAG_BIT30;
	public static final long DS_DISKINSERTED = FLAG_ONLINE;
	public static final long DS_DISKOUTPUTERROR = FLAG_BIT7;
	/** Set by the box once a disk was ejected (reject_hdisk). */
	public static final long FLAG_DISK_OFFLINE = FLAG_BIT8;

	public long getStatus() {
		return getOperationFlags();
	}

	public long getStatusFlags() {
		return getOperationFlags();
	}

	public void setStatus(long status) {
		setOperationFlags(status);
	}

	public boolean hasFlagA() {
		return hasFlag1MB();
	}

	/** The box is still loading the disk. */
	public boolean hasFlagM() {
		return hasFlagBit10();
	}

	public boolean hasDisk() {
		// A disk counts as present when bit 6 of operationFlags is set; isDiskMissing is the
		// negation.
		return hasOnlineFlag();
	}

	public boolean diskExist() {
		return hasOnlineFlag();
	}

	public boolean isHardDiskConnected() {
		return hasOnlineFlag();
	}

	public boolean isDiskMissing() {
		return !hasOnlineFlag();
	}

	/** Online, with a disk that is ready. */
	public boolean isOk() {
		// All readiness aliases need isLocalOnlyMode and isFlagSetValid: scene index 1, bit 6 set,
		// and bits 10, 20 and 31 clear.
		return isRemoteAndFlagSet();
	}

	public boolean isReady() {
		return isRemoteAndFlagSet();
	}

	public boolean isDiskReady() {
		return isRemoteAndFlagSet();
	}

	public boolean isHealthReady() {
		return isRemoteAndFlagSet();
	}

	public boolean isAvailable() {
		return isRemoteAndFlagSet();
	}

	public boolean isEditable() {
		return isRemoteAndFlagSet();
	}

	public boolean isDiskProtected() {
		// Protection, encryption and lock all mean bit 13 set with a positive operation state.
		return isBit13Active();
	}

	public boolean isPartionProtected() {
		return isBit13Active();
	}

	public boolean isEncrypted() {
		return isBit13Active();
	}

	public boolean isDiskEncrypted() {
		return isBit13Active();
	}

	public boolean isLocked() {
		return isBit13Active();
	}

	public boolean isSupportImmeGenPic() {
		return isAj();
	}

	public boolean supportsAdvancedSettings() {
		return isAc();
	}

	public boolean isFeatureSupported() {
		return isSupported();
	}

	public boolean isOurXZBDevice() {
		return isSupported();
	}

	public boolean isInWhiteList() {
		return inWhiteListFlag;
	}

	private boolean rebooting;

	/** Set while the box reboots, so its going offline shows no dialog. */
	public boolean isRebooting() {
		return rebooting;
	}

	public void setFlagAg(boolean flag) {
		this.rebooting = flag;
	}

	public void setRebooting(boolean rebooting) {
		setFlagAg(rebooting);
	}

	// ---- heartbeat bookkeeping ----
	public boolean isPingEnabled() {
		// Heartbeat aliases reuse generic fields: enabled gates pinging, stateTime is the last
		// ping time, stateFlag forces a ping, and typeCode counts retries.
		return isEnabled();
	}

	public boolean isRefreshDisabled() {
		return !isEnabled();
	}

	public long getLastPingTime() {
		return getStateTime();
	}

	public void setLastPingTime(long time) {
		setStateTime(time);
	}

	public boolean isPingForced() {
		return isStateFlag();
	}

	public void setPingForced(boolean forced) {
		setStateFlag(forced);
	}

	public long getPingInterval() {
		return getHeartbeatInterval();
	}

	public long getPingTimeout() {
		return getDefaultTimeout();
	}

	public void setNeedCheck(boolean need) {
		setPingForced(need);
	}

	public void setShouldPing(boolean need) {
		setPingForced(need);
	}

	public void setShouldPingNow(boolean need) {
		setPingForced(need);
	}

	public void setNeedQueryStatus(boolean need) {
		setPingForced(need);
	}

	public void setDiskInfoRefreshing(boolean refreshing) {
		setPingForced(refreshing);
	}

	/** A LAN ping failed and the next one is forced. */
	public boolean isLanTimeout() {
		// True only while the box is on the LAN and the next ping is forced.
		return isFlagW() && isPingForced();
	}

	/** A ping through the server failed and is being retried. */
	public boolean isWanTimeout() {
		// Any positive typeCode counts as a WAN retry in progress; 0 means none.
		return getPingRetryCount() > 0;
	}

	public int getPingRetryCount() {
		return getTypeCode();
	}

	public boolean isPartitionRefreshNeeded() {
		// The disk and partition refresh setters all share optionFlag.
		return isOptionFlag();
	}

	public void setPartitionRefreshNeeded(boolean need) {
		setOptionFlag(need);
	}

	public void setNeedQueryDisk(boolean need) {
		setPartitionRefreshNeeded(need);
	}

	public void setShouldRefreshDisk(boolean need) {
		setPartitionRefreshNeeded(need);
	}

	public boolean isDiskInfoOutdated() {
		return isPartitionRefreshNeeded();
	}

	public void markStatusChanged() {
		// Every change marker below writes the same statusFlag.
		setStatusFlag(true);
	}

	public void setChanged(boolean changed) {
		setStatusFlag(changed);
	}

	public void setUpdated(boolean updated) {
		setStatusFlag(updated);
	}

	public void setStatusChanged(boolean changed) {
		setStatusFlag(changed);
	}

	public void setNeedRefresh(boolean refresh) {
		setStatusFlag(refresh);
	}

	public void setDataChanged(boolean changed) {
		setStatusFlag(changed);
	}

	private int validateState;

	public int getValidateState() {
		return validateState;
	}

	public void setValidateState(int state) {
		this.validateState = state;
	}

	// ---- binding and rights ----
	public long getDeviceRights() {
		// Rights share the boxAddress field with setBoxAddress.
		return getBoxAddress();
	}

	public void setRightsValue(long rights) {
		setBoxAddress(rights);
	}

	public static final long DISABLE_REMOTE_DOWNLOAD = DeviceAccessUtil.DeviceFlags.FLAG_REMOTE;

	public long getDisableFlags() {
		// On the LAN the mask is always 0, so nothing is restricted. Away from it, boxAddress is
		// the mask: a value containing FLAG_REMOTE makes isRemoteDownloadRestricted true.
		return isFlagW() ? 0 : getBoxAddress();
	}

	public boolean isRemoteDownloadRestricted() {
		return (getDisableFlags() & DISABLE_REMOTE_DOWNLOAD) != 0;
	}

	public boolean isRemoteDownloadLimited() {
		return isRemoteDownloadRestricted();
	}

	public void setBound(boolean bound) {
		if (bound) {
			// Only bit 2 is changed, through setBindState, so an event is posted only when that
			// bit actually flips: state 4 with bound true becomes 6.
			setBindState(getBindState() | 2);
		} else {
			setBindState(getBindState() & ~2);
		}
	}

	private long lastBindTime;

	public void setLastBindTime(long time) {
		this.lastBindTime = time;
	}

	public void setPeerType(int type) {
		// The peer type is stored as remoteDownloadStatus.
		setRemoteDownloadStatus(type);
	}

	/** Someone administers the box's remote download, and it is not this user. */
	public boolean isNotAdmin() {
		// Needs bit 2 set and bit 4 clear: state 2 gives true, while 6 and 0 give false.
		return (getBindState() & 2) != 0 && (getBindState() & 4) == 0;
	}

	public boolean isSysUser() {
		return isNotAdmin();
	}

	/** The remote-download user bound to the box (its id is kept as the download path info). */
	public String getBindUserId() {
		// The bound user's id is read from downloadPathInfo and the name from remoteDownloadPath.
		return getDownloadPathInfo();
	}

	public String getBindUserName() {
		return getRemoteDownloadPath();
	}

	public String getRemoteBindUserId() {
		return getBindUserId();
	}

	public String getRemoteBindUserName() {
		return getBindUserName();
	}

	// ---- folders from the box's config: the private path and the shared one ----
	public String getPrivatePath() {
		// The private-path aliases return the subclass's getUserPrivatePath; getDefaultFolder
		// returns getUserSharedPath.
		return getUserPrivatePath();
	}

	public String getPrivateDirPath() {
		return getUserPrivatePath();
	}

	public String getDevicePath() {
		return getUserPrivatePath();
	}

	public String getDirPath() {
		return getUserPrivatePath();
	}

	public String getPartitionFolder() {
		return getUserPrivatePath();
	}

	public String getDefaultFolder() {
		return getUserSharedPath();
	}

	public List<String> getSystemDirs() {
		// Both directory lists are the flattened capability list, rebuilt as a new list on each
		// call.
		return getAllCapabilities();
	}

	public List<String> getDefaultScanDirs() {
		return getAllCapabilities();
	}

	public List<RemoteDownloadBoxSpaceResponse.SpaceEntity> getBoxSpace() {
		return getBoxSpaceList();
	}

	// ---- requests, under the names the callers use ----
	public int queryStatus(DeviceCallback callback) {
		// Thin aliases: each returns exactly the int or Observable of the request it names.
		return requestHeartbeat(callback);
	}

	public int reboot(DeviceCallback callback) {
		return requestReboot(callback);
	}

	public int deleteFiles(String[] paths, DeviceCallback callback) {
		return deleteSeriesFile(paths, callback);
	}

	public int deleteFiles(long[] fileIds, DeviceCallback callback) {
		return requestDeleteFiles(fileIds, callback);
	}

	public int deleteFileEx(String[] paths, DeviceCallback callback) {
		return requestDeleteFileEx(paths, callback);
	}

	public int setFileAttrEx(String[] paths, int attr, DeviceCallback callback) {
		return requestSetFileAttrEx(paths, attr, callback);
	}

	public int searchFiles(String keyword, long type, DeviceCallback callback) {
		return requestSearchContent(keyword, type, callback);
	}

	public int queryDirChildren(String path, long fileId, int type, DeviceCallback callback) {
		return requestQueryDir(path, fileId, type, callback);
	}

	public Observable<DevUpdateInfoResponse> queryUpdateInfo() {
		return getUpdateInfo();
	}

	public Observable<DevUpdateInfoResponse> getInfoObservable() {
		return getUpdateInfo();
	}

	public Observable<DevUpdateInfoResponse> getHardwareInfo() {
		return getUpdateInfo();
	}

	public Observable<DevObtainConfigResponse> obtainConfig(boolean shouldRetry, int mode) {
		return getConfig(shouldRetry, mode);
	}

	public Observable<DevObtainConfigResponse> fetchConfig(boolean shouldRetry, int mode) {
		return getConfig(shouldRetry, mode);
	}

	public Observable<XLUSBInfoResponse> getUSBInfo(boolean shouldRetry) {
		return getUsbInfo(shouldRetry);
	}

	public Observable<DevGetBackupFilesResponse> listBackupFiles(int start, int count, String devId) {
		return getBackupFiles(start, count, devId);
	}

	public Observable<DevGetBackupFilesResponse> getBackupFileList(int start, int count, String devId) {
		return getBackupFiles(start, count, devId);
	}

	public Observable<DevObtainRealVideosResponse> obtainRealVideos(int start, int count, int sortType, int sortBy,
			long seriesId, long type, int from) {
		return getRealVideos(start, count, sortType, sortBy, seriesId, type, from);
	}

	// requests that answer an XLDeviceListener
	private static final AtomicInteger listenerRequestIds = new AtomicInteger(5000);

	private int queue(_DevBaseRequest request, int requestId) {
		// The id is returned as soon as the request is queued, before it runs; results reach the
		// listener held by the request object.
		RequestManager.getInstance().getRequestQueue().add(request);
		return requestId;
	}

	public int queryDir(String path, long userId, int type, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		return queue(new DevQueryDirRequest(this, path, userId, type, listener, requestId), requestId);
	}

	public int createTag(String name, long createTime, int parentId, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevCreateTagRequest request = new DevCreateTagRequest(this, listener, requestId);
		// Parameters are set before queue is called, so the request carries them when the queue
		// runs it.
		request.setParams(name, createTime, parentId);
		return queue(request, requestId);
	}

	public int updateTag(int tagId, String name, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevUpdateTagRequest request = new DevUpdateTagRequest(this, listener, requestId);
		request.setParams(tagId, name);
		return queue(request, requestId);
	}

	public int deleteTag(int[] tagIds, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevDeleteTagRequest request = new DevDeleteTagRequest(this, listener, requestId);
		request.setParams(tagIds);
		return queue(request, requestId);
	}

	public int queryTagListWithFile(long type, int start, int count, int thumbCount, int sortBy, int sortType,
			int tagId, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevQueryTagListWithThumbRequest request = new DevQueryTagListWithThumbRequest(this, listener, requestId);
		request.setParams(type, start, count, thumbCount, sortBy, sortType, tagId);
		return queue(request, requestId);
	}

	public int setFileTag(int tagId, int action, long[] fileIds, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevSetFileTagRequest request = new DevSetFileTagRequest(this, listener, requestId);
		request.setParams(tagId, action, fileIds);
		return queue(request, requestId);
	}

	public int setFileAttr(int isHide, int isShare, long[] fileIds, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevSetFileAttrRequest request = new DevSetFileAttrRequest(this, listener, requestId);
		request.setParams(isHide, isShare, fileIds);
		return queue(request, requestId);
	}

	public int deleteFile(long[] fileIds, XLDeviceListener listener) {
		int requestId = listenerRequestIds.incrementAndGet();
		DevDeleteFileRequest request = new DevDeleteFileRequest(this, listener, requestId);
		request.setParams(fileIds);
		return queue(request, requestId);
	}

	public int fileExist(String path, long size, XLDeviceListener listener) {
		// These overloads take their ids from the subclass request, not from the shared counter,
		// and route results back through ListenerCallback.
		return requestFileExists(path, size, new ListenerCallback(listener));
	}

	public int obtainDeviceConfig(XLDeviceListener listener) {
		return requestConfig(new ListenerCallback(listener));
	}

	public int querySdCardStatus(XLDeviceListener listener) {
		return requestSdCardStatus(new ListenerCallback(listener));
	}

	public int cleanSdCard(XLDeviceListener listener) {
		return requestCleanSdCard(new ListenerCallback(listener));
	}

	public int checkDevUpdate(XLDeviceListener listener) {
		return requestUpdateInfo(new ListenerCallback(listener));
	}

	public int getUSBInfo(XLDeviceListener listener) {
		return requestUsbInfo(new ListenerCallback(listener));
	}

	public int getFileCnt(String[] dirs, XLDeviceListener listener) {
		return requestFileCount(dirs, new ListenerCallback(listener));
	}

	public int deleteSeriesFile(String[] paths, XLDeviceListener listener) {
		// A ListenerCallback is a DeviceCallback, so this call resolves to the abstract overload
		// rather than to this method itself.
		return deleteSeriesFile(paths, new ListenerCallback(listener));
	}

	public int setSeriesFileAttrEx(String[] paths, int attr, XLDeviceListener listener) {
		return setSeriesFileAttrEx(paths, attr, new ListenerCallback(listener));
	}

	/**
	 * Hands the results of the DeviceCallback requests on to a listener of the older kind.
	 */
	static class ListenerCallback extends DeviceCallback {
		private final XLDeviceListener listener;

		ListenerCallback(XLDeviceListener listener) {
			this.listener = listener;
		}

		@Override public boolean onStringLongBoolResult(int rtnCode, String opId, int serialNo, String path, long size,
				boolean exists) {
			return listener.onFileExists(rtnCode, opId, serialNo, path, size, exists);
		}

		@Override public boolean onDevConfigResult(int rtnCode, String opId, int serialNo, XLDevConfig config) {
			return listener.onObtainConfig(rtnCode, opId, serialNo, config);
		}

		@Override public boolean onSdCardResult(int rtnCode, String opId, int serialNo, XLSdCard sdCard) {
			return listener.onQuerySdCardStatus(rtnCode, opId, serialNo, sdCard);
		}

		@Override public boolean onOperationResult(int rtnCode, String opId, int serialNo) {
			return listener.onCleanSdCard(rtnCode, opId, serialNo);
		}

		@Override public boolean onUpdateInfoResult(int rtnCode, String opId, int serialNo, DevUpdateInfoResponse info) {
			return listener.onCheckDiskUpdate(rtnCode, opId, serialNo, info);
		}

		@Override public boolean onUsbInfoResult(int rtnCode, String opId, int serialNo, XLUSBInfoResponse info) {
			return listener.onGetUSBInfo(rtnCode, opId, serialNo, info);
		}

		@Override public boolean onFileCountResults(int rtnCode, String opId, int serialNo, XLFileCntRtnResult[] results) {
			return listener.onGetFileCnt(rtnCode, opId, serialNo, results);
		}

		@Override public boolean onDeleteSeriesFileResult(int resultCode, XLFileRtnResult[] results) {
			return listener.onDeleteSeriesFile(resultCode, results);
		}

		@Override public boolean onSetSeriesFileAttrExResult(int resultCode, XLFileRtnResult[] results, String opId) {
			return listener.onSetSeriesFileAttrEx(resultCode, results, opId);
		}
	}

	/**
	 * Computed when the class is initialised, in textual order after the static fields above; the
	 * static compareAidlCache logs with it.
	 */
	public static final String TAG = XLDevice.class.getSimpleName();


	
}
