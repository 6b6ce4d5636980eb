/*
 * Builds request URLs for a device from a numeric domain type. The LAN form goes straight to the
 * device's intranet IP with a port and path chosen per type. The server form goes through the
 * transit IP and transit port and then appends getTransitParam's query, which carries the device
 * id, the priority and the port on the device side. getActiveDomain picks the form from
 * device.isLan(), and getBackupDomain picks the other one when an intranet IP is usable.
 */
package com.cyvolio.timealbum.dev;

import com.cyvolio.timealbum.tools.UrlConfig;

public class XLUrlRefrence
{
	
	/**
	 * Types 1, 2, 4, 5 and 9 end with "&"; 3, 6, 7, 8 and 10 do not; other types leave
	 * "x-xl-port=" empty. Example: type 4, device id D, priority 1 gives
	 * "x-xl-devid=D&x-xl-pri=1&x-xl-port=9000&".
	 */
	public static String getTransitParam(XLDevice device, int domainType, int urlPriority)
	{
		StringBuilder url = new StringBuilder();
		url.append("x-xl-devid=" ).append( device.getDeviceid());
		url.append("&x-xl-pri=").append(urlPriority);
		url.append("&x-xl-port=");
		

		switch (domainType) {
	        case 1:
	        	url.append(device.getXctlPort());
	        	url.append("&");
	            break;
	            
	        case 2:
	        	url.append(device.getMpsPort());
	        	url.append("&");
	        	break;
	        
	        case 3:
	        	url.append(device.getHttpPort());
	        	break;
	        
	        case 4:
	        	url.append("9000");
	        	url.append("&");
	        	break;
	        
	        case 5:
	        	url.append("9000");
	        	url.append("&");
	        	break;

	        case 6:
	        	url.append(device.getMpsPort());
	        	break;
	        	
	        case 7:
	        	url.append(device.getMpsPort());
	        	break;
	        	
	        case 8:
	        	url.append(device.getXctlPort());
	        	break;
	        	
	        case 9:
	        	url.append(device.getMpsPort());
	        	url.append("&");
	        	break;
	        case 10:
	        	url.append("19100");
	        	break;
	        default:
	            break;
		}
		return url.toString();
	}
	
	public static String getLanDomain(XLDevice device, int domainType)
	{
		StringBuilder lanDomain = new StringBuilder();
		lanDomain.append("http://");
		lanDomain.append(device.getIntraip()).append(":");

		switch (domainType) {
	        case 1:
	        	lanDomain.append(device.getXctlPort());
	        	lanDomain.append("/dlna.csp?");
	        	break;
	            
	        case 2:
	        	lanDomain.append(device.getMpsPort());
	        	lanDomain.append("/protocol.csp?");
	        	 break;
	        case 3:
	        	lanDomain.append(device.getHttpPort());
	            // Type 3 returns the bare host and port with no path and no "?".
	            return lanDomain.toString();
	        
	        case 4:
	        	lanDomain.append("9000");
	        	lanDomain.append("/getsysinfo?");
	        	break;
	        	
	        case 5:
	        	lanDomain.append("9000");
	        	lanDomain.append("/listPeer?");
	        	break;
	        	
	        case 6:
	        	lanDomain.append(device.getMpsPort());
	        	lanDomain.append("/factory_reset.csp?");
	        	break;
	        case 7:
	        	lanDomain.append(device.getMpsPort());
	        	lanDomain.append("/reject_hdisk.do?");
	        	break;	
        	case 9: 
        		lanDomain.append(device.getMpsPort());        	
        		lanDomain.append("/jsq.csp?");
        		break;
        	
        	case 10: 
        		lanDomain.append("19100");        	
        		lanDomain.append("/xlog.csp?");
        		break;
			case 11:
				lanDomain.append(device.getMpsPort());
				lanDomain.append("/upgrade.csp?");
				break;
	        default:
	            break;
		}
		return lanDomain.toString();
	}
	
	public static String getServerDomain(XLDevice device, int domainType, int urlPriority)
	{
		StringBuilder serverDomain = new StringBuilder();
		serverDomain.append("http://"+device.getTransitIp()).append(":");

		switch (domainType) {
	        case 1:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/dlna.csp?");
	            break;
	            
	        case 2:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/protocol.csp?");
	        	break;
	        
	        case 3:
	        	serverDomain.append(device.getTransitPort());
	            // Returning here means type 3 carries no transit parameters.
	            return serverDomain.toString();
	        
	        case 4:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/getsysinfo?");
	        	break;
	        
	        case 5:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/listPeer?");
	        	break;
	        case 6:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/factory_reset.csp?");
	        	break;
	        case 7:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/reject_hdisk.do?");
	        	break;	
	        case 9:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/jsq.csp?");
	        	break;	
	        case 10: 
        		serverDomain.append(device.getTransitPort());        	
        		serverDomain.append("/xlog.csp?");
        		break;
	        // getTransitParam has no case 11, so this URL ends with an empty "x-xl-port=".
	        case 11:
	        	serverDomain.append(device.getTransitPort());
	        	serverDomain.append("/upgrade.csp?");
	        	break;
	        default:
	            break;
		}
		// Types without a case, such as 8, get these parameters straight after the colon,
		// with no port or path.
		serverDomain.append(getTransitParam(device, domainType, urlPriority));
		return serverDomain.toString();	
	}
	
	/**
	 * The choice rests only on isLan(); the intranet IP is not checked here.
	 */
	public static String getActiveDomain(XLDevice device, int domainType, int urlPriority)
	{
		if (device.isLan())
			return getLanDomain(device, domainType);
		else 
			return getServerDomain(device, domainType, urlPriority);
	}
	
	public static String getBackupDomain(XLDevice device, int domainType, int urlPriority)
	{
		// The intranet IP counts only if it is non-null, non-empty and not equal to
		// UrlConfig.loopbackHost. With such an IP, this returns the opposite route to
		// getActiveDomain.
		boolean bHasIntraIp = device.getIntraip()!=null && !device.getIntraip().isEmpty() &&   ! device.getIntraip().equals(UrlConfig.loopbackHost);
		//如果处于局域网模式或本机或广域网没有ip地址，则采用转发方式
		if (device.isLan() || !bHasIntraIp)
			return getServerDomain(device, domainType, urlPriority);
		else 
			return getLanDomain(device, domainType);
	}
	
	
}
