/*
 * Stand-in for UC's session verify service (sdk.g.uc.cn and its test host,
 * /cp/account.verifySession), which JiuYouSdkImpl posts a JSON body to. It answers state code 1
 * with the accountId put on the UC stand-in when the posted sid is the one put there, else code 10.
 */
package standin.server;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UcServer implements HttpHandler {

    private static final Pattern SID = Pattern.compile("\"sid\"\\s*:\\s*\"([^\"]*)\"");

    static void register(StandInServer server) {
        UcServer handler = new UcServer();
        server.on("sdk.g.uc.cn", handler);
        server.on("sdk.test4.g.uc.cn", handler);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/cp/account.verifySession".equals(exchange.getRequestURI().getPath())) {
            StandInServer.reply(exchange, 404, "text/plain", "no route".getBytes("UTF-8"));
            return;
        }
        Matcher m = SID.matcher(new String(StandInServer.body(exchange), "UTF-8"));
        String sid = m.find() ? m.group(1) : null;
        if (sid != null && sid.equals(UCGameSDK.sid) && UCGameSDK.accountId != null) {
            StandInServer.json(exchange, "{\"state\":{\"code\":1,\"msg\":\"ok\"},\"data\":{\"accountId\":\""
                    + UCGameSDK.accountId + "\"}}");
        } else {
            StandInServer.json(exchange, "{\"state\":{\"code\":10,\"msg\":\"invalid sid\"},\"data\":{}}");
        }
    }
}
