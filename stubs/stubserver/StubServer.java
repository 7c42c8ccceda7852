/*
 * Stub server: stands in on this machine for the game's app server (getUCUserInfo, getUCPaySign,
 * getRealName) and the SDK's server (the token, statistics and login-log URLs of the shipped
 * channel configuration, on the port that it names). The app server's paths are served over TLS
 * only, with the key in the JVM's javax.net.ssl.keyStore, and reached through an HTTPS proxy on the
 * next port. Its players and pay key are in stubs/stubserver/data.properties. A request whose
 * auth_sign does not fit its auth_time is refused (403). Each request is recorded and printed.
 */
package stubserver;

import com.bribenex.sdk.utils.HQJacksonManager;
import com.bribenex.sdk.utils.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class StubServer {
    private static StubServer running;
    private final Properties data = load("stubs/stubserver/data.properties");
    private final List<String> requests = new CopyOnWriteArrayList<String>();

    private interface Reply {
        Map<String, String> to(Map<String, String> params);
    }

    public static void main(String[] args) throws IOException {
        start();
    }

    /** Starts the server once; later calls give the running one. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
            running.listen(load("src/main/assets/sdk_config.properties"));
        }
        return running;
    }

    /** Every request so far, each as "path {field=value, ...}". */
    public List<String> requests() {
        return requests;
    }

    private void listen(Properties config) throws IOException {
        int port = new URL(config.getProperty("tokenUrl")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HttpsServer appServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        try {
            appServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException("no TLS", e);
        }
        appServer.createContext("/pay/token/getUCUserInfo", handler(new Reply() {
            public Map<String, String> to(Map<String, String> params) {
                return player(params.get("sid"), "ucid", "creator");
            }
        }));
        appServer.createContext("/pay/interface/aligames/getRealName", handler(new Reply() {
            public Map<String, String> to(Map<String, String> params) {
                return player(params.get("sid"), null, null, "age");
            }
        }));
        appServer.createContext("/pay/token/getUCPaySign", handler(new Reply() {
            public Map<String, String> to(Map<String, String> params) {
                return reply("paySign", MD5.getMD5(params.get("sign") + data.getProperty("payKey")));
            }
        }));
        server.createContext(new URL(config.getProperty("tokenUrl")).getPath(), handler(new Reply() {
            public Map<String, String> to(Map<String, String> params) {
                return reply("token", MD5.getMD5("token" + params.get("sid")));
            }
        }));
        Reply recordOnly = new Reply() {
            public Map<String, String> to(Map<String, String> params) {
                return new HashMap<String, String>();
            }
        };
        server.createContext(new URL(config.getProperty("statisticsUrl")).getPath(), handler(recordOnly));
        server.createContext(new URL(config.getProperty("loginLogUrl")).getPath(), handler(recordOnly));
        server.start();
        appServer.start();
        proxy(port + 1, appServer.getAddress().getPort());
        System.out.println("[stub server] listening on 127.0.0.1:" + port + ", its HTTPS proxy on " + (port + 1));
    }

    /** The HTTPS proxy: each CONNECT, whatever its host, is tunnelled to the app server's TLS port. */
    private static void proxy(int port, final int tlsPort) throws IOException {
        final ServerSocket proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client, tlsPort)).start();
                }
            } catch (IOException e) {
                System.out.println("[stub server] HTTPS proxy stopped: " + e);
            }
        }).start();
    }

    private static void tunnel(Socket client, int tlsPort) {
        try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), tlsPort)) {
            InputStream in = client.getInputStream();
            // the CONNECT request's head ends at an empty line
            for (int last = 0; last != 0x0d0a0d0a;) {
                int b = in.read();
                if (b < 0)
                    return;
                last = (last << 8) | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                } catch (IOException e) {
                    // the tunnel is closed
                }
            }).start();
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // the tunnel is closed
        }
    }

    /** The player's fields by the sid, named as the reply names them (null: left out); none for an unknown sid. */
    private Map<String, String> player(String sid, String... names) {
        Map<String, String> reply = new HashMap<String, String>();
        String player = data.getProperty("player." + sid);
        if (player != null) {
            String[] fields = player.split(",");
            for (int i = 0; i < names.length; i++) {
                if (names[i] != null) {
                    reply.put(names[i], fields[i]);
                }
            }
        }
        return reply;
    }

    private static Map<String, String> reply(String name, String value) {
        Map<String, String> reply = new HashMap<String, String>();
        reply.put(name, value);
        return reply;
    }

    private HttpHandler handler(final Reply reply) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> params = new TreeMap<String, String>();
                for (NameValuePair pair : URLEncodedUtils.parse(body, StandardCharsets.UTF_8)) {
                    params.put(pair.getName(), pair.getValue());
                }
                String request = exchange.getRequestURI().getPath() + " " + params;
                requests.add(request);
                System.out.println("[stub server] " + request);
                byte[] answer;
                int status = 200;
                if (authorized(params)) {
                    answer = HQJacksonManager.getInstance().toJson(reply.to(params)).getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 403;
                    answer = "refused: auth_sign does not fit auth_time".getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(status, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        };
    }

    private static boolean authorized(Map<String, String> params) {
        try {
            return MD5.getSign(Long.parseLong(params.get("auth_time"))).equals(params.get("auth_sign"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Properties load(String path) {
        Properties properties = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
        return properties;
    }
}
