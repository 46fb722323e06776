// Stand-in of the app's own backend servers (the hosts of net/ApiUrls.java and the literal URLs in
// the code, all under example domains, and the ad host): those servers can't be had here, so this
// small server on this machine answers the endpoints that the app calls, from the in-memory Store
// (filled by what the app sends) and the data files of stubs/data (what editors publish). The
// setting that points the app at it lives outside the code: -Djdk.net.hosts.file maps every host
// named in the code to 127.0.0.1 and -Djavax.net.ssl.trustStore trusts this server's certificate
// (both written by build/prepare.sh). HTTPS on 443 with the key store of -Dstub.keystore, HTTP on 80.
package com.dramevik.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static boolean started;
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /**
     * Starts the stand-in once: HTTPS on 443 (when -Dstub.keystore names a key store) and HTTP on
     * 80. A port already held by a stand-in started in this JVM under another class loader is left
     * to it.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        try {
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null && !keystore.isEmpty()) {
                char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(keystore)) {
                    ks.load(in, password);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, password);
                // The first TLS provider, the same one the app's clients use (under Robolectric,
                // Conscrypt: the JDK's own one then can't set up its elliptic curves).
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                final int port = Integer.getInteger("stub.https.port", 443);
                https = HttpsServer.create();
                https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                https.createContext("/", handler);
                https.setExecutor(Executors.newCachedThreadPool(StubServer::thread));
                bindOrWait(https, port);
            }
            http = HttpServer.create();
            http.createContext("/", handler);
            http.setExecutor(Executors.newCachedThreadPool(StubServer::thread));
            bindOrWait(http, Integer.getInteger("stub.http.port", 80));
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in could not start", e);
        }
        started = true;
        log("started");
    }

    /**
     * Binds the server to the port and starts it. While another process (or a stand-in started
     * under another class loader of this JVM) holds the port, that one answers, and a daemon
     * thread binds this server as soon as the port is free.
     */
    private static void bindOrWait(final HttpServer server, final int port) throws IOException {
        try {
            server.bind(new InetSocketAddress(port), 0);
            server.start();
        } catch (BindException e) {
            log("port " + port + " in use, bound as soon as it is free");
            Thread waiter = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            Thread.sleep(200);
                            server.bind(new InetSocketAddress(port), 0);
                            server.start();
                            log("bound port " + port);
                            return;
                        } catch (BindException busy) {
                            // still held
                        } catch (IOException | InterruptedException | IllegalStateException other) {
                            return;
                        }
                    }
                }
            }, "stub-server-bind-" + port);
            waiter.setDaemon(true);
            waiter.start();
        }
    }

    /** Stops what start() started (the ports are freed). */
    public static synchronized void stop() {
        for (HttpServer server : new HttpServer[]{https, http}) {
            if (server != null) {
                try {
                    server.stop(0);
                } catch (IllegalStateException notStarted) {
                    // never bound: nothing to stop
                }
            }
        }
        https = null;
        http = null;
        started = false;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        Req req = null;
        String type = "application/json; charset=utf-8";
        byte[] bytes = null;
        try {
            req = Req.of(exchange);
            com.alibaba.fastjson.JSONObject picture = UploadApi.picture(req);
            body = picture != null ? "" : Router.route(req);
            if (picture != null) {
                type = picture.getString("type");
                bytes = (byte[]) picture.get("data");
            } else if (body == null) {
                code = 404;
                body = "{\"status\":\"0\",\"msg\":\"not found\"}";
            } else if (!body.startsWith("{") && !body.startsWith("[")) {
                type = "text/html; charset=utf-8";
            }
            log(exchange.getRequestMethod() + " " + req.host + req.path + " " + req.params.keySet() + " -> " + code);
        } catch (Exception e) {
            code = 500;
            body = "{\"status\":\"0\",\"msg\":\"" + e.getClass().getSimpleName() + "\"}";
            log("error on " + exchange.getRequestURI() + ": " + e);
        }
        if (bytes == null) {
            bytes = body.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (req != null) {
            for (String cookie : req.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** The servers' worker threads: daemons, whose failures are written to the log. */
    private static Thread thread(Runnable task) {
        Thread t = new Thread(task, "stub-server");
        t.setDaemon(true);
        t.setUncaughtExceptionHandler((th, e) -> {
            log("worker failed: " + e);
            e.printStackTrace(System.out);
        });
        return t;
    }

    static void log(String line) {
        if (!Boolean.getBoolean("stub.quiet")) {
            System.out.println("[server stand-in] " + line);
        }
    }
}
