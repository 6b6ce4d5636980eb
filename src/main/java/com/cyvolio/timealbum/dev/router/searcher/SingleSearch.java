/*
 * Discovers devices on the LAN over UDP and sends an activation request to a found device that
 * reports it is not activated. prepareSearch sends a type 0 request, searchOnce reads one reply
 * per call and posts a RouterSearchEvent for each matching discovery reply, and sendActivation
 * sends a type 1 request and then blocks for its answer. All traffic uses the socket inherited
 * from BaseUdpSearcher. The activating and activated flags keep one activation request in flight
 * at a time and show the success or failure message at most once per instance.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvolio.library.utils.NetworkUtil;
import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.tools.UrlConfig;
import com.cyvolio.timealbum.event.router.RouterSearchEvent;
import com.cyvolio.timealbum.ui.TABaseActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleSearch extends BaseUdpSearcher {
    
    public static final String NAME = "SingleSearch";
    private static final String TAG = SingleSearch.class.getSimpleName();
    
    //接收缓存
    private byte[] recvBuffer = new byte[512];
    
    //激活状态
    private AtomicBoolean activating = new AtomicBoolean(false);
    /**
     * activating turns away a second sendActivation while one is in progress; activated latches
     * true once an outcome is reported and nothing here clears it, so later activation requests
     * are skipped.
     */
    private AtomicBoolean activated = new AtomicBoolean(false);
    
    //激活缓存
    private byte[] activateBuffer = new byte[512];

    //接收超时 单位毫秒
    private static final int RECEIVE_TIMEOUT = 30*1000;
    
    /**
     * Returns the socket field from BaseUdpSearcher instead of opening one, so every caller shares
     * it; the send paths check it for null first.
     */
    @Override
    protected DatagramSocket createSocket() {
        return socket;
    }
    
    private byte[] getLocalIpBytes(){
        byte[] localIp = null;
        try {
            String strip = NetworkUtil.getIpAddress(TimeAlbumApplication.getContext());
            Pattern pattern = Pattern.compile("(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})");
            if(!TextUtils.isEmpty(strip)) {
                Matcher matcher = pattern.matcher(strip);
                if(matcher.find()) {
                    XLLog.d(TAG, "getIpAddress ip = " + matcher.group());
                    int ip_temp1 = Integer.valueOf(matcher.group(1));
                    int ip_temp2 = Integer.valueOf(matcher.group(2));
                    int ip_temp3 = Integer.valueOf(matcher.group(3));
                    localIp = new byte[]{(byte)ip_temp1, (byte)ip_temp2, (byte)ip_temp3, (byte)255};
                }
            }
        } catch (SocketException e) {
            XLLog.d(TAG, "getIpAddress SocketException");
        } catch (NumberFormatException e) {
            XLLog.d(TAG, "getIpAddress NumberFormatException");
        }
        return localIp;
    }
    
    /**
     * Sends one discovery request to the subnet broadcast address, when there is one, and another to
     * UrlConfig.lanSearchHost. Replies are not read here; searchOnce collects them.
     */
    @Override
    protected void prepareSearch() {
        XLLog.d(TAG, "发送(单播) ENTER");
        try {
            // The broadcast address from NetworkUtil is preferred; getLocalIpBytes is consulted
            // only when that returns null.
            byte[] localIp = NetworkUtil.getBroadcastAddress(TimeAlbumApplication.getContext());
            if(localIp==null) localIp = getLocalIpBytes();

            // Type 0 is the discovery request, answered by replies that searchOnce handles in its
            // type 0 branch. dgpSendBroadcast, despite its name, is addressed to
            // UrlConfig.lanSearchHost.
            String strJson = "{\"type\":0,\"seq\":1}";
            byte[] buffer = strJson.toString().getBytes();
            DatagramPacket dgpSendBroadcast = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(UrlConfig.lanSearchHost), UrlConfig.lanSearchPort);

            //发送
            if(createSocket() != null) {
                // Without a subnet address only the configured search host is asked.
                if(localIp!=null) {
                    createSocket().send(new DatagramPacket(buffer, buffer.length, InetAddress.getByAddress(localIp), UrlConfig.lanSearchPort));
                }
                createSocket().send(dgpSendBroadcast);
            }
            
        } catch (UnknownHostException e) {
            XLLog.d(TAG, "发送(单播) UnknownHostException");
            e.printStackTrace();
        } catch (IOException e) {
            XLLog.d(TAG, "发送(单播) IOException");
            e.printStackTrace();
        }
        XLLog.d(TAG, "发送(单播) 结束");
    }

    /**
     * Reads at most one datagram per call, waiting 100 ms, so each call returns quickly. The
     * timeout is set again on every call because sendActivation leaves the socket at 30 seconds. A
     * timeout arrives as an IOException and is only logged, a null socket raises a
     * NullPointerException that is swallowed, and unparsable JSON is ignored. Replies longer than
     * the 512-byte buffer are cut to it.
     */
    @Override
    protected void searchOnce() {
        String jsonBoardcast = null;
        try {
            XLLog.d(TAG, "接收(单播) ENTER");
            //清空缓存
            for(int i = 0;i<recvBuffer.length;i++) recvBuffer[i] = 0;
            //准备接收缓存
            DatagramPacket dgpReceiver = new DatagramPacket(recvBuffer, recvBuffer.length);
            //设置超时
            createSocket().setSoTimeout(100);
            //进行接收
            createSocket().receive(dgpReceiver);
            //取返回数据
            jsonBoardcast = new String(recvBuffer, 0, dgpReceiver.getLength());
            //解析JSON
            try {
                // The type field picks the branch: 0 is a discovery answer and 1 an activation
                // answer. A missing type or rtn reads as -1, so a discovery reply without rtn is
                // ignored and an activation reply without it counts as failure.
                JSONObject obj = new JSONObject(jsonBoardcast);
                int iType = obj.optInt("type",-1);
                int iRet = obj.optInt("rtn", -1);
                switch (iType) {
                    case 0:
                        if (iRet == 0) {
                            String ip = obj.optString("ip", "");
                            // The packet's source address overrides the ip in the JSON: when they
                            // differ or ip is absent (read as an empty string), ip becomes
                            // remoteHost.
                            final String remoteHost = dgpReceiver.getAddress().getHostAddress();
                            if (ip == null || !ip.equals(remoteHost)) {
                                XLLog.d(TAG, "接收(单播) 解析近场设备信息中的IP和发回包的IP不一致~~~json中IP:" + ip + "; 回包IP:" + remoteHost);
                                ip = remoteHost;
                            }
                            final String deviceid = obj.optString("id", "");
                            final String devicename = obj.optString("name", "");
                            // Missing ports fall back to 80, 81 and 8200 and are passed to
                            // RouterSearchEvent in that order after the id, name and address.
                            final int httpPort = obj.optInt("http_port", 80);
                            final int mpsPort = obj.optInt("mps_port", 81);
                            final int xctlPort = obj.optInt("xctl_port", 8200);
                            // Only replies whose id contains this fixed fragment are treated as
                            // found devices; all others are dropped without logging.
                            if(deviceid.contains("730CBAEA-6954-")) {
                                XLLog.d(TAG, "发现近场设备（单播）："+jsonBoardcast);
                                //发送
                                EventBus.getDefault().post(new RouterSearchEvent(deviceid, devicename, ip, httpPort, mpsPort, xctlPort));
                                // 发送激活
                                int iIsActivated = obj.optInt("is_activated", 1); // 默认1（已激活）
                                // An absent is_activated reads as 1, so only an explicit 0
                                // triggers sendActivation, which runs on this thread and can hold
                                // it for up to RECEIVE_TIMEOUT.
                                if(iIsActivated==0) {
                                    sendActivation(deviceid);
                                }
                            }
                        }
                        break;
                    // An activation answer read by this method rather than by sendActivation is
                    // handled here: it clears activating and shows the result only if no outcome
                    // was shown yet.
                    case 1:
                        activating.set(false);
                        if(!activated.get()) {
                            activated.set(true);
                            showMessage(iRet==0 ? "设备激活成功" : "设备激活失败");
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
            }
        } catch (IOException e) {
            XLLog.d(TAG, "IOException 接收(单播)");
        } catch (NullPointerException e) {
        }
    }
    
    //发送激活包
    private void sendActivation(String deviceid){
        // Skips while a request is in progress or once an outcome is reported. Sends the type 1
        // request to the same two destinations as prepareSearch, then waits up to 30 seconds on
        // the shared socket for one packet; whatever arrives first is taken as the answer.
        if(activating.get() || activated.get()) return;
        activating.set(true);
        XLLog.d(TAG, "发送激活(单播) ENTER");
        try {
            byte[] localIp = NetworkUtil.getBroadcastAddress(TimeAlbumApplication.getContext());
            if(localIp==null) localIp = getLocalIpBytes();

            String strJson = "{\"type\":1,\"seq\":1,\"id\":\""+deviceid+"\"}";
            byte[] buffer = strJson.toString().getBytes();
            DatagramPacket dgpSendBroadcast = new DatagramPacket(buffer, buffer.length, InetAddress.getByName(UrlConfig.lanSearchHost), UrlConfig.lanSearchPort);
            //发送
            if(createSocket() != null) {
                // The progress message is shown before sending, so it appears even when the send
                // then fails.
                showMessage("正在激活设备...");
                if(localIp!=null) {
                    createSocket().send(new DatagramPacket(buffer, buffer.length, InetAddress.getByAddress(localIp), UrlConfig.lanSearchPort));
                }
                createSocket().send(dgpSendBroadcast);

                XLLog.d(TAG, "接收激活(单播) ENTER");
                //清空缓存
                for(int i = 0;i<activateBuffer.length;i++) activateBuffer[i] = 0;
                //准备接收缓存
                DatagramPacket dgpReceiver = new DatagramPacket(activateBuffer, activateBuffer.length);
                //设置超时
                createSocket().setSoTimeout(RECEIVE_TIMEOUT);
                //进行接收
                createSocket().receive(dgpReceiver);
                //取返回数据
                String jsonResult = new String(activateBuffer, 0, dgpReceiver.getLength());
                //解析JSON
                try {
                    // A type 1 reply means success when rtn is 0 and failure otherwise; any other
                    // type, such as a discovery reply read here first, only clears activating, so
                    // a later discovery reply can start activation again.
                    JSONObject obj = new JSONObject(jsonResult);
                    int iType = obj.optInt("type",-1);
                    int iRet = obj.optInt("rtn", -1);
                    switch (iType) {
                        case 1:
                            activating.set(false);
                            if(!activated.get()) {
                                activated.set(true);
                                showMessage(iRet==0 ? "设备激活成功" : "设备激活失败");
                            }
                            break;
                        default:
                            activating.set(false);
                            break;
                    }
                } catch (JSONException e) {
                    // An unparsable reply, an unknown host and I/O errors, including the 30-second
                    // receive timeout, are all reported as failure and latch activated.
                    activating.set(false);
                    if(!activated.get()) {
                        activated.set(true);
                        showMessage("设备激活失败");
                    }
                }
            }

        } catch (UnknownHostException e) {
            activating.set(false);
            if(!activated.get()) {
                activated.set(true);
                showMessage("设备激活失败");
            }
            XLLog.d(TAG, "发送激活(单播) UnknownHostException");
            e.printStackTrace();
        } catch (IOException e) {
            activating.set(false);
            if(!activated.get()) {
                activated.set(true);
                showMessage("设备激活失败");
            }
            XLLog.d(TAG, "发送激活(单播) IOException");
            e.printStackTrace();
        }
        XLLog.d(TAG, "发送激活(单播) 结束");
    }

    /**
     * The message is always logged; it reaches the screen only when the current activity is a
     * TABaseActivity, through a SearchActivityTask posted with runOnUiThread.
     */
    private void showMessage(String msg) {
    	XLLog.d(TAG, msg);
        Activity activity = TimeAlbumApplication.getInstance().getCurrentActivity();
        if(activity!=null && (activity instanceof TABaseActivity)) {
        	final TABaseActivity baseActivity = (TABaseActivity)activity;
        	baseActivity.runOnUiThread(new SearchActivityTask(this, baseActivity, msg));
        }
    }
}
