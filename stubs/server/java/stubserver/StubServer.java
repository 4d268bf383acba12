package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers, on the JDK's com.sun.net.httpserver: 127.0.0.1 ports 80 and 8888 (http) and 443
 * (https, key from the PKCS12 file named by system property stub.keystore, default target/server.p12, password
 * changeit). On every host: a path ending in "service" takes the form field MESSAGE, over https only, and answers
 * by head.serviceCode;
 * private_upload/ stores a multipart file under its "key"; private_download/ gives it back; anything else is an HTML
 * page (product pages show the product of the productId in the query). Seed data: system property stub.seed, default
 * stubs/server/seed.json. SMS codes are written to the log instead of being sent. Written for this project from the
 * app's callers.
 */
public class StubServer implements HttpHandler {

    private static Store store;

    /** Starts the servers once per JVM (also when several class loaders load this class, as test sandboxes do). */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            store = new Store(System.getProperty("stub.seed", "stubs/server/seed.json"));
            StubServer handler = new StubServer();
            for (int port : new int[]{80, 8888}) {
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                serve(http, handler);
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            serve(https, handler);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty("stubserver.started", "true");
        // The data, for tests that let time pass on it (e.g. a booking's end), from any class loader of this JVM.
        System.getProperties().put("stubserver.store", store);
        log("listening on 127.0.0.1:80, :443, :8888");
    }

    public static void main(String[] args) {
        start();
    }

    /** The last SMS code made for a phone number, or null. */
    public static String lastSmsCode(String phone) {
        return System.getProperty("stubserver.sms." + phone);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static void serve(HttpServer server, HttpHandler handler) {
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.endsWith("service") && !(ex instanceof HttpsExchange)) {
                reply(ex, 403, "text/plain; charset=utf-8", "服务只走 https".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith("service")) {
                service(ex, params(ex, body));
            } else if (path.contains("/private_upload")) {
                upload(ex, body);
            } else if (path.contains("/private_download/")) {
                byte[] file;
                synchronized (store) {
                    file = store.files.get(fileKey(path));
                }
                if (file == null) {
                    reply(ex, 404, "text/plain; charset=utf-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
                }
            } else {
                page(ex, path);
            }
        } catch (RuntimeException e) {
            log("error: " + e);
            reply(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void service(HttpExchange ex, Map<String, Object> params) throws IOException {
        JSONObject head = new JSONObject(true);
        head.put("channel", "android");
        JSONObject response = new JSONObject();
        try {
            Object text = params.get("MESSAGE");
            JSONObject message = text instanceof String ? JSON.parseObject((String) text) : null;
            if (message == null || message.getJSONObject("head") == null) {
                throw new Store.Fail("999999", "请求格式错误");
            }
            String serviceCode = message.getJSONObject("head").getString("serviceCode");
            head.put("serviceCode", serviceCode);
            JSONObject request = message.getJSONObject("request");
            response = store.call(serviceCode, message.getJSONObject("head").getString("token"),
                    request == null ? new JSONObject() : request);
            head.put("resultCode", "000000");
            head.put("resultMessage", "成功");
        } catch (Store.Fail f) {
            head.put("resultCode", f.code);
            head.put("resultMessage", f.getMessage());
        } catch (com.alibaba.fastjson.JSONException e) {
            head.put("resultCode", "999999");
            head.put("resultMessage", "请求格式错误");
        }
        JSONObject reply = new JSONObject(true);
        reply.put("head", head);
        reply.put("response", response);
        log(head.getString("serviceCode") + " -> " + head.getString("resultCode") + " " + head.getString("resultMessage"));
        reply(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, Object> params = params(ex, body);
        Object key = params.get("key");
        Object file = params.get("file");
        if (!(key instanceof String) || !(file instanceof byte[])) {
            reply(ex, 400, "application/json; charset=utf-8", "{\"result\":\"fail\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (store) {
            store.files.put(fileKey((String) key), (byte[]) file);
        }
        log("upload " + key + " (" + ((byte[]) file).length + " bytes)");
        reply(ex, 200, "application/json; charset=utf-8",
                ("{\"result\":\"success\",\"key\":\"" + fileKey((String) key) + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** The store key of an upload key or a download URL/path: what follows private_download/, without leading "/". */
    static String fileKey(String s) {
        if (s == null) {
            return "";
        }
        int i = s.indexOf("private_download/");
        String key = i < 0 ? s : s.substring(i + "private_download/".length());
        return key.replaceAll("^/+", "");
    }

    private void page(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> query = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), query);
        String title;
        StringBuilder body = new StringBuilder();
        int status = 200;
        synchronized (store) {
            JSONObject text = store.seed.getJSONObject("pages").getJSONObject(name);
            JSONObject product = query.get("productId") == null ? null : store.products.get(query.get("productId"));
            if (text != null) {
                title = text.getString("title");
                body.append("<p>").append(escape(text.getString("body"))).append("</p>");
            } else if (name.contains("details") && product != null) {
                title = product.getString("productName");
                body.append("<table>");
                body.append(row("commissionRate", product.getString("commissionRate")));
                detailRows(product.getJSONObject("detail"), body);
                body.append("</table>");
            } else if (name.contains("details")) {
                title = "产品不存在";
                status = 404;
            } else {
                title = "页面不存在";
                status = 404;
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
        reply(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void detailRows(JSONObject detail, StringBuilder body) {
        for (Map.Entry<String, Object> e : detail.entrySet()) {
            if (e.getValue() instanceof JSONObject) {
                detailRows((JSONObject) e.getValue(), body);
            } else if (e.getValue() instanceof String) {
                body.append(row(e.getKey(), (String) e.getValue()));
            } else if (e.getValue() instanceof JSONArray) {
                for (Object o : (JSONArray) e.getValue()) {
                    detailRows((JSONObject) o, body);
                }
            }
        }
    }

    private static String row(String key, String value) {
        String label = store.seed.getJSONObject("labels").getString(key);
        return "<tr><th>" + escape(label == null ? key : label) + "</th><td class=\"" + key + "\">" + escape(value) + "</td></tr>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Form fields of a request: the query, and a url-encoded or multipart body (file parts as byte[]). */
    private static Map<String, Object> params(HttpExchange ex, byte[] body) {
        Map<String, Object> params = new HashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            multipart(body, ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), params);
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, Object> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void multipart(byte[] body, byte[] boundary, Map<String, Object> params) {
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int partStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                params.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    // -- images --

    /** The QR code (PNG) of a text, made with zxing. */
    static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain banner (PNG) in an ad's colour. */
    static byte[] banner(String color) {
        BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 640, 320);
        g.setColor(Color.WHITE);
        g.fillRect(40, 250, 560, 12);
        g.dispose();
        return png(image);
    }

    private static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
