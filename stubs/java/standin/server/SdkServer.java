/*
 * Stand-in for the SDK's account and pay server (user, pay and ad domains of SdkUrl; user and pay
 * over https only). It is a sign-in and billing service, not rebuilt: it answers each path the SDK
 * posts to, in the JSON shape the SDK reads, from the request and a small in-memory state. Every
 * request must carry the sign that FetchSdkUrlParams makes with the game's privateKey.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SdkServer implements HttpHandler {

    /** One path's answer: the JSON text for the request's parameters. */
    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    /** A user of the SDK's own account system. */
    public static class Account {
        public String uid;
        public String account;
        public String password;
        public String phone;
        public String payPassword;
        public String question;
        public String answer;
        public int coin;
    }

    /** The games the server knows: appid to privateKey. */
    public static final Map<String, String> games = new HashMap<String, String>();
    public static final List<Account> accounts = new ArrayList<Account>();
    /** The path of every request, in order of arrival. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Route> routes = new HashMap<String, Route>();

    static void register(StandInServer server) {
        SdkServer handler = new SdkServer();
        for (String host : new String[] {"user.sdk.example", "pay.sdk.example", "test.user.sdk.example",
                "test.pay.sdk.example"}) {
            server.onSecure(host, handler);
        }
        server.on("adv.sdk.example", handler);
        server.on("test.adv.sdk.example", handler);
        SdkRoutes.register();
        UserCentreRoutes.register();
        PayRoutes.register();
    }

    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Forgets every account, game and request. */
    public static synchronized void reset() {
        games.clear();
        requests.clear();
        accounts.clear();
        SdkRoutes.reset();
        UserCentreRoutes.reset();
        PayRoutes.reset();
    }

    public static synchronized Account find(String account) {
        for (Account a : accounts) {
            if (a.account.equals(account)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    public static synchronized Account create(String account, String password) {
        Account a = new Account();
        a.uid = String.valueOf(10000 + accounts.size() + 1);
        a.account = account;
        a.password = password;
        accounts.add(a);
        return a;
    }

    /** True when params carry the sign made from the others with the appid's privateKey. */
    public static boolean signed(Map<String, String> params) {
        String key = games.get(params.get("appid"));
        String sign = params.get("sign");
        return key != null && sign != null && sign.equals(sign(params, key));
    }

    /** MD5 of the parameters but sign, sorted by key as k=v joined by &amp;, then the privateKey. */
    public static String sign(Map<String, String> params, String privateKey) {
        List<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder text = new StringBuilder();
        for (String k : keys) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(k).append('=').append(params.get(k));
        }
        return md5(text.append(privateKey).toString());
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/index.php")) {
            path = path.substring("/index.php".length());
        }
        Map<String, String> params = StandInServer.params(exchange);
        requests.add(path);
        Route route = routes.get(path);
        String answer;
        if (route == null) {
            StandInServer.reply(exchange, 404, "text/plain", ("no route " + path).getBytes("UTF-8"));
            return;
        } else if (!signed(params)) {
            answer = "{\"status\":102,\"msg\":\"privateKey设置有误\"}";
        } else {
            synchronized (SdkServer.class) {
                try {
                    answer = route.answer(params);
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
        }
        StandInServer.json(exchange, answer);
    }
}
