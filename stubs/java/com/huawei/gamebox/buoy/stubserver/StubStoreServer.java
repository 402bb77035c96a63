package com.huawei.gamebox.buoy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stub store server: a small working replacement for the store and market servers that the SDK
 * talks to, not the real ones. The store answers on 127.0.0.1:8080 and the market, over TLS, on
 * 127.0.0.1:8443 (the ports the code names; stubs/hosts maps the code's server names here). Its TLS
 * key is the one in the store that this JVM trusts (javax.net.ssl.trustStore, which the build
 * makes). It answers from the catalogue file beside it (stubs/catalogue.json, or the file that the
 * system property stub.catalogue names).
 */
public final class StubStoreServer {
    public static final int PORT = 8080;
    public static final int TLS_PORT = 8443;

    private static StubStoreServer running;

    private final JSONObject catalogue;

    private HttpServer server;

    private HttpsServer market;

    /** hcrIds that this server issued, and the sign issued with each. */
    private final Map<String, String> issued = Collections.synchronizedMap(new HashMap<String, String>());

    /** accountId + "|" + noticeId pairs that were already shown their notice. */
    private final Set<String> noticeShown = Collections.synchronizedSet(new HashSet<String>());

    /** The method of each store request, in order of arrival. */
    public final List<String> methods = Collections.synchronizedList(new ArrayList<String>());

    /** The form of each store request, keyed by its names without the trailing "_". */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StubStoreServer(JSONObject catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts the server once for this process and hands back the running one. */
    public static synchronized StubStoreServer start() throws Exception {
        if (running == null) {
            String path = System.getProperty("stub.catalogue", "stubs/catalogue.json");
            StubStoreServer stub = new StubStoreServer(
                    new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
            stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            stub.server.createContext("/market/api/storeApi", stub::storeApi);
            stub.server.setExecutor(Executors.newCachedThreadPool());
            stub.server.start();
            stub.market = HttpsServer.create(new InetSocketAddress("127.0.0.1", TLS_PORT), 0);
            stub.market.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            stub.market.createContext("/hwmarket/api/externalApi", stub::externalApi);
            stub.market.createContext("/download/", stub::download);
            stub.market.setExecutor(Executors.newCachedThreadPool());
            stub.market.start();
            running = stub;
        }
        return running;
    }

    private static SSLContext tlsContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    public String deviceKey() {
        return catalogue.optString("deviceKey");
    }

    public boolean issuedHcrId(String hcrId) {
        return issued.containsKey(hcrId);
    }

    public String signOf(String hcrId) {
        return issued.get(hcrId);
    }

    public int count(String method) {
        synchronized (methods) {
            return Collections.frequency(methods, method);
        }
    }

    private void storeApi(HttpExchange exchange) throws IOException {
        String body = new String(readAll(new GZIPInputStream(exchange.getRequestBody())), StandardCharsets.UTF_8);
        int keyAt = body.lastIndexOf("&nsp_key=");
        Map<String, String> form = parseForm(keyAt < 0 ? body : body.substring(0, keyAt));
        JSONObject answer = new JSONObject();
        try {
            if (keyAt < 0 || !body.substring(keyAt + "&nsp_key=".length())
                    .equals(nspKey(body.substring(0, keyAt), md5Hex(form.get("userId") + form.get("ts") + "&")))) {
                answer.put("rtnCode", 1);
                reply(exchange, 403, answer);
                return;
            }
            String method = String.valueOf(form.get("method"));
            methods.add(method);
            requests.add(form);
            String hcrId = form.get("hcrId");
            if (!"client.gamebuoy.front".equals(method) && hcrId != null && !hcrId.isEmpty() && !issuedHcrId(hcrId)) {
                answer.put("rtnCode", 1012);
            } else if ("client.gamebuoy.front".equals(method)) {
                front(form, answer);
            } else if ("client.gamebuoy.deviceSummary".equals(method)) {
                deviceSummary(form, answer);
            } else if ("client.gamebuoy.checkNoticeUser".equals(method)) {
                answer.put("rtnCode", 0);
                answer.put("isShowNotice", noticeShown.add(form.get("accountId") + "|" + form.get("noticeId")) ? 1 : 0);
            } else {
                answer.put("rtnCode", 1);
            }
            reply(exchange, 200, answer);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void front(Map<String, String> form, JSONObject answer) throws Exception {
        JSONObject app = findApp("appId", form.get("appId"));
        if (app == null) {
            answer.put("rtnCode", 1011);
            return;
        }
        answer.put("rtnCode", 0);
        answer.put("checkParam", app.getString("cpId").equals(form.get("cpId")) ? 0 : 1);
        String hcrId = UUID.randomUUID().toString().replace("-", "");
        String sign = UUID.randomUUID().toString().replace("-", "");
        issued.put(hcrId, sign);
        answer.put("hcrId", hcrId);
        answer.put("sign", sign);
        answer.put("timestamp", System.currentTimeMillis());
        answer.put("fansHttpsUrl", app.optString("fansHttpsUrl"));
        JSONArray tabs = new JSONArray();
        JSONArray catalogueTabs = app.getJSONArray("tabs");
        for (int i = 0; i < catalogueTabs.length(); i++) {
            JSONObject tab = new JSONObject(catalogueTabs.getJSONObject(i).toString());
            tab.remove("newGift");
            tabs.put(tab);
        }
        answer.put("tabInfo", tabs);
        JSONObject notice = app.optJSONObject("notice");
        if (notice != null) {
            JSONObject noticeMap = new JSONObject(notice.toString());
            noticeMap.put("noticeContent", Base64.getEncoder()
                    .encodeToString(notice.getString("noticeContent").getBytes(StandardCharsets.UTF_8)));
            answer.put("noticeMap", noticeMap);
        }
        JSONObject latest = app.optJSONObject("latestVersion");
        if (latest != null && toInt(form.get("versionCode")) < toInt(latest.getString("versionCode"))) {
            answer.put("newVersion", latest);
        }
        JSONArray urlList = new JSONArray();
        JSONArray whitelist = app.getJSONArray("whitelist");
        for (int i = 0; i < whitelist.length(); i++) {
            urlList.put(new JSONObject().put("domainName", aesEncrypt(whitelist.getString(i))));
        }
        answer.put("urlList", urlList);
    }

    private void deviceSummary(Map<String, String> form, JSONObject answer) throws Exception {
        JSONObject app = findApp("packageName", form.get("packageName"));
        answer.put("rtnCode", app == null ? 1 : 0);
        JSONArray tabInfoExt = new JSONArray();
        if (app != null) {
            JSONArray tabs = app.getJSONArray("tabs");
            for (int i = 0; i < tabs.length(); i++) {
                tabInfoExt.put(new JSONObject().put("tabId", tabs.getJSONObject(i).getString("tabId"))
                        .put("isRed", tabs.getJSONObject(i).optBoolean("newGift") ? 1 : 0));
            }
        }
        answer.put("tabInfoExt", tabInfoExt);
    }

    /** The billing app's download address, for a request signed as the pay plugin signs it. */
    private void externalApi(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int keyAt = body.lastIndexOf("&nspKey=");
        try {
            JSONObject answer = new JSONObject();
            Map<String, String> form = parseForm(keyAt < 0 ? body : body.substring(0, keyAt));
            String expected = keyAt < 0 ? null
                    : urlEncode(nspKey(body.substring(0, keyAt), catalogue.getString("payHmacKey")));
            if (expected == null || !expected.equals(body.substring(keyAt + "&nspKey=".length()))) {
                reply(exchange, 403, answer.put("rtnCode", 1));
            } else if ("payclient.external.getDownloadUrl".equals(form.get("method")) && form.get("appid") != null) {
                reply(exchange, 200, answer.put("downloadUrl", "https://market.example:" + TLS_PORT + "/download/hwpay.apk"));
            } else {
                reply(exchange, 200, answer.put("rtnCode", 1));
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] apk = "/download/hwpay.apk".equals(exchange.getRequestURI().getPath())
                ? Files.readAllBytes(Paths.get(catalogue.optString("payApk", "stubs/hwpay.apk"))) : null;
        exchange.sendResponseHeaders(apk == null ? 404 : 200, apk == null ? -1 : apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (apk != null) {
                out.write(apk);
            }
        }
    }

    private JSONObject findApp(String key, String value) throws Exception {
        JSONArray apps = catalogue.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString(key).equals(value)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** AES (the platform's "AES" cipher) under the first 16 characters of the device key, Base64 text. */
    private String aesEncrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(deviceKey().substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** HMAC-SHA1 of the form text, Base64, URL-encoded. */
    private static String nspKey(String params, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return urlEncode(Base64.getEncoder().encodeToString(mac.doFinal(params.getBytes(StandardCharsets.UTF_8))));
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static String urlEncode(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("~", "%7E");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
