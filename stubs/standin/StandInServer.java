// Stands in for every remote server the app calls (Baidu and Youdao translation, the article feed, 360 news,
// the Bing and JinShan dictionaries, the key server, OCR, feedback, the ad config and its analytics, and
// ConfigDownloader's config server). It is reached through the JVM proxy settings; its answers are computed
// from each request and the data files in stubs/standin/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Tests call {@link #ensureStarted()} before any network use (it also sets the trust store, which the
 * default SSLContext reads once) and read what was posted with {@link #recorded(String)}.
 */
public class StandInServer {
    private static final String PASS = "standin";
    private static StandInServer running;

    private final File dir;
    private final ServerSocket socket;
    private final SSLContext ssl;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, String> zhOf = new HashMap<>(), enOf = new HashMap<>();
    private final JsonObject dict, keys, news, ad;
    private final JsonArray articles;
    private final Map<String, List<String[]>> reverse = new HashMap<>();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> cursors = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<Map<String, String>> log = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();

    StandInServer(File dir, int port) throws Exception {
        this.dir = dir;
        for (String l : Files.readAllLines(data("words.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] p = l.split("\t");
            if (p.length == 2) {
                zhOf.put(p[0], p[1]);
                enOf.put(p[1], p[0]);
            }
        }
        dict = json("dict.json").getAsJsonObject();
        keys = json("keys.json").getAsJsonObject();
        news = json("news.json").getAsJsonObject();
        ad = json("adconfig.json").getAsJsonObject();
        articles = json("articles.json").getAsJsonArray();
        for (JsonElement e : dict.getAsJsonArray("en")) {
            for (JsonElement part : e.getAsJsonObject().getAsJsonArray("parts")) {
                for (JsonElement m : part.getAsJsonObject().getAsJsonArray("means")) {
                    reverse.computeIfAbsent(m.getAsString(), k -> new ArrayList<>()).add(new String[]{
                            part.getAsJsonObject().get("pos").getAsString(), e.getAsJsonObject().get("word").getAsString()});
                }
            }
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "standin.p12"))) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = socket.accept();
                    Thread w = new Thread(() -> serve(s, null));
                    w.setDaemon(true);
                    w.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once and points the JVM's proxy and trust store at it; returns its port. */
    public static synchronized int ensureStarted() {
        File dir = new File(System.getProperty("standin.dir", "stubs/standin")).getAbsoluteFile();
        if (running == null) {
            try {
                running = new StandInServer(dir, 0);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        String port = String.valueOf(running.socket.getLocalPort());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "standin.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        try {
            SSLContext.getDefault(); // made now, while the trust store is set, not later in a worker thread
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return running.socket.getLocalPort();
    }

    /**
     * What the server stored, oldest first, for kind "feedback", "upload", "like" or "analytics": the form
     * fields plus "uri" (host and path) and "scheme" (http or https); an upload has "name", "path" (its stored path) and "size".
     */
    public static List<Map<String, String>> recorded(String kind) {
        ensureStarted();
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : running.log) {
            if (kind.equals(m.get("kind"))) out.add(m);
        }
        return out;
    }

    /** The next request of the kind ("feedback") is answered with this error status, as by a server in trouble. */
    public static void failNext(String kind, int status) {
        ensureStarted();
        running.failing.put(kind, status);
    }

    private File data(String name) {
        return new File(dir, "data/" + name);
    }

    private JsonElement json(String name) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(data(name)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    // ---- HTTP: absolute-URI proxy requests, CONNECT tunnels answered over TLS, one request per connection

    private static final class Req {
        String method, host, path, tls;
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, String[]> files = new HashMap<>();
        byte[] body;

        String get(String k) {
            return params.get(k);
        }

        int num(String k, int def) {
            try {
                return Integer.parseInt(params.get(k));
            } catch (RuntimeException e) {
                return def;
            }
        }
    }

    private static final class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void serve(Socket s, String tunnel) {
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) return;
            String[] rl = line.split(" ");
            Map<String, String> h = new HashMap<>();
            for (String l = readLine(in); l != null && !l.isEmpty(); l = readLine(in)) {
                int c = l.indexOf(':');
                h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
            }
            if (rl[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                String host = rl[1].substring(0, rl[1].lastIndexOf(':'));
                // Every tunnelled host gets the single key and certificate from standin.p12,
                // whatever name was asked for, where a real host presents its own certificate.
                // Clients accept it only because ensureStarted points the JVM trust store at that
                // same file.
                SSLSocket t = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, s.getPort(), true);
                t.setUseClientMode(false);
                serve(t, host);
                return;
            }
            Req r = new Req();
            r.method = rl[0];
            r.tls = tunnel;
            String target = rl[1];
            r.host = tunnel != null ? tunnel : h.getOrDefault("host", "");
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int a = target.indexOf("//") + 2, b = target.indexOf('/', a);
                r.host = target.substring(a, b < 0 ? target.length() : b);
                target = b < 0 ? "/" : target.substring(b);
            }
            r.host = r.host.replaceFirst(":\\d+$", "");
            int q = target.indexOf('?');
            r.path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) parseForm(target.substring(q + 1), r.params);
            r.body = readBody(in, h);
            String type = h.getOrDefault("content-type", "");
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(r, type.substring(type.indexOf("boundary=") + 9));
            } else if (r.body.length > 0) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.params);
            }
            Resp resp;
            try {
                resp = route(r);
            } catch (Exception e) {
                resp = text(500, e.toString());
            }
            // Each reply ends with Connection: close, and the socket is closed after it, so a
            // client makes one request per connection; real HTTP/1.1 servers usually keep the
            // connection open. Any status other than 200 carries the reason phrase "Error" instead
            // of its standard phrase.
            out.write(("HTTP/1.1 " + resp.code + (resp.code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + resp.type
                    + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(resp.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') b.write(c);
        }
        return c == -1 && b.size() == 0 ? null : b.toString("UTF-8");
    }

    private static byte[] readBody(InputStream in, Map<String, String> h) throws IOException {
        DataInputStream d = new DataInputStream(in);
        if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                byte[] c = new byte[n];
                d.readFully(c);
                b.write(c);
            }
            readLine(in);
            return b.toByteArray();
        }
        byte[] body = new byte[Integer.parseInt(h.getOrDefault("content-length", "0"))];
        d.readFully(body);
        return body;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) into.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
        }
    }

    /** Text fields go to params; a file part to files as {file name, its bytes as ISO-8859-1 text}. */
    private static void parseMultipart(Req r, String boundary) {
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4, part.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) r.files.put(name, new String[]{file, content});
            else if (name != null) r.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
    }

    private Resp route(Req r) throws Exception {
        String p = r.path;
        if (p.endsWith("/api/trans/vip/translate")) return baidu(r);
        if (p.endsWith("/openapi.do")) return youdao(r);
        if (p.contains("/articleController/")) return article(p.substring(p.lastIndexOf('/') + 1), r);
        if (p.equals("/v2/list")) return newsList(r);
        if (p.equals("/v2/page")) return newsPage(r);
        if (p.equals("/news/token")) return newsToken(r);
        if (p.equals("/bing/dict")) return bing(r.get("q"));
        if (p.equals("/jinshan/dict")) return jinShan(r.get("w"));
        if (p.startsWith("/key/")) return key(p.substring(5), r);
        if (p.equals("/ocr/parse/image")) return ocr(r);
        if (p.endsWith("/v1/upload/feedback")) return upload(r);
        if (p.contains("/app/v1/feedback/")) {
            Integer status = failing.remove("feedback");
            if (status != null) return text(status, "feedback not stored");
            record("feedback", r);
            return json(map("code", 0, "msg", "success"));
        }
        if (p.endsWith("/ZYConvergeServer/app/v1/gp/GetPolymerizationInfo")) {
            if (r.method.equals("GET")) return adConfig(r);
            record("analytics", r);
            return json(map("code", 0));
        }
        if (p.equals("/config/token")) return configToken(r);
        if (p.startsWith("/config/file/")) return file(data("config/" + p.substring(13)));
        if (r.host.equals("files.example")) {
            byte[] up = uploads.get(p);
            return up != null ? new Resp(200, "application/octet-stream", up) : file(data("files" + p));
        }
        return text(404, "no such path: " + r.host + p);
    }

    private void record(String kind, Req r, String... extra) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        m.put("kind", kind);
        m.put("uri", r.host + r.path);
        m.put("scheme", r.tls != null ? "https" : "http");
        for (int i = 0; i < extra.length; i += 2) m.put(extra[i], extra[i + 1]);
        log.add(m);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp text(int code, String s) {
        return new Resp(code, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Resp file(File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) return text(404, "no such file");
        return new Resp(200, f.getName().endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
    }

    // ---- translation engine: the word list, whole text first, else word by word; an unknown word passes through

    private static boolean han(String s) {
        return s.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }

    /**
     * Nothing is machine translated here, unlike the real translation services. The whole trimmed
     * text is looked up in words.txt first; for English input the lookup ignores case and one
     * final full stop, question mark or exclamation mark. Otherwise English is split into runs of
     * letters and apostrophes, and each run is looked up alone. Chinese is matched greedily from
     * the left, taking the longest known substring first, with spaces put round each English word
     * found. For example, with "红色" and "图片" listed, "红色图片" gives "red picture". Unknown pieces
     * are copied unchanged.
     */
    String translate(String text, boolean toZh) {
        String t = text.trim(), whole = toZh ? zhOf.get(t.toLowerCase(Locale.ROOT).replaceAll("[.!?]$", "")) : enOf.get(t.replaceAll("[。！？]$", ""));
        if (whole != null) return whole;
        StringBuilder sb = new StringBuilder();
        if (toZh) {
            for (String w : t.split("(?<=[A-Za-z'])(?=[^A-Za-z'])|(?<=[^A-Za-z'])(?=[A-Za-z'])")) {
                sb.append(zhOf.getOrDefault(w.toLowerCase(Locale.ROOT), w));
            }
            return sb.toString();
        }
        for (int i = 0; i < t.length(); ) {
            int end = t.length();
            while (end > i + 1 && !enOf.containsKey(t.substring(i, end))) end--;
            String w = t.substring(i, end), en = enOf.get(w);
            sb.append(en == null ? w : " " + en + " ");
            i = end;
        }
        return sb.toString().trim().replaceAll(" +", " ");
    }

    private Resp baidu(Req r) throws Exception {
        String q = r.get("q"), appid = r.get("appid"), salt = r.get("salt"), sign = r.get("sign");
        if (q == null || appid == null || salt == null || sign == null) return json(map("error_code", "54000", "error_msg", "PARAM_FROM_TO_OR_Q_EMPTY"));
        JsonObject key = null;
        for (JsonElement k : keys.getAsJsonArray("baidu")) {
            if (k.getAsJsonObject().get("appid").getAsString().equals(appid)) key = k.getAsJsonObject();
        }
        if (key == null) return json(map("error_code", "52003", "error_msg", "UNAUTHORIZED USER"));
        if (!md5(appid + q + salt + key.get("secret").getAsString()).equals(sign)) return json(map("error_code", "54001", "error_msg", "Invalid Sign"));
        // The real Baidu service detects and translates many languages. Here "auto" only picks zh
        // when the text has any Han character, and en otherwise. A target other than zh or en
        // returns each line unchanged.
        String from = r.get("from") == null || r.get("from").equals("auto") ? (han(q) ? "zh" : "en") : r.get("from");
        String to = r.get("to") == null || r.get("to").equals("auto") ? (from.equals("zh") ? "en" : "zh") : r.get("to");
        List<Object> res = new ArrayList<>();
        for (String line : q.split("\n")) {
            res.add(map("src", line, "dst", to.equals("zh") || to.equals("en") ? translate(line, to.equals("zh")) : line));
        }
        return json(map("from", from, "to", to, "trans_result", res));
    }

    /**
     * The real Youdao open API checks its keyfrom and key parameters. Here neither is read, only
     * q. The direction is chosen by whether q contains any Han character.
     */
    private Resp youdao(Req r) {
        String q = r.get("q");
        if (q == null || q.trim().isEmpty()) return json(map("errorCode", 30));
        return json(map("errorCode", 0, "query", q, "translation", new String[]{translate(q, !han(q))}));
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    // ---- article feed with likes

    private Resp article(String op, Req r) {
        synchronized (articles) {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement a : articles) {
                if (r.get("tagId") == null || a.getAsJsonObject().get("tag_id").getAsString().equals(r.get("tagId"))) list.add(a);
            }
            if (op.equals("getInformationByPage")) {
                int size = r.num("pageSize", 20), from = (r.num("pageNo", 1) - 1) * size;
                return json(map("status", "0", "data", list.subList(Math.min(Math.max(from, 0), list.size()), Math.min(Math.max(from, 0) + size, list.size()))));
            }
            if (op.equals("getTagList")) {
                Map<String, Object> tags = new LinkedHashMap<>();
                for (JsonElement e : list) {
                    JsonObject a = e.getAsJsonObject();
                    tags.putIfAbsent(a.get("tag_id").getAsString(), map("id", a.get("tag_id").getAsInt(), "tag_name", a.get("tag_name").getAsString(), "tag_img", a.get("tag_img").getAsString()));
                }
                return json(map("status", "0", "data", tags.values()));
            }
            JsonObject a = null;
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get("id").getAsString().equals(r.get("id"))) a = e.getAsJsonObject();
            }
            if (a == null) return op.equals("likeArticle") ? json(map("status", "1", "msg", "no such article")) : text(404, "no such article");
            if (op.equals("likeArticle")) {
                int likes = Math.max(0, a.get("likes").getAsInt() + ("0".equals(r.get("type")) ? 1 : -1));
                a.addProperty("likes", likes);
                record("like", r, "likes", String.valueOf(likes));
                return json(map("status", "0", "data", map("id", a.get("id").getAsInt(), "likes", likes)));
            }
            return text(200, "<html><head><title>" + a.get("title").getAsString() + "</title></head><body><h1>" + a.get("title").getAsString()
                    + "</h1><p>" + a.get("tag_name").getAsString() + " " + a.get("create_time").getAsString() + " " + a.get("likes").getAsInt()
                    + "喜欢</p><img src=\"http://files.example" + a.get("tag_img").getAsString() + "\"><p>" + a.get("text").getAsString()
                    + "</p><div class=\"ad-footer\"></div></body></html>");
        }
    }

    // ---- 360 news: a token per user, each channel paged in a ring per user

    private Resp newsToken(Req r) throws Exception {
        if (r.get("u") == null || r.get("u").isEmpty()) return json(map("errno", 1, "msg", "u missing"));
        String token = md5(r.get("u") + ":" + System.nanoTime());
        tokens.add(token);
        return json(map("errno", 0, "data", map("access_token", token, "expires_in", 86400)));
    }

    private Resp newsList(Req r) {
        if (r.get("access_token") == null || !tokens.contains(r.get("access_token"))) return json(map("errno", 10006, "msg", "access_token invalid"));
        String c = r.get("c");
        JsonArray items = c == null || !news.has(c) ? new JsonArray() : news.getAsJsonArray(c);
        int n = Math.min(r.num("n", 10), items.size()), start = cursors.merge(r.get("u") + "|" + c, n, Integer::sum) - n;
        List<Object> res = new ArrayList<>();
        for (int k = start; k < start + n; k++) {
            JsonObject item = items.get(k % items.size()).getAsJsonObject().deepCopy();
            item.addProperty("u", "http://openapi.look.360.cn/v2/page?c=" + c + "&k=" + k % items.size());
            res.add(item);
        }
        return json(map("errno", 0, "data", map("res", res)));
    }

    private Resp newsPage(Req r) {
        JsonArray items = r.get("c") != null && news.has(r.get("c")) ? news.getAsJsonArray(r.get("c")) : new JsonArray();
        int k = r.num("k", -1);
        if (k < 0 || k >= items.size()) return text(404, "no such page");
        JsonObject item = items.get(k).getAsJsonObject();
        return text(200, "<html><body><h1>" + item.get("t").getAsString() + "</h1><p>" + item.get("f").getAsString() + "</p></body></html>");
    }

    // ---- dictionaries: an English entry from dict.json, a Chinese word through its meanings

    private JsonObject entry(String w) {
        for (JsonElement e : dict.getAsJsonArray("en")) {
            if (e.getAsJsonObject().get("word").getAsString().equalsIgnoreCase(w)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String mp3(String word, String accent) {
        return "http://files.example/audio/" + word + "-" + accent + ".mp3";
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private Resp bing(String w) {
        w = w == null ? "" : w.trim();
        JsonObject e = entry(w);
        List<Object> defs = new ArrayList<>(), sams = new ArrayList<>();
        if (e != null) {
            String word = str(e, "word");
            for (JsonElement p : e.getAsJsonArray("parts")) {
                List<String> means = new ArrayList<>();
                for (JsonElement m : p.getAsJsonObject().getAsJsonArray("means")) means.add(m.getAsString());
                defs.add(map("pos", str(p.getAsJsonObject(), "pos"), "def", String.join("；", means)));
            }
            for (JsonElement s : e.getAsJsonArray("samples")) {
                sams.add(map("eng", str(s.getAsJsonObject(), "eng"), "chn", str(s.getAsJsonObject(), "chn"), "mp3Url", mp3(word, "sample")));
            }
            return json(map("word", word, "pronunciation", map("AmE", str(e, "us"), "BrE", str(e, "uk"), "AmEmp3", mp3(word, "us"), "BrEmp3", mp3(word, "uk")),
                    "defs", defs, "sams", sams));
        }
        for (String[] pw : reverse.getOrDefault(w, new ArrayList<>())) defs.add(map("pos", pw[0], "def", pw[1]));
        return json(map("word", w, "defs", defs));
    }

    private Resp jinShan(String w) {
        w = w == null ? "" : w.trim();
        JsonObject e = entry(w);
        if (e != null) {
            String word = str(e, "word");
            List<Object> parts = new ArrayList<>();
            for (JsonElement p : e.getAsJsonArray("parts")) {
                parts.add(map("part", str(p.getAsJsonObject(), "pos"), "means", p.getAsJsonObject().get("means")));
            }
            return json(map("word_name", word, "exchange", e.get("exchange"), "symbols", new Object[]{map("ph_en", str(e, "uk"), "ph_am", str(e, "us"),
                    "ph_en_mp3", mp3(word, "uk"), "ph_am_mp3", mp3(word, "us"), "parts", parts)}));
        }
        List<Object> parts = new ArrayList<>(), symbols = new ArrayList<>();
        for (String[] pw : reverse.getOrDefault(w, new ArrayList<>())) {
            parts.add(map("part", pw[0], "means", new Object[]{map("word_mean", pw[1])}));
        }
        JsonObject pinyin = dict.getAsJsonObject("pinyin");
        if (!parts.isEmpty()) symbols.add(map("word_symbol", pinyin.has(w) ? str(pinyin, w) : "", "parts", parts));
        return json(map("word_name", w, "symbols", symbols));
    }

    // ---- key server: hands out the key after the one reported (the first when none), so a spent or failing key is replaced

    private Resp key(String kind, Req r) {
        JsonArray pool = keys.getAsJsonArray(kind);
        if (pool == null) return text(404, "no such key pool");
        String current = r.get(kind.equals("ocr") ? "apikey" : "appid");
        int at = -1;
        for (int i = 0; i < pool.size(); i++) {
            JsonElement k = pool.get(i);
            if ((k.isJsonObject() ? str(k.getAsJsonObject(), "appid") : k.getAsString()).equals(current)) at = i;
        }
        JsonElement next = pool.get((at + 1) % pool.size());
        if (kind.equals("ocr")) return json(map("code", 0, "apikey", next.getAsString()));
        JsonObject k = next.getAsJsonObject();
        return json(map("code", 0, "appid", str(k, "appid"), "secret", str(k, "secret"), "limit", k.get("limit").getAsInt()));
    }

    // ---- OCR: reads the picture and tells its dominant colour and its size, in the language asked for

    private static final String[] COLOURS = {"red", "green", "blue", "yellow", "white", "black", "gray"};
    private static final int[][] RGB = {{255, 0, 0}, {0, 160, 0}, {0, 0, 255}, {255, 230, 0}, {255, 255, 255}, {0, 0, 0}, {128, 128, 128}};

    /**
     * A real OCR service returns the text it reads in the picture; this one reads no text at all.
     * It samples pixels on a grid whose step is a 64th of each side, and each sampled pixel votes
     * for the nearest of seven colours by squared RGB distance. The reply names the winning colour
     * and adds the width and height. For example, a mostly red 640 x 480 image gives "red picture
     * 640 x 480". When language starts with "ch", the reply uses the word-list entries for the
     * colour and for "picture" instead.
     */
    private Resp ocr(Req r) throws IOException {
        boolean known = false;
        for (JsonElement k : keys.getAsJsonArray("ocr")) known |= k.getAsString().equals(r.get("apikey"));
        if (!known) return text(403, "The API key is invalid");
        String img = r.get("base64Image");
        BufferedImage im = img == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(img.substring(img.indexOf(',') + 1))));
        if (im == null) {
            return json(map("OCRExitCode", 3, "IsErroredOnProcessing", true, "ErrorMessage", "Unable to recognize the file type",
                    "ParsedResults", new Object[]{map("FileParseExitCode", -10, "ParsedText", "")}));
        }
        int[] votes = new int[COLOURS.length];
        for (int y = 0; y < im.getHeight(); y += Math.max(1, im.getHeight() / 64)) {
            for (int x = 0; x < im.getWidth(); x += Math.max(1, im.getWidth() / 64)) {
                int c = im.getRGB(x, y), best = 0;
                long bestD = Long.MAX_VALUE;
                for (int i = 0; i < RGB.length; i++) {
                    long dr = (c >> 16 & 255) - RGB[i][0], dg = (c >> 8 & 255) - RGB[i][1], db = (c & 255) - RGB[i][2], d = dr * dr + dg * dg + db * db;
                    if (d < bestD) {
                        bestD = d;
                        best = i;
                    }
                }
                votes[best]++;
            }
        }
        int top = 0;
        for (int i = 1; i < votes.length; i++) if (votes[i] > votes[top]) top = i;
        boolean zh = r.get("language") != null && r.get("language").startsWith("ch");
        String text = zh ? zhOf.get(COLOURS[top]) + zhOf.get("picture") : COLOURS[top] + " picture";
        text += " " + im.getWidth() + " x " + im.getHeight();
        return json(map("OCRExitCode", 1, "IsErroredOnProcessing", false, "ParsedResults", new Object[]{map("FileParseExitCode", 1, "ParsedText", text)}));
    }

    // ---- feedback upload: keeps the file and answers where it is kept

    private Resp upload(Req r) {
        String[] f = r.files.get("zyFile");
        if (f == null) return json(map("code", 1, "msg", "zyFile missing"));
        String path = "/upload/feedback/" + (uploads.size() + 1) + "-" + f[0];
        byte[] bytes = f[1].getBytes(StandardCharsets.ISO_8859_1);
        uploads.put(path, bytes);
        record("upload", r, "name", f[0], "path", path, "size", String.valueOf(bytes.length));
        return json(map("code", 0, "path", path));
    }

    // ---- ad config, encrypted as ZYAGSecurity decrypts it, with the zones the mask p asks for

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private Resp adConfig(Req r) {
        JsonObject apps = ad.getAsJsonObject("apps"), out;
        String z = r.get("z");
        if (z == null || !apps.has(z)) {
            out = new JsonObject();
            out.addProperty("code", 1);
            out.addProperty("message", "unknown app " + z);
        } else {
            out = apps.getAsJsonObject(z).deepCopy();
            JsonArray pf = new JsonArray();
            int mask = r.num("p", 0);
            for (JsonElement e : out.getAsJsonArray("pf")) {
                if ((mask & 1 << (e.getAsJsonObject().get("pti").getAsInt() - 1)) != 0) pf.add(e);
            }
            out.add("pf", pf);
        }
        byte[] key = ad.get("key").getAsString().getBytes(StandardCharsets.UTF_8);
        return new Resp(200, "application/octet-stream", aes(Cipher.ENCRYPT_MODE, key, out.toString().getBytes(StandardCharsets.UTF_8)));
    }

    // ---- ConfigDownloader: token = Base64(AES(payload)) + 10 letters, key from letters 0,2,4,6,7,8 padded with '0'

    private Resp configToken(Req r) {
        String t = r.get("token");
        if (t == null || t.length() <= 10) return json(map("status", 0, "msg", "token missing"));
        String tt = t.substring(t.length() - 10);
        String seed = "" + tt.charAt(0) + tt.charAt(2) + tt.charAt(4) + tt.charAt(6) + tt.charAt(7) + tt.charAt(8);
        byte[] plain = aes(Cipher.DECRYPT_MODE, (seed + "0000000000").getBytes(StandardCharsets.UTF_8),
                Base64.getMimeDecoder().decode(t.substring(0, t.length() - 10)));
        String appid = plain == null ? null : JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject().get("appid").getAsString();
        if (appid == null || !data("config/" + appid).isFile()) return json(map("status", 0, "msg", "unknown appid " + appid));
        return json(map("status", 1, "msg", (r.tls != null ? "https://" : "http://") + r.host + "/config/file/" + appid));
    }
}
