package com.cyvolio.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Plumbing shared by the stand-in servers (not a stand-in itself): the JDK's HttpServer on
 * 127.0.0.1, one handler for every path, on one or more ports. Each subclass answers in
 * {@link #serve(Call)} from what the call carries and what the stand-in holds.
 */
public abstract class HttpStandIn implements HttpHandler {

    private final List<HttpServer> servers = new ArrayList<HttpServer>();
    private ExecutorService pool;

    /** Listens on 127.0.0.1 at the given port (0 for any free one) and returns the port. */
    public synchronized int open(int port) throws IOException {
        if (pool == null) {
            pool = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, getClass().getSimpleName());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
        servers.add(server);
        return server.getAddress().getPort();
    }

    /** The first port opened. */
    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    /** http://127.0.0.1:port of the first port, without a trailing slash. */
    public String url() {
        return "http://" + host() + ":" + port();
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    @Override
    public final void handle(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange);
        try {
            serve(call);
            if (!call.answered()) {
                call.status(404, "no such path: " + call.path);
            }
        } catch (Throwable t) {
            if (!call.answered()) {
                call.status(500, String.valueOf(t));
            }
        } finally {
            exchange.close();
        }
    }

    protected abstract void serve(Call call) throws Exception;
}
