// Stand-in for the remote notice server that RemoteNotificationService polls (HTTPS GET /getmsg): serves the
// messages file's pending messages once each, with a keytool-made certificate written into the given truststore.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import javax.net.ssl.*;

public class NoticeServer {
    public static void main(String[] args) throws Exception {
        Map<String, String> tokens = new HashMap<>();        // "usernum\thostnum" -> token
        Map<String, List<String>> pending = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            String[] f = line.split("\t", 4);
            if (f.length < 4) continue;
            tokens.put(f[0] + "\t" + f[1], f[2]);
            pending.computeIfAbsent(f[0] + "\t" + f[1], k -> new ArrayList<>()).add(f[3]);
        }

        Path dir = Files.createTempDirectory("notice");
        String ks = dir.resolve("key.p12").toString(), cer = dir.resolve("key.cer").toString();
        keytool("-genkeypair", "-alias", "notice", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "30", "-storetype", "PKCS12", "-keystore", ks,
                "-storepass", "changeit", "-keypass", "changeit");
        keytool("-exportcert", "-alias", "notice", "-keystore", ks, "-storepass", "changeit", "-file", cer);
        Files.deleteIfExists(Path.of(args[2]));
        keytool("-importcert", "-noprompt", "-alias", "notice", "-file", cer, "-keystore", args[2], "-storepass", "changeit");

        KeyStore keys = KeyStore.getInstance(new File(ks), "changeit".toCharArray());
        for (String f : new String[] {ks, cer, dir.toString()}) Files.delete(Path.of(f));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/getmsg", ex -> {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
            String key = q.get("usernum") + "\t" + q.get("hostnum");
            if (tokens.containsKey(key) && !tokens.get(key).equals(q.get("token"))) {
                ex.sendResponseHeaders(403, -1);
                ex.close();
                return;
            }
            StringJoiner json = new StringJoiner(",", "[", "]");
            for (String m : pending.getOrDefault(key, List.of())) {
                json.add("\"" + m.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t") + "\"");
            }
            pending.remove(key);
            byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }
}
