// Stand-in of the app's platform server (which can't be had): a small HTTP server on this machine, in the test JVM.
// It answers only the endpoints the app calls, in the formats the app parses; one class per area, state in memory,
// sample content in the JSON data files beside this file (stubs/server/*.json).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {
    /** The port ClientConfig.ModuleServer / Global_ServerDomain name (http://localhost:18609). */
    public static final int PORT = 18609;
    public static final String BASE = "http://localhost:" + PORT + "/";
    /** First path segment (lower case) -> area class of this package. */
    static final String[][] ROUTES = {
        {"frameworka", "Framework"}, {"pusha", "Framework"}, {"upload", "Framework"},
        {"newsa", "News"}, {"newsb", "News"},
        {"articlea", "Article"}, {"articled", "Article"}, {"articledwap", "Article"},
        {"ecoma", "Eca"}, {"ecomb", "Ecb"}, {"snsa", "Sns"},
    };
    static final Map<String, Area> AREAS = new HashMap<String, Area>();
    static HttpServer server;

    /** Starts the server once per JVM; later calls return at once. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange x) {
                serve(x);
            }
        });
        server.start();
        log("listening on " + BASE);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends Area> T area(String name) {
        Area a = AREAS.get(name);
        if (a == null) {
            try {
                a = (Area) Class.forName("standin." + name).newInstance();
            } catch (Exception e) {
                return null;
            }
            AREAS.put(name, a);
        }
        return (T) a;
    }

    static void serve(HttpExchange x) {
        Reply reply;
        try {
            String path = x.getRequestURI().getPath().replaceAll("/+", "/").replaceFirst("^/", "");
            if (path.startsWith("img/")) {
                reply = Reply.png(path);
            } else {
                String first = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
                Area a = null;
                for (String[] r : ROUTES) if (r[0].equalsIgnoreCase(first)) a = area(r[1]);
                Req req = new Req(x, path);
                reply = a == null ? null : a.handle(req.name, req);
                log(x.getRequestMethod() + " /" + path + " " + req.params + (reply == null ? " -> 404" : ""));
            }
        } catch (Exception e) {
            log("error: " + e);
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (reply == null) reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        try {
            x.getResponseHeaders().set("Content-Type", reply.type);
            x.getResponseHeaders().set("Connection", "close");
            x.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = x.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception e) {
            log("write: " + e);
        }
    }

    static void log(String s) {
        System.out.println("[stand-in server] " + s);
    }

    /** Reads a data file beside this class (stubs/server/NAME). */
    public static JSONObject data(String name) {
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/" + name)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** An area of the server: answers the calls under its path prefix. */
    public abstract static class Area {
        /** name: the path after the first segment (e.g. "GetCatagory", "ashx/GetProduct.ashx"); null answers 404. */
        protected abstract Reply handle(String name, Req req) throws Exception;
    }

    /** A request: query, form, XML &lt;Request&gt; or JSON body parameters in one case-free map. */
    public static class Req {
        public final String name;
        public final String method;
        public final byte[] body;
        public final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        public final String contentType;
        public JSONObject json;

        Req(HttpExchange x, String path) throws Exception {
            name = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
            method = x.getRequestMethod();
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            contentType = ct == null ? "" : ct;
            InputStream in = x.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            body = buf.toByteArray();
            form(x.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (contentType.startsWith("multipart/")) {
                // parts are read by the area that takes uploads
            } else if (text.startsWith("<")) {
                Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement();
                for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
                    if (n instanceof Element) params.put(n.getNodeName(), n.getTextContent());
            } else if (text.startsWith("{")) {
                json = new JSONObject(text);
                for (java.util.Iterator<?> it = json.keys(); it.hasNext(); ) {
                    String k = (String) it.next();
                    params.put(k, json.optString(k));
                }
            } else if (contentType.contains("form-urlencoded")) {
                form(text);
            }
        }

        void form(String q) throws Exception {
            if (q == null || q.length() == 0) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** An answer. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String s) {
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** The XML envelope of util.Response: Result, ResultDesc, then the given elements (name, value, ...). */
        public static Reply xml(boolean ok, String desc, String... elements) {
            StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Result>")
                    .append(ok ? 1 : 0).append("</Result><ResultDesc>").append(esc(desc)).append("</ResultDesc>");
            for (int i = 0; i + 1 < elements.length; i += 2)
                s.append('<').append(elements[i]).append('>').append(elements[i + 1]).append("</").append(elements[i]).append('>');
            return new Reply(200, "text/xml; charset=utf-8", s.append("</Response>").toString().getBytes(StandardCharsets.UTF_8));
        }

        /** A picture of one colour, 160x120: the same for the same key, another colour for most others. */
        public static Reply png(String key) throws java.io.IOException {
            int[] colours = {0xF28B82, 0xFBBC04, 0xCCFF90, 0xA7FFEB, 0xAECBFA, 0xD7AEFB};
            int c = colours[Math.floorMod(key.hashCode(), colours.length)], w = 160, h = 120;
            byte[] rows = new byte[h * (1 + 3 * w)];
            for (int i = 0; i < rows.length; i++) {
                int x = i % (1 + 3 * w);
                rows[i] = x == 0 ? 0 : (byte) (c >> (8 * (2 - (x - 1) % 3)));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
                d.write(rows);
            }
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return new Reply(200, "image/png", out.toByteArray());
        }

        static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(type.getBytes(StandardCharsets.US_ASCII));
            crc.update(data);
            out.write(java.nio.ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
            out.write(data);
            out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
        }
    }

    /** XML text escape (element values are given escaped). */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** An image URL of the stand-in's own, answered with a picture of one colour. */
    public static String img(String name) {
        return BASE + "img/" + name + ".png";
    }
}
