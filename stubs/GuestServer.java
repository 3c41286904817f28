// Stand-in for the guest login server (UNISDK_SERVER_URL) that SdkUniSDKGuest talks to: devices, logins,
// Facebook/Google bindings and finduid, state in memory. A channel token's part before the first ':' is its user id.
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.*;

public class GuestServer {
    static final Map<String, String[]> devices = new HashMap<>(); // device id -> {key, user id}
    static final Map<String, String> tokens = new HashMap<>();    // user id -> access token
    static final Set<String> guests = new HashSet<>();
    static final Map<String, String> binds = new HashMap<>();     // "channel:id" -> user id
    static int nextDevice = 1, nextUser = 10001;

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path);
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
            }
            byte[] body = handle(path.split("/"), q).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static String handle(String[] p, Map<String, String> q) {
        String act = p.length > 3 && p[1].equals("app") ? p[3] : "", ch = p.length > 4 ? p[4] : "";
        if (act.equals("device") && p.length == 4) {
            String id = String.valueOf(nextDevice++);
            devices.put(id, new String[] {hex(), null});
            return "{\"device_id\":\"" + id + "\",\"device_key\":\"" + devices.get(id)[0] + "\"}";
        }
        if (act.equals("login") && ch.equals("guest")) {
            String[] d = devices.get(q.getOrDefault("device_id", ""));
            if (d == null || !d[0].equals(q.get("device_key"))) return error(304, "unknown device");
            if (d[1] == null) guests.add(d[1] = newUser());
            return user(d[1]);
        }
        if (act.equals("finduid")) {
            StringBuilder sb = new StringBuilder();
            Matcher m = Pattern.compile("\"([^\"]*)\"").matcher(q.getOrDefault("uids", ""));
            while (m.find()) {
                String uid = binds.get(ch + ":" + m.group(1));
                if (uid != null) sb.append(sb.length() > 0 ? "," : "").append("\"" + m.group(1) + "\":\"" + uid + "\"");
            }
            return "{" + sb + "}";
        }
        if (!(ch.equals("facebook") || ch.equals("google")) || p.length != 5) return error(404, "not found");
        String token = q.getOrDefault(ch + "_access_token", "");
        if (token.isEmpty()) return error(400, "missing " + ch + "_access_token");
        String key = ch + ":" + token.split(":", 2)[0], bound = binds.get(key);
        if (act.equals("login")) {
            if (bound == null) binds.put(key, bound = newUser());
            return user(bound);
        }
        if (!(act.equals("bind") || act.equals("unbind"))) return error(404, "not found");
        String uid = q.getOrDefault("unisdk_uid", "");
        if (!tokens.containsKey(uid) || !tokens.get(uid).equals(q.get("unisdk_token"))) return error(401, "not signed in");
        if (act.equals("bind")) {
            if (bound != null && !bound.equals(uid)) return error(409, "bound to another user");
            binds.put(key, uid);
        } else {
            if (!uid.equals(bound)) return error(404, "not bound");
            binds.remove(key);
        }
        return user(uid);
    }

    static String newUser() {
        String uid = String.valueOf(nextUser++);
        tokens.put(uid, "");
        return uid;
    }

    static String user(String uid) {
        tokens.put(uid, hex());
        return "{\"user_id\":\"" + uid + "\",\"access_token\":\"" + tokens.get(uid) + "\",\"guest_binded\":" + guests.contains(uid)
                + ",\"facebook_binded\":" + bound(uid, "facebook") + ",\"google_binded\":" + bound(uid, "google") + "}";
    }

    static boolean bound(String uid, String ch) {
        return binds.entrySet().stream().anyMatch(e -> e.getKey().startsWith(ch + ":") && e.getValue().equals(uid));
    }

    static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\"}}";
    }

    static String hex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
