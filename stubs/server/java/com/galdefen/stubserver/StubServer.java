// Stand-in for the company's SOAP web services and REST APIs: answers each method/route from a data file (see stubs/server/README.md).
package com.galdefen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class StubServer {

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, JsonArray> collections = new HashMap<>();
    private final Map<String, Integer> nextIds = new HashMap<>();

    private StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Stub server on " + s.url() + ", data " + s.dataDir.getAbsolutePath());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Document soap = "POST".equals(ex.getRequestMethod()) ? parseSoap(body) : null;
            if (soap != null) {
                handleSoap(ex, soap);
            } else {
                handleRest(ex, body);
            }
        } catch (Exception e) {
            send(ex, 500, "application/json", error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---- SOAP ----

    private static Document parseSoap(byte[] body) {
        String head = new String(body, 0, Math.min(body.length, 400), StandardCharsets.UTF_8);
        if (!head.contains("Envelope")) return null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
            return "Envelope".equals(d.getDocumentElement().getLocalName()) ? d : null;
        } catch (Exception e) {
            return null;
        }
    }

    private void handleSoap(HttpExchange ex, Document doc) throws IOException {
        Element call = null;
        Element bodyEl = firstChild(doc.getDocumentElement(), "Body");
        if (bodyEl != null) call = firstChild(bodyEl, null);
        if (call == null) {
            send(ex, 400, "application/json", error("no SOAP body"));
            return;
        }
        String method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        JsonObject params = new JsonObject();
        NodeList kids = call.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            if (!(kids.item(i) instanceof Element)) continue;
            Element p = (Element) kids.item(i);
            String name = p.getLocalName() != null ? p.getLocalName() : p.getNodeName();
            if (firstChild(p, null) != null) {
                JsonArray arr = new JsonArray();
                NodeList items = p.getChildNodes();
                for (int j = 0; j < items.getLength(); j++)
                    if (items.item(j) instanceof Element) arr.add(items.item(j).getTextContent());
                params.add(name, arr);
            } else {
                params.addProperty(name, p.getTextContent());
            }
        }
        JsonElement result = answer("soap/" + method + ".json", params);
        if (result == null) {
            send(ex, 404, "application/json", error("no data file for SOAP method " + method));
            return;
        }
        String text = result.isJsonPrimitive() && result.getAsJsonPrimitive().isString()
                ? result.getAsString() : new Gson().toJson(result);
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + escape(ns) + "\"><" + method + "Result>"
                + escape(text) + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml);
    }

    private static Element firstChild(Element parent, String localName) {
        NodeList kids = parent.getChildNodes();
        for (int i = 0; i < kids.getLength(); i++) {
            Node n = kids.item(i);
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- REST ----

    private void handleRest(HttpExchange ex, byte[] body) throws IOException {
        String route = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        JsonObject params = new JsonObject();
        addQuery(params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("multipart/")) {
            addMultipart(params, text, type);
        } else if (type.contains("x-www-form-urlencoded")) {
            addQuery(params, text);
        } else if (text.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
                    params.add(e.getKey(), e.getValue());
            } catch (RuntimeException ignored) {
                // not JSON: no parameters from the body
            }
        }
        JsonElement result = answer("rest/" + route.replace('/', '.') + ".json", params);
        if (result == null) {
            send(ex, 404, "application/json", error("no data file for route " + route));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(result));
    }

    private static void addQuery(JsonObject params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void addMultipart(JsonObject params, String text, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            String name = headerParam(headers, "name");
            if (name == null) continue;
            String file = headerParam(headers, "filename");
            params.addProperty(name, file != null ? file : value);
        }
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    // ---- data files and kept records ----

    private synchronized JsonElement answer(String file, JsonObject params) throws IOException {
        JsonObject spec = load(file);
        if (spec == null) return null;
        JsonElement result = spec.has("result") ? spec.get("result").deepCopy() : new JsonObject();
        String key = str(spec, "key");
        if (spec.has("keep")) keep(str(spec, "keep"), key, params, spec.getAsJsonObject("set"));
        if (spec.has("remove") && key != null && params.has(key)) {
            Iterator<JsonElement> it = collection(str(spec, "remove")).iterator();
            while (it.hasNext()) if (same(it.next().getAsJsonObject().get(key), params.get(key))) it.remove();
        }
        if (spec.has("list")) {
            JsonArray target = arrayAt(result, str(spec, "listPath"));
            if (target != null) {
                for (JsonElement r : collection(str(spec, "list"))) target.add(r.deepCopy());
                JsonObject filter = spec.getAsJsonObject("filter");
                if (filter != null) {
                    Iterator<JsonElement> it = target.iterator();
                    while (it.hasNext()) {
                        JsonElement item = it.next();
                        for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                            JsonElement want = params.get(f.getValue().getAsString());
                            if (want != null && !(item.isJsonObject() && same(item.getAsJsonObject().get(f.getKey()), want))) {
                                it.remove();
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private void keep(String name, String key, JsonObject params, JsonObject set) {
        JsonObject rec = params.deepCopy();
        if (set != null)
            for (Map.Entry<String, JsonElement> s : set.entrySet())
                if (params.has(s.getValue().getAsString())) rec.add(s.getKey(), params.get(s.getValue().getAsString()));
        JsonArray coll = collection(name);
        if (key != null && rec.has(key)) {
            for (JsonElement old : coll) {
                if (same(old.getAsJsonObject().get(key), rec.get(key))) {
                    for (Map.Entry<String, JsonElement> e : rec.entrySet()) old.getAsJsonObject().add(e.getKey(), e.getValue());
                    return;
                }
            }
        }
        int id = nextIds.merge(name, 1, Integer::sum);
        if (!rec.has("ID")) rec.addProperty("ID", id);
        coll.add(rec);
    }

    private JsonArray collection(String name) {
        return collections.computeIfAbsent(name, n -> new JsonArray());
    }

    private static JsonArray arrayAt(JsonElement root, String path) {
        JsonElement at = root;
        if (path != null && !path.isEmpty()) {
            for (String p : path.split("\\.")) {
                if (at == null || !at.isJsonObject()) return null;
                at = at.getAsJsonObject().get(p);
            }
        }
        return at != null && at.isJsonArray() ? at.getAsJsonArray() : null;
    }

    private static boolean same(JsonElement a, JsonElement b) {
        if (a == null || b == null || a.isJsonNull() || b.isJsonNull()) return false;
        String sa = a.isJsonPrimitive() ? a.getAsString() : a.toString();
        String sb = b.isJsonPrimitive() ? b.getAsString() : b.toString();
        return sa.equals(sb);
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private JsonObject load(String name) throws IOException {
        File f = new File(dataDir, name);
        InputStream in = f.isFile() ? Files.newInputStream(f.toPath()) : StubServer.class.getResourceAsStream("/" + name);
        if (in == null) return null;
        try (InputStream s = in) {
            return JsonParser.parseString(new String(readAll(s), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    // ---- plumbing ----

    private static String error(String msg) {
        JsonObject o = new JsonObject();
        o.add("error", new JsonPrimitive(msg));
        return o.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
