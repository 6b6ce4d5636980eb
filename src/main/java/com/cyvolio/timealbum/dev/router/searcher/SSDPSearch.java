/*
 * Runs SSDP multicast discovery on top of BaseUdpSearcher, filling and using its static
 * sharedBuilder and buffer and its inherited urlPattern and socket. prepareSearch sends an
 * M-SEARCH for MediaServer devices to UrlConfig.ssdpHost and ssdpPort. searchOnce waits up to 100
 * ms for one reply. A reply that contains the prefix, an http IP and a complete uuid becomes a
 * RouterSearchEvent posted on the default EventBus. createSocket returns the inherited socket and
 * does not create one.
 */
package com.cyvolio.timealbum.dev.router.searcher;

import com.cyvolio.library.utils.XLLog;

import com.cyvolio.timealbum.event.router.RouterSearchEvent;
import com.cyvolio.timealbum.tools.UrlConfig;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;

/*
SSDP搜索单例
 */
public class SSDPSearch extends BaseUdpSearcher {

    public static final String SERVICE_NAME = "SSDPSearch";
    private static final String UUID_KEY = "uuid:";

    private static final String TAG = SSDPSearch.class.getSimpleName();

    // 接收
    private byte[] receiveBuffer = new byte[8192];

	static{
        // 搜索内容
        sharedBuilder.append("M-SEARCH * HTTP/1.1\r\n");
        // The request text is appended to the inherited static sharedBuilder once, when this class
        // is initialized.
        sharedBuilder.append("Host: ").append("239.255.255.250:1900").append("\r\n");
        sharedBuilder.append("ST: urn:schemas-upnp-org:device:MediaServer:").append("\r\n");
        sharedBuilder.append("MAN: \"ssdp:discover\"\r\n");
        sharedBuilder.append("MX: 3\r\n\r\n");

        // 组播地址
        final String[] parts = "239.255.255.250".split("\\.");
        for (int i = 0; i < 4; ++i) {
            // Fills the shared buffer with the multicast group bytes; prepareSearch sends to
            // UrlConfig.ssdpHost.
            buffer[i] = (byte) (Integer.parseInt(parts[i]) & 0xff);
        }
    }

    @Override
    protected void prepareSearch() {
        // UDP发送组播
        if (createSocket() != null) {
            try {
                final byte searchBytes[] = sharedBuilder.toString().getBytes();
                final DatagramPacket packet = new DatagramPacket(searchBytes, searchBytes.length,
                        InetAddress.getByName(UrlConfig.ssdpHost), UrlConfig.ssdpPort);
                createSocket().send(packet);

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void searchOnce() {
        try {

            // 每次都清空接收缓存
            for (int i = 0; i < receiveBuffer.length; i++)
                receiveBuffer[i] = 0;

            // UDP接收组播
            final DatagramPacket packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
            // A quiet 100 ms ends in SocketTimeoutException, which is swallowed along with
            // NullPointerException from a null socket, so the call returns having posted nothing.
            createSocket().setSoTimeout(100);
            createSocket().receive(packet);

            final String response = new String(receiveBuffer, 0, packet.getLength());
            if (response.contains("730CBAEA-6954-")) {

                // 解析ip
                final Matcher m = urlPattern.matcher(response);
                if (m.find()) {
                    XLLog.d(TAG, "发现近场设备（组播）：" + response);

                    // 解析uuid，"uuid:"加上36个字符
                    final int index = response.indexOf(UUID_KEY);
                    // 41 characters are needed, "uuid:" plus 36; if the response is shorter, or
                    // the key is missing, the call ends with no event.
                    if (index < 0 || index + 41 > response.length()) {
                        return;
                    }
                    final String uuid = response.substring(index, index + 41)
                            .replaceAll(UUID_KEY, "").toUpperCase();

                    final String ip = m.group().replace("http://", "");

                    // SSDP results always carry an empty secret.
                    final String secret = "";

                    // 发送通知
                    EventBus.getDefault().post(new RouterSearchEvent(uuid, secret, ip));
                }
            }
        } catch (IOException | NullPointerException ignored) {
        }
    }

    @Override
    protected DatagramSocket createSocket() {
        return socket;
    }
}
