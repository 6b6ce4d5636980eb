package com.cyvolio.timealbum.dev.router.searcher;

import java.io.IOException;
import java.net.DatagramSocket;

class SocketInitTask implements Runnable {
    final RouterDeviceUDPSearcher searcher;

    SocketInitTask(RouterDeviceUDPSearcher searcher) {
        this.searcher = searcher;
    }

    @Override
    public void run() {
        // Both static sockets are closed and reset first, so each run opens fresh ones. A failed
        // open leaves that socket null, and sendSearch and startReceive still run.
        if (RouterDeviceUDPSearcher.sendSocket != null) RouterDeviceUDPSearcher.sendSocket.close();
        if (RouterDeviceUDPSearcher.receiveSocket != null) RouterDeviceUDPSearcher.receiveSocket.close();
        RouterDeviceUDPSearcher.sendSocket = null;
        RouterDeviceUDPSearcher.receiveSocket = null;
        if(RouterDeviceUDPSearcher.sendSocket == null) {
            try {
                RouterDeviceUDPSearcher.sendSocket = new DatagramSocket();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(RouterDeviceUDPSearcher.receiveSocket == null) {
            try {
                RouterDeviceUDPSearcher.receiveSocket = new DatagramSocket();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        this.searcher.sendSearch();
        this.searcher.startReceive();
    }
}
