// Stand-in for the dealer system's web server (the ASP.NET pages the app calls), for tests and the start
// on this machine. It keeps its data in memory, seeded from stubs/seed.json, stores what the app saves and
// returns it on the next load. Each page is registered by one of the *Pages classes beside this file.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class DmsServer {

    public interface Page {
        Reply handle(Req req) throws Exception;
    }

    /** One request as the app sent it: query and form values decoded, the raw body kept. */
    public static class Req {
        public String method, path, host;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        public String f(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        /** Absolute URL of a path on this server, as the app reached it. */
        public String url(String path) {
            return "http://" + host + path;
        }
    }

    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", value.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String value) {
        return new Reply(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The seed data, changed in place as the app saves. */
    public final JSONObject data;
    /** Files served by path: signatures, photos, recordings, uploaded media, documents. */
    public final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Page> pages = new HashMap<>();
    private final ServerSocket socket;

    public DmsServer(int port) throws Exception {
        String dir = System.getProperty("stubs.dir", "stubs");
        data = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        OrdersPages.register(this);
        MultipuntosPages.register(this);
        ValDiagnosticoPages.register(this);
        PresupuestosPages.register(this);
        MessagesPages.register(this);
        PaintFirmaPages.register(this);
        Puntos25Pages.register(this);
        AudCalidadPages.register(this);
        CausaRaizPages.register(this);
        MaterialPages.register(this);
        Thread accept = new Thread(this::acceptLoop, "stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public void on(String path, Page page) {
        pages.put(path.toLowerCase(), page);
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Thread t = new Thread(() -> serve(client), "stand-in-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            Req req = new Req();
            // The target is everything between the first and the last space: the app sends spaces,
            // quotes and brackets unencoded.
            req.method = line.substring(0, line.indexOf(' '));
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            String h;
            while ((h = readLine(in)) != null && !h.isEmpty()) {
                int colon = h.indexOf(':');
                if (colon > 0) req.headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            req.host = req.headers.getOrDefault("host", "127.0.0.1:" + port());
            int length = Integer.parseInt(req.headers.getOrDefault("content-length", "0"));
            req.body = in.readNBytes(length);
            int qm = target.indexOf('?');
            req.path = decode(qm < 0 ? target : target.substring(0, qm));
            if (qm >= 0) parse(target.substring(qm + 1), req.query);
            if (req.headers.getOrDefault("content-type", "").startsWith("application/x-www-form-urlencoded")) {
                parse(new String(req.body, StandardCharsets.UTF_8), req.form);
            }
            Reply reply;
            try {
                reply = route(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + reply.status + " X\r\nContent-Type: " + reply.type + "\r\nContent-Length: "
                    + reply.body.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    private Reply route(Req req) throws Exception {
        Page page = pages.get(req.path.toLowerCase());
        if (page != null) return page.handle(req);
        byte[] file = files.get(req.path);
        if (file == null) return notFound();
        return new Reply(200, contentType(req.path), file);
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".wav")) return "audio/wav";
        if (p.endsWith(".pdf")) return "application/pdf";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    /** Decodes %XX where present and + as a space; any other character stays as sent. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            if (b == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2])) {
                out.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                out.write(b == '+' ? ' ' : b);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }

    /** Decodes the app's Base64 uploads, sent with "\n" as "º", "\r" as "ª", "+" as "-" and "/" as "_". */
    public static byte[] base64(String substituted) {
        return Base64.getMimeDecoder().decode(substituted.replace("º", "\n").replace("ª", "\r").replace("-", "+").replace("_", "/"));
    }

    /** A JSON array text the app sent, read leniently (single quotes are accepted). */
    public static JSONArray array(String text) throws Exception {
        return new JSONArray(text);
    }

    /** Runs the stand-in alone: java standin.DmsServer [port]. */
    public static void main(String[] args) throws Exception {
        DmsServer server = new DmsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in DMS server at " + server.address());
        Thread.currentThread().join();
    }
}
