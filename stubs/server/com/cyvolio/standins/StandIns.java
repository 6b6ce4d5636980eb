package com.cyvolio.standins;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

/**
 * Starts every stand-in on 127.0.0.1 in this JVM (the box, the device manager, the relay, the
 * remote-download server, the search and sniffer servers, the app's other services and the
 * offline-space server) and points the app's URL table, tools.UrlConfig, at them. Used by the
 * start command and by the tests: {@code StandIns s = StandIns.start(diskFolder); ... s.stop();}.
 * Not a stand-in itself.
 */
public final class StandIns {

    /** The box's UDP search port in the app's code; taken if it is free, else any free port. */
    public static final int SEARCH_PORT = 19000;
    /** The box's fixed ports for getsysinfo/listPeer and for xlog.csp in the app's code. */
    public static final int SYSINFO_PORT = 9000;
    public static final int LOG_PORT = 19100;

    public final Torrents torrents = new Torrents();
    public final BoxStandIn box;
    public final DeviceManagerStandIn dm = new DeviceManagerStandIn();
    public final RelayStandIn relay = new RelayStandIn(dm);
    public final RemoteDownloadStandIn yc = new RemoteDownloadStandIn(dm, torrents);
    public final SearchStandIn search = new SearchStandIn(torrents);
    public final AppServicesStandIn services = new AppServicesStandIn(dm);
    public final LixianStandIn lixian = new LixianStandIn(torrents);
    /** The box's search port as bound. */
    public int searchPort;
    /** The set that UrlConfig points at: one runs at a time. */
    private static StandIns current;
    private boolean stopped;

    private StandIns(File diskFolder) {
        box = new BoxStandIn(diskFolder);
    }

    /**
     * Starts them all, with the box's disk at diskFolder, and points UrlConfig at them. A set
     * still running (the one the app was started with) is stopped first.
     */
    public static StandIns start(File diskFolder) throws IOException {
        if (current != null) {
            current.stop();
        }
        StandIns s = new StandIns(diskFolder);
        try {
            s.startAll();
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        UrlSettings.point(s);
        current = s;
        return s;
    }

    /** The running set, or null. */
    public static StandIns current() {
        return current != null && !current.stopped ? current : null;
    }

    private void startAll() throws IOException {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            searchPort = box.start(loopback, SEARCH_PORT);
        } catch (java.net.BindException taken) {
            box.stop();
            searchPort = box.start(loopback, 0);
        }
        for (int port : new int[]{SYSINFO_PORT, LOG_PORT}) {
            try {
                box.alsoListenOn(port);
            } catch (IOException taken) {
                // the app then finds that service missing, as when a box does not answer
            }
        }
        dm.addBox(box);
        dm.open(0);
        relay.open(0);
        dm.setRelay(relay.host(), relay.port());
        yc.open(0);
        search.open(0);
        services.open(0);
        dm.setLogServer(services.url());
        lixian.open(0);
        for (File f : box.disk.allFiles()) {
            if (BoxDisk.isVideo(f)) {
                String n = f.getName();
                search.addTitle(n.contains(".") ? n.substring(0, n.lastIndexOf('.')) : n);
            }
        }
    }

    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        box.stop();
        dm.stop();
        relay.stop();
        yc.stop();
        search.stop();
        services.stop();
        lixian.stop();
    }
}
