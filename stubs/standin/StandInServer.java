/*
 * Stand-in for the project's outside servers (ad servers, content server, account server), which can't be had here.
 * One plain HTTP server on this machine serves every .example host; the Host header tells them apart.
 * stubs/hosts points the hosts at 127.0.0.1 through the JVM setting -Djdk.net.hosts.file (see the pom and README);
 * the server listens on port 80 of the address that api.content-hub.example resolves to, so another hosts file
 * (mvn -Dstandin.hosts=FILE) moves it to another loopback address. It is also the runs' HTTP proxy (http.proxyHost in
 * the pom) for the fixed addresses no hosts file can point here (MarketSite); a proxy request carries the Host header too.
 * Each site is a class of this package with a static install() that routes its hosts (or a path prefix on a host)
 * to itself; a site that is not written yet is skipped. GET /__requests on any host returns the log of the requests served, a line each.
 * The hosts the code reaches by https (TLS_HOSTS) are served the same way on port 443 when -Djavax.net.ssl.trustStore
 * names a file: the key in it, made here with keytool (self-signed for those hosts) if the file is missing.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class StandInServer {

    /** One served host (or several). */
    public interface Site {
        void serve(HttpExchange exchange, String path, Map<String, String> params) throws IOException;
    }

    private static final String[] SITES = {"standin.HjAdSite", "standin.SspSite", "standin.MediationSite",
            "standin.ContentSite", "standin.ContentScreensSite", "standin.MeSite", "standin.AccountSite", "standin.MarketSite"};
    private static final String TLS_HOSTS = "dns:ssp.example,dns:ssp.adplatform.example,dns:test1.adplatform.example,"
            + "dns:account.member-hub.example,dns:api.content-hub.example,dns:files.example";
    /** host + path prefix -> site; the longest prefix wins. */
    private static final Map<String, Site> routes = new ConcurrentHashMap<>();
    private static final List<String> log = new ArrayList<>();
    private static HttpServer server;

    private StandInServer() {
    }

    public static void register(String host, Site site) {
        route(host, "/", site);
    }

    public static void route(String host, String pathPrefix, Site site) {
        routes.put(host + pathPrefix, site);
    }

    private static Site find(String host, String path) {
        Site best = null;
        int bestLength = -1;
        for (Map.Entry<String, Site> e : routes.entrySet()) {
            String key = e.getKey();
            if ((host + path).startsWith(key) && key.length() > bestLength && key.startsWith(host + "/")) {
                best = e.getValue();
                bestLength = key.length();
            }
        }
        return best;
    }

    /** Starts the server on port 80 of the hosts' address unless this process (or another) serves it already. */
    public static synchronized void ensureStarted() {
        if (server != null) return;
        for (String name : SITES) {
            try {
                Class.forName(name).getMethod("install").invoke(null);
            } catch (ClassNotFoundException notWrittenYet) {
                // skipped
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(address(), Integer.getInteger("standin.port", 80)), 0);
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
            server = s;
            String store = System.getProperty("javax.net.ssl.trustStore");
            if (store != null) {
                serveTls(new File(store), System.getProperty("javax.net.ssl.trustStorePassword", "standin").toCharArray());
            }
        } catch (BindException alreadyServed) {
            server = null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void serveTls(File store, char[] password) {
        try {
            if (!store.exists()) {
                new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                        "-validity", "3650", "-dname", "CN=standin", "-ext", "SAN=" + TLS_HOSTS, "-storetype", "PKCS12",
                        "-keystore", store.getPath(), "-storepass", new String(password)).inheritIO().start().waitFor();
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(address(), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        } catch (BindException alreadyServed) {
            // served by the first class loader
        } catch (Exception e) {
            throw new IllegalStateException("TLS stand-in", e);
        }
    }

    private static InetAddress address() {
        try {
            return InetAddress.getByName("api.content-hub.example");
        } catch (UnknownHostException noHostsFile) {
            return InetAddress.getLoopbackAddress();
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            if ("/__requests".equals(path)) {
                synchronized (log) {
                    send(ex, 200, "text/plain", String.join("\n", log).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> params = parse(query);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                byte[] body = readAll(ex.getRequestBody());
                if (type.contains("application/x-www-form-urlencoded")) {
                    params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
                } else {
                    params.put("__body", new String(body, StandardCharsets.UTF_8));
                }
            }
            synchronized (log) {
                log.add(ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query));
            }
            Site site = find(host, path);
            if (site == null) {
                send(ex, 404, "text/plain", ("no stand-in for " + host).getBytes(StandardCharsets.UTF_8));
            } else {
                site.serve(ex, path, params);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    public static Map<String, String> parse(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return m;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** The body, or its tail from a "Range: bytes=N-" header (206; 416 past its end). */
    public static void sendRange(HttpExchange ex, String type, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = range != null && range.matches("bytes=\\d+-") ? Long.parseLong(range.substring(6, range.length() - 1)) : 0;
        if (from >= body.length) {
            send(ex, 416, "text/plain", new byte[0]);
        } else if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            send(ex, 206, type, Arrays.copyOfRange(body, (int) from, body.length));
        } else {
            send(ex, 200, type, body);
        }
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws InterruptedException {
        ensureStarted();
        System.out.println("stand-in server on " + address() + ":" + Integer.getInteger("standin.port", 80) + ", routes " + routes.keySet());
        Thread.currentThread().join();
    }
}
