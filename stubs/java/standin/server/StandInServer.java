/*
 * Stand-in: one small HTTP server on 127.0.0.1 for every host the code names (the SDK's account
 * and pay server, the game's resource server, UC's verify URL). It is reached through the JVM's
 * http.proxyHost/http.proxyPort setting, which start() points at it, so the code keeps its URLs.
 * https:// requests come through https.proxyHost/https.proxyPort as a CONNECT tunnel to the hosts
 * registered with onSecure, behind TLS, with a certificate for those hosts that keytool makes at
 * start and that start() makes this JVM trust (javax.net.ssl.trustStore); they answer no http://.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every registered host from one loopback process. start() builds the single instance once,
 * then on every call points this JVM's http and https proxy settings and its trust store at it.
 * The constructor must register the host handlers before makeKeyStore, because the certificate's
 * SAN list is read from secureHosts at that moment, so a host added later with onSecure is missing
 * from it. Plain requests reach handle through the HTTP proxy port. An https request opens a
 * CONNECT tunnel on the tunnel socket, which relay answers and then pipes, using two daemon
 * threads, into the HTTPS server on another ephemeral port. handle picks the handler by the
 * request's host, taken from the absolute URI or else the Host header, with any port removed. It
 * looks in secureHosts for TLS exchanges and in hosts otherwise, replies 404 for an unknown host
 * and 500 on any exception, and always closes the exchange.
 */
public final class StandInServer implements HttpHandler {

    private static StandInServer instance;

    private static final String STORE_PASSWORD = "standin";

    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;
    private final File keyStore;
    private final Map<String, HttpHandler> hosts = new HashMap<String, HttpHandler>();
    private final Map<String, HttpHandler> secureHosts = new HashMap<String, HttpHandler>();

    private StandInServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        SdkServer.register(this);
        ResourceServer.register(this);
        UcServer.register(this);
        keyStore = makeKeyStore();
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        secure.createContext("/", this);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            public void run() {
                acceptTunnels();
            }
        });
    }

    /** Starts the server once and points this JVM's http:// and https:// traffic at it. */
    public static synchronized StandInServer start() throws IOException {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(instance.tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", instance.keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return instance;
    }

    /** A new PKCS12 store with one key and a certificate naming every host registered with onSecure. */
    private File makeKeyStore() throws Exception {
        File file = new File(Files.createTempDirectory("standin-tls").toFile(), "standin.p12");
        StringBuilder names = new StringBuilder();
        for (String host : secureHosts.keySet()) {
            names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(host);
        }
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                + File.separator + "keytool", "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in server", "-ext", names.toString(),
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", STORE_PASSWORD,
                "-keypass", STORE_PASSWORD).redirectErrorStream(true).start();
        byte[] output = readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + new String(output, "UTF-8"));
        }
        return file;
    }

    private SSLContext serverContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(keyStore);
        try {
            store.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, STORE_PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void acceptTunnels() {
        while (true) {
            try {
                final Socket client = tunnel.accept();
                daemon(new Runnable() {
                    public void run() {
                        relay(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers a CONNECT request, then copies bytes both ways between the client and the TLS server. */
    private void relay(final Socket client) {
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                head.append((char) b);
            }
            OutputStream out = client.getOutputStream();
            if (!head.toString().startsWith("CONNECT ")) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                client.close();
                return;
            }
            final Socket upstream = new Socket("127.0.0.1", secure.getAddress().getPort());
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("UTF-8"));
            out.flush();
            daemon(new Runnable() {
                public void run() {
                    copy(upstream, client);
                }
            });
            copy(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stand-in tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    private static void copy(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                to.close();
                from.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void on(String host, HttpHandler handler) {
        hosts.put(host, handler);
    }

    public void onSecure(String host, HttpHandler handler) {
        secureHosts.put(host, handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = exchange.getRequestHeaders().getFirst("Host");
            }
            if (host != null && host.indexOf(':') > 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            HttpHandler handler = (exchange instanceof HttpsExchange ? secureHosts : hosts).get(host);
            if (handler == null) {
                reply(exchange, 404, "text/plain", ("no such host " + host).getBytes("UTF-8"));
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    /** The query parameters and, for a form post, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), "UTF-8"), params);
        }
        return params;
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        return readAll(exchange.getRequestBody());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes("UTF-8"));
    }

    public static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
