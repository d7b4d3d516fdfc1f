// Stand-in for the hotspot portal server behind https://hotspot.example/android/v102/isg/get.php, which
// can't be had here. It answers from a sessions file, read again on each request, one logged-in session
// a line: "<ip> <user name as the app sends it>". The pair listed: 1; the IP listed under another name: 0;
// the IP not listed: {"CODE":"0","MSG":"WALLED - ISG"}. It prints each request it is sent.
// It serves TLS with the key for hotspot.example that the build makes in target/portal.p12.
// Run: java stubs/portal/PortalServer.java stubs/portal/sessions.txt [port, 443 by default]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PortalServer {
    public static void main(String[] args) throws Exception {
        Path sessions = Path.of(args[0]);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        char[] password = "portal".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("target/portal.p12"), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/android/v102/isg/get.php", exchange -> {
            if (!exchange.getRequestMethod().equals("POST")) {
                reply(exchange, 405, "POST only");
                return;
            }
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String ip = form.getOrDefault("IP", ""), user = form.getOrDefault("Username", "");
            System.out.println("POST IP=" + ip + " Username=" + user + " key=" + exchange.getRequestHeaders().getFirst("key"));
            reply(exchange, 200, answer(sessions, ip, user));
        });
        server.start();
        System.out.println("portal listening on port " + port);
    }

    static String answer(Path sessions, String ip, String user) throws IOException {
        boolean ipListed = false;
        for (String line : Files.readAllLines(sessions)) {
            String[] session = line.trim().split("\\s+", 2);
            if (session.length == 2 && session[0].equals(ip)) {
                if (session[1].equals(user)) return "1";
                ipListed = true;
            }
        }
        return ipListed ? "0" : "{\"CODE\":\"0\",\"MSG\":\"WALLED - ISG\"}";
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
