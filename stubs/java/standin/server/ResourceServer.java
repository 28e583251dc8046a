/*
 * Stand-in for the game's resource server (the manifest's resourceURL and resourceBackupURL hosts),
 * a game server that is not rebuilt. It answers "version" with the current resource version and
 * "respack.zip" with the pack, from the state below that a run or a test sets.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public final class ResourceServer implements HttpHandler {

    /** The current version; null: the version the client says it has, so nothing to update. */
    public static String version;
    /** The current pack's bytes; null: the download is not found. */
    public static byte[] pack;
    /** A host that is down answers every request with 503. */
    public static boolean primaryDown;
    public static boolean backupDown;

    private final boolean backup;

    private ResourceServer(boolean backup) {
        this.backup = backup;
    }

    static void register(StandInServer server) {
        server.on("res.tdzm.example", new ResourceServer(false));
        server.on("res-backup.tdzm.example", new ResourceServer(true));
    }

    public static synchronized void reset() {
        version = null;
        pack = null;
        primaryDown = false;
        backupDown = false;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (backup ? backupDown : primaryDown) {
            StandInServer.reply(exchange, 503, "text/plain", "down".getBytes("UTF-8"));
        } else if (path.endsWith("/version")) {
            String current = version != null ? version : StandInServer.params(exchange).get("current");
            StandInServer.reply(exchange, 200, "text/plain", String.valueOf(current).getBytes("UTF-8"));
        } else if (path.endsWith("/respack.zip") && pack != null) {
            StandInServer.reply(exchange, 200, "application/zip", pack);
        } else {
            StandInServer.reply(exchange, 404, "text/plain", ("no " + path).getBytes("UTF-8"));
        }
    }
}
