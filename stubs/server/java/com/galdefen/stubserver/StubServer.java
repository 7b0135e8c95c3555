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
    private final Map<String, JsonArray> removed = new HashMap<>();
    private final Map<String, JsonElement> sessions = new HashMap<>();
    // Whether the last keep's key named a record already kept (for "again").
    private boolean keptBefore;
    private final Map<String, byte[]> sentFiles = new HashMap<>();
    // Paths of the picture addresses (data/self.json's hosts) answered as the stand-in's own (see selfAddresses).
    private final java.util.Set<String> selfPaths = new java.util.HashSet<>();

    private StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stub.data", "stubs/server/data"));
        // "kept.json": {"collection": [records]}: records held from the start, as if calls had kept them (so a user can withdraw them).
        JsonObject seeded = load("kept.json");
        if (seeded != null) for (Map.Entry<String, JsonElement> e : seeded.entrySet()) collection(e.getKey()).addAll(e.getValue().getAsJsonArray());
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
        // A method that two services share answers per service: data/soap/<Service>.<Method>.json (the service's
        // .asmx name, e.g. TaiwanLeave.GetLeaveApplicationTasks.json) before data/soap/<Method>.json.
        String service = ex.getRequestURI().getPath().replaceAll("^.*/", "").replaceAll("(?i)\\.asmx$", "");
        String file = "soap/" + service + "." + method + ".json";
        boolean own = new File(dataDir, file).isFile() || StubServer.class.getResource("/" + file) != null;
        JsonElement result = answer(own ? file : "soap/" + method + ".json", params);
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
        send(ex, 200, "text/xml; charset=utf-8", selfAddresses(xml));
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
        // A GET whose path names a file under data/files is answered with that file's bytes (e.g. an image the data names).
        File files = new File(dataDir, "files");
        File file = new File(files, route);
        if ("GET".equals(ex.getRequestMethod()) && file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) {
            String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
            byte[] bytes = Files.readAllBytes(file.toPath());
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            return;
        }
        // A GET of a file a call sent as Base64 text (see "bytes") is answered with those bytes.
        byte[] sent;
        synchronized (this) {
            sent = sentFiles.get(route);
        }
        // A picture address the stand-in answered (see selfAddresses) that no upload sent: the plain placeholder.
        if ("GET".equals(ex.getRequestMethod()) && sent == null && selfPath(route)) sent = Files.readAllBytes(new File(dataDir, str(load("self.json"), "placeholder")).toPath());
        if ("GET".equals(ex.getRequestMethod()) && sent != null) {
            String type = java.net.URLConnection.guessContentTypeFromName(route);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, sent.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(sent);
            }
            return;
        }
        JsonObject params = new JsonObject();
        addQuery(params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.contains("multipart/")) {
            addMultipart(params, text, type);
            // A file part's bytes are a parameter too, as Base64 text under "@bytes:" + its name (see "bytes").
            addFileBytes(params, body, type);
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
        // Request headers are parameters too, as "@name" (e.g. the account an upload call carries: "@account").
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
            if (!h.getValue().isEmpty()) params.addProperty("@" + h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
        JsonElement result = answer("rest/" + route.replace('/', '.') + ".json", params);
        if (result == null) {
            send(ex, 404, "application/json", error("no data file for route " + route));
            return;
        }
        keepSent(new Gson().toJson(result), params);
        // "raw": true answers a text result as it is (e.g. an HTML page), not as JSON text.
        if (result.isJsonPrimitive() && load("rest/" + route.replace('/', '.') + ".json").has("raw")) {
            send(ex, 200, "text/html; charset=utf-8", selfAddresses(result.getAsString()));
            return;
        }
        send(ex, 200, "application/json; charset=utf-8", selfAddresses(new Gson().toJson(result)));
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

    private static void addFileBytes(JsonObject params, byte[] body, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so the parts' bytes come back unchanged.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || headerParam(part.substring(0, split), "filename") == null) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.addProperty("@bytes:" + headerParam(part.substring(0, split), "name"),
                    java.util.Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.ISO_8859_1)));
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
        // "session": a parameter (e.g. the "@account" header of uploads) is remembered when a call sends it; a call
        // of a file with the same key that does not send it gets the last value (the phone's signed-in account).
        if (spec.has("session")) {
            String name = str(spec, "session");
            if (params.has(name)) sessions.put(name, params.get(name));
            else if (sessions.containsKey(name)) params.add(name, sessions.get(name));
        }
        // "json" names parameters whose text is JSON: they are read as JSON for the filters too (e.g. a list of regions).
        if (spec.has("json"))
            for (JsonElement j : spec.getAsJsonArray("json"))
                if (params.has(j.getAsString()) && params.get(j.getAsString()).isJsonPrimitive())
                    try {
                        params.add(j.getAsString(), JsonParser.parseString(params.get(j.getAsString()).getAsString()));
                    } catch (RuntimeException ignored) {
                        // not JSON: stays text
                    }
        // "unwrap": a parameter holding a JSON object (e.g. an OData body {"d": {...}}): its fields become parameters
        // of their own (a field the call also sends at the top stays as sent).
        if (spec.has("unwrap") && params.has(str(spec, "unwrap")) && params.get(str(spec, "unwrap")).isJsonObject())
            for (Map.Entry<String, JsonElement> e : params.getAsJsonObject(str(spec, "unwrap")).entrySet())
                if (!params.has(e.getKey())) params.add(e.getKey(), e.getValue().deepCopy());
        JsonElement result = spec.has("result") ? spec.get("result").deepCopy() : new JsonObject();
        // "odata": the parameter holding an OData $filter, e.g. "(strState eq 'KA,' and strFrom eq datetime'2024-06-01T00:00:00')":
        // each "name eq 'value'" in it becomes a parameter of its own (two quotes in a value stand for one).
        if (spec.has("odata") && params.has(str(spec, "odata"))) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\s+eq\\s+(?:datetime)?'((?:[^']|'')*)'").matcher(text(params.get(str(spec, "odata"))));
            while (m.find()) if (!params.has(m.group(1))) params.addProperty(m.group(1), m.group(2).replace("''", "'"));
        }
        // "des": {"param": "key"}: the parameter comes DES-encrypted (CBC, the key's first 8 bytes as IV, Base64) and is
        // read as the server reads it, with its key (e.g. a password); text that key does not decrypt stays as sent.
        JsonObject des = spec.getAsJsonObject("des");
        if (des != null)
            for (Map.Entry<String, JsonElement> d : des.entrySet())
                if (params.has(d.getKey()))
                    try {
                        byte[] k = d.getValue().getAsString().getBytes(StandardCharsets.UTF_8);
                        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DES/CBC/PKCS5Padding");
                        c.init(javax.crypto.Cipher.DECRYPT_MODE, javax.crypto.SecretKeyFactory.getInstance("DES")
                                .generateSecret(new javax.crypto.spec.DESKeySpec(k)), new javax.crypto.spec.IvParameterSpec(k, 0, 8));
                        params.addProperty(d.getKey(), new String(c.doFinal(java.util.Base64.getDecoder().decode(text(params.get(d.getKey())))), StandardCharsets.UTF_8));
                    } catch (Exception ignored) {
                        // not encrypted with that key: left as sent
                    }
        // "via": [{"collection": c, "when": {"recordField": "text with {param}s"}, "then": {"param": "text with {recordField}s"}}]:
        // the first entry that a kept record of c meets (it holds every "when" value) sets the call's "then" parameters
        // from that record before the cases (e.g. a social account bound to a phone signs in as that phone).
        JsonArray via = spec.getAsJsonArray("via");
        if (via != null)
            viaLoop:
            for (JsonElement v : via) {
                JsonObject e = v.getAsJsonObject();
                for (JsonElement r : collection(str(e, "collection"))) {
                    boolean match = true;
                    for (Map.Entry<String, JsonElement> w : e.getAsJsonObject("when").entrySet()) {
                        String want = fill(w.getValue().getAsString(), params);
                        match &= want != null && r.getAsJsonObject().has(w.getKey()) && want.equals(text(r.getAsJsonObject().get(w.getKey())));
                    }
                    if (match) {
                        for (Map.Entry<String, JsonElement> t : e.getAsJsonObject("then").entrySet())
                            if (fill(t.getValue().getAsString(), r.getAsJsonObject()) != null)
                                params.addProperty(t.getKey(), fill(t.getValue().getAsString(), r.getAsJsonObject()));
                        break viaLoop;
                    }
                }
            }
        // "derive": {"param": {"fromParam": {"value": "derived"}}}: a parameter the call does not send is
        // filled from another one through a table (e.g. the account and country of the applicant a create names).
        JsonObject derive = spec.getAsJsonObject("derive");
        if (derive != null)
            for (Map.Entry<String, JsonElement> d : derive.entrySet())
                for (Map.Entry<String, JsonElement> from : d.getValue().getAsJsonObject().entrySet()) {
                    JsonElement value = from.getValue().getAsJsonObject().get(text(params.get(from.getKey())));
                    if (!params.has(d.getKey()) && value != null) params.add(d.getKey(), value.deepCopy());
                }
        // "clock": {"param": ["timeParam", "pattern"]}: the call gets a parameter that is the time the call sends
        // (milliseconds, e.g. System.currentTimeMillis(); not sent: now) in that pattern, e.g. "a" for AM or PM.
        JsonObject clock = spec.getAsJsonObject("clock");
        if (clock != null)
            for (Map.Entry<String, JsonElement> c : clock.entrySet()) {
                String sentTime = text(params.get(c.getValue().getAsJsonArray().get(0).getAsString())).trim();
                java.time.Instant at = sentTime.matches("\\d+") ? java.time.Instant.ofEpochMilli(Long.parseLong(sentTime)) : java.time.Instant.now();
                params.addProperty(c.getKey(), java.time.format.DateTimeFormatter.ofPattern(c.getValue().getAsJsonArray().get(1).getAsString(), java.util.Locale.ROOT)
                        .format(at.atZone(java.time.ZoneId.systemDefault())));
            }
        // "cases": [{"when": {"param": value}, "result": ...}]: the first case whose "when" values all
        // equal the call's parameters answers instead of "result" (e.g. a sign-in of a known user).
        if (spec.has("cases")) {
            for (JsonElement c : spec.getAsJsonArray("cases")) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> w : c.getAsJsonObject().getAsJsonObject("when").entrySet())
                    // null: the call does not send that parameter.
                    match &= w.getValue().isJsonNull() ? !params.has(w.getKey()) : same(params.get(w.getKey()), w.getValue());
                if (match) {
                    // A case's other keys (keep, range...) apply instead of the file's, e.g. only a right code keeps.
                    for (Map.Entry<String, JsonElement> k : c.getAsJsonObject().entrySet())
                        if (!k.getKey().equals("when")) spec.add(k.getKey(), k.getValue().deepCopy());
                    if (c.getAsJsonObject().has("result")) result = c.getAsJsonObject().get("result").deepCopy();
                    break;
                }
            }
        }
        // "years": true: "{Y}", "{Y-1}", "{Y-2}"... in the answer become this year and the ones before.
        if (spec.has("years")) result = JsonParser.parseString(dated(result.toString(), 'Y'));
        // "months": true: "{M}" in the answer becomes this month's number (1 to 12), "{M+1}" the next one (1 after 12),
        // "{M-5}" the one five months before.
        if (spec.has("months")) result = JsonParser.parseString(dated(result.toString(), 'M'));
        // "rows": another data file (e.g. "soap/GetNotificationList.json"): its answer to the same parameters is the
        // result this file's keys then work on (e.g. a count of that list's unread items).
        if (spec.has("rows")) result = answer(str(spec, "rows"), params);
        // "today": true: "{TODAY}" in the answer becomes today's date, "yyyy-MM-dd" (e.g. a daily report that opens on it).
        if (spec.has("today"))
            result = JsonParser.parseString(result.toString().replace("{TODAY}", java.time.LocalDate.now().toString()));
        String key = str(spec, "key");
        // "param": the request parameter that holds the key value, when it is named otherwise.
        String param = spec.has("param") ? str(spec, "param") : key;
        // "param" with "{name}"s: the key value is that text filled from the call's parameters, e.g.
        // "{recipeId}|{userAccount}" keeps one record per recipe and user (a parameter missing: no key).
        if (param != null && param.contains("{")) {
            String filled = fill(param, params);
            if (filled != null) params.addProperty(param, filled);
        }
        if (spec.has("keep")) {
            // "{ID}" in the answer becomes the kept record's number (e.g. "SO-MY-{ID}" for a new order).
            keptBefore = false;
            String id = keep(spec, key, param, params);
            if (id != null) result = JsonParser.parseString(result.toString().replace("{ID}", id));
            // "also": more keep specs run on the same call (e.g. a new order's lines); "{ID}" in them, and in
            // the parameters, is this record's number.
            if (id != null && spec.has("also"))
                for (JsonElement a : spec.getAsJsonArray("also")) {
                    JsonObject more = JsonParser.parseString(a.toString().replace("{ID}", id)).getAsJsonObject();
                    JsonObject given = JsonParser.parseString(params.toString().replace("{ID}", id)).getAsJsonObject();
                    keep(more, str(more, "key"), more.has("param") ? str(more, "param") : str(more, "key"), given);
                }
        }
        // "fill": true: each "{param}" in the answer becomes the text of that parameter, when the call sends it
        // (e.g. an upload answers the file's own name, a stand-in translation the text it does not know).
        if (spec.has("fill")) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^{}\"]+)}").matcher(result.toString());
            StringBuffer filled = new StringBuffer();
            while (m.find()) {
                String v = params.has(m.group(1)) ? new Gson().toJson(text(params.get(m.group(1)))) : null;
                m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(v == null ? m.group() : v.substring(1, v.length() - 1)));
            }
            m.appendTail(filled);
            result = JsonParser.parseString(filled.toString());
        }
        if (spec.has("remove") && key != null && params.has(param)) {
            // An array parameter (e.g. a string[] of ids) removes every record it names.
            JsonArray values = new JsonArray();
            if (params.get(param).isJsonArray()) values.addAll(params.get(param).getAsJsonArray());
            // "split": a text parameter holding the separator (e.g. "R101, R103") removes each of its parts.
            // "split" with a "{name}" key (e.g. "{RecipeIds}|{userAccount}"): the key is filled once per part of the first param it names.
            else if (spec.has("split") && str(spec, "param").contains("{")) {
                String first = param.substring(param.indexOf('{') + 1, param.indexOf('}'));
                for (String v : text(params.get(first)).split(java.util.regex.Pattern.quote(str(spec, "split")))) {
                    JsonObject one = params.deepCopy();
                    one.addProperty(first, v.trim());
                    if (!v.trim().isEmpty()) values.add(fill(param, one));
                }
            } else if (spec.has("split")) {
                for (String v : params.get(param).getAsString().split(java.util.regex.Pattern.quote(str(spec, "split"))))
                    if (!v.trim().isEmpty()) values.add(v.trim());
            } else values.add(params.get(param));
            for (JsonElement v : values) {
                Iterator<JsonElement> it = collection(str(spec, "remove")).iterator();
                while (it.hasNext()) if (same(it.next().getAsJsonObject().get(key), v)) it.remove();
                removed.computeIfAbsent(str(spec, "remove"), n -> new JsonArray()).add(v);
            }
        }
        delete(spec, params);
        // "again": with keep and key, the answer when the call's key named a record already kept (e.g. a
        // first-login-of-the-day bonus asked for twice the same day).
        if (keptBefore && spec.has("keep") && spec.has("again")) result = spec.get("again").deepCopy();
        // "update": {"collection": c, "when": {"field": value}, "values": {"field": value}}: the kept
        // records of c that hold all the "when" values get the "values" (e.g. a submit turns drafts
        // into submitted plans).
        JsonObject update = spec.getAsJsonObject("update");
        if (update != null) {
            for (JsonElement r : collection(str(update, "collection"))) {
                boolean match = true;
                if (update.has("when"))
                    for (Map.Entry<String, JsonElement> w : update.getAsJsonObject("when").entrySet())
                        match &= same(r.getAsJsonObject().get(w.getKey()), fill(w.getValue(), params));
                // "where": {"field": "param"}: only the records whose field equals the param; "month": {"field":
                // "param"}: only those whose date field lies in the month of the param's date.
                match &= fieldsEqualParams(r, update, "where", params);
                if (update.has("month"))
                    for (Map.Entry<String, JsonElement> w : update.getAsJsonObject("month").entrySet())
                        match &= inMonth(r.getAsJsonObject().get(w.getKey()), params.get(w.getValue().getAsString()));
                if (match)
                    for (Map.Entry<String, JsonElement> v : update.getAsJsonObject("values").entrySet())
                        r.getAsJsonObject().add(v.getKey(), v.getValue().deepCopy());
                if (match) log(spec, r.getAsJsonObject(), params);
            }
        }
        JsonArray target = arrayAt(result, str(spec, "listPath"));
        // "list" may name several collections (e.g. ["drafts", "published"]): the kept records of each, in turn.
        JsonArray lists = new JsonArray();
        if (spec.has("list") && spec.get("list").isJsonArray()) lists.addAll(spec.getAsJsonArray("list"));
        else if (spec.has("list")) lists.add(spec.get("list"));
        for (JsonElement listName : lists) if (target != null) {
            String list = listName.getAsString();
            for (JsonElement r : collection(list)) {
                // "listWhere": {"field": "text with {param}s"}: only the kept records whose field (a date, normalised as
                // for "starts") starts with the filled text are listed (e.g. the targets of the month asked for).
                if (spec.has("listWhere") && !startsAll(r, spec.getAsJsonObject("listWhere"), params)) continue;
                // "merge": with key, a kept record updates the result row holding the same key
                // instead of being added (e.g. a saved target fills in that customer's row).
                JsonObject row = null;
                if (spec.has("merge") && key != null)
                    for (JsonElement t : target)
                        if (t.isJsonObject() && same(t.getAsJsonObject().get(key), r.getAsJsonObject().get(key))) row = t.getAsJsonObject();
                if (row == null) target.add(r.deepCopy());
                else for (Map.Entry<String, JsonElement> e : r.getAsJsonObject().entrySet()) row.add(e.getKey(), e.getValue().deepCopy());
            }
            // With "key", the file's own rows whose key a remove call named are left out too.
            JsonArray gone = removed.get(list);
            // "keepRemoved": true: they stay (e.g. a detail call answers a recipe recalled from the lists).
            if (key != null && gone != null && !spec.has("keepRemoved")) {
                Iterator<JsonElement> it = target.iterator();
                while (it.hasNext()) {
                    JsonElement item = it.next();
                    for (JsonElement g : gone) {
                        if (item.isJsonObject() && same(item.getAsJsonObject().get(key), g)) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
        // "tally": [{"field": f, "file": "soap/X.json", "when": {"itemField": value}}]: each item holding the "when"
        // values gets as f the number of items that file answers the same call (e.g. a tile's badge: the user's
        // tickets still waiting, handled ones left out).
        for (JsonObject tally : objects(spec, "tally")) if (target != null) {
            Iterator<JsonElement> items = target.iterator();
            while (items.hasNext()) {
                JsonElement item = items.next();
                boolean match = item.isJsonObject();
                // a "{param}" "when" value is the call's parameter (e.g. "{strAccountNo}": the caller's own row)
                if (match && tally.has("when"))
                    for (Map.Entry<String, JsonElement> w : tally.getAsJsonObject("when").entrySet())
                        match &= same(item.getAsJsonObject().get(w.getKey()), fill(w.getValue(), params));
                if (!match) continue;
                // "as": {"param": "text with {param}s"}: that file is asked with these parameters too (e.g. "userAccount" as the
                // call's "owner"); a {name} the call does not send is the item's field (e.g. "{Date}-01": the row's own month).
                JsonObject known = item.getAsJsonObject().deepCopy(), asked = params.deepCopy();
                for (Map.Entry<String, JsonElement> p : params.entrySet()) known.add(p.getKey(), p.getValue());
                if (tally.has("as"))
                    for (Map.Entry<String, JsonElement> a : tally.getAsJsonObject("as").entrySet())
                        if (fill(a.getValue().getAsString(), known) != null) asked.addProperty(a.getKey(), fill(a.getValue().getAsString(), known));
                JsonElement got = answer(str(tally, "file"), asked);
                JsonArray tallied = arrayAt(got, str(load(str(tally, "file")), "listPath"));
                // with "sum": a file that answers one object (a count, e.g. "total"'s) is its one item (a screen's own badge)
                if (tallied == null && tally.has("sum") && got != null && got.isJsonObject()) (tallied = new JsonArray()).add(got);
                // "in": the answer's items are groups holding their items as JSON text in that field: those are counted.
                // "sum": a field of those items: the sum of its numbers instead of their number (e.g. a tile's badge
                // adding up the counts of the task list's rows, or a month's sales amounts, decimals kept).
                java.math.BigDecimal n = java.math.BigDecimal.ZERO;
                for (JsonElement t : tallied == null ? new JsonArray() : tallied)
                    n = n.add(tally.has("in") ? new java.math.BigDecimal(JsonParser.parseString(text(t.getAsJsonObject().get(str(tally, "in")))).getAsJsonArray().size())
                            : tally.has("sum") ? new java.math.BigDecimal(text(t.getAsJsonObject().get(str(tally, "sum"))).trim()) : java.math.BigDecimal.ONE);
                // "max": a field of those items: f becomes the greatest of their values in it instead (numbers by value, else
                // as text, e.g. a customer's latest survey date).
                String most = null;
                for (JsonElement t : tallied == null || !tally.has("max") ? new JsonArray() : tallied) {
                    String v = text(t.getAsJsonObject().get(str(tally, "max"))).trim();
                    if (most == null || order(v, most) > 0) most = v;
                }
                // "none": what f becomes when that file answers no items (e.g. "": no sales that month), instead of 0.
                boolean none = tallied == null || tallied.size() == 0;
                item.getAsJsonObject().addProperty(str(tally, "field"), none && tally.has("none") ? text(tally.get("none"))
                        : most != null ? most : n.stripTrailingZeros().toPlainString());
            }
            // "drop": true: then the items whose f counts 0 are left out (e.g. a task row with nothing left to do).
            for (Iterator<JsonElement> it = target.iterator(); tally.has("drop") && it.hasNext(); )
                if ("0".equals(text(it.next().getAsJsonObject().get(str(tally, "field"))))) it.remove();
        }
        // "count": {"field": f, "collection": c, "key": k}: each item's f is its own number plus the kept
        // records of c whose k equals the item's k (e.g. likes kept by a like call); "by": the records' field
        // compared with the item's k, when named otherwise; "when": {"field": value}: only records holding those
        // values count ("{param}": the call's parameter), e.g. a document's views and shares apart; an array:
        // several counts. "counts": the same, the number written as text.
        for (String countKey : new String[]{"count", "counts"})
            for (JsonObject count : objects(spec, countKey)) if (target != null) {
                String by = count.has("by") ? str(count, "by") : str(count, "key");
                for (JsonElement item : target) {
                    if (!item.isJsonObject()) continue;
                    JsonObject o = item.getAsJsonObject();
                    int n = 0;
                    for (JsonElement r : collection(str(count, "collection"))) {
                        boolean match = same(r.getAsJsonObject().get(by), o.get(str(count, "key")));
                        if (count.has("when"))
                            for (Map.Entry<String, JsonElement> w : count.getAsJsonObject("when").entrySet())
                                match &= same(r.getAsJsonObject().get(w.getKey()), fill(w.getValue(), params));
                        if (match) n++;
                    }
                    long sum = number(o.get(str(count, "field"))) + n;
                    if (countKey.equals("count")) o.addProperty(str(count, "field"), sum);
                    else o.addProperty(str(count, "field"), "" + sum);
                }
            }
        // "mark": {"field": f, "collection": c, "key": k, "when": {"recordField": "param"}}: each item's f becomes
        // "Y" when c holds a kept record with the item's k whose "when" fields equal the call's params (e.g. liked by me);
        // an array: several marks.
        for (JsonObject mark : objects(spec, "mark")) if (target != null) {
            for (JsonElement item : target) {
                if (!item.isJsonObject()) continue;
                for (JsonElement r : collection(str(mark, "collection"))) {
                    boolean match = same(r.getAsJsonObject().get(str(mark, "key")), item.getAsJsonObject().get(str(mark, "key")));
                    match &= fieldsEqualParams(r, mark, "when", params);
                    if (match) item.getAsJsonObject().addProperty(str(mark, "field"), "Y");
                }
            }
        }
        // "only": {"field": value}: after the marks, only the items holding these values stay (e.g. the recipes a user's kept favourites mark).
        JsonObject only = spec.getAsJsonObject("only");
        if (target != null && only != null) {
            Iterator<JsonElement> it = target.iterator();
            while (it.hasNext()) {
                JsonElement item = it.next();
                for (Map.Entry<String, JsonElement> o : only.entrySet())
                    if (!(item.isJsonObject() && same(item.getAsJsonObject().get(o.getKey()), o.getValue()))) {
                        it.remove();
                        break;
                    }
            }
        }
        // "gather": {"field": f, "collection": c, "key": k}: each item's f (a JSON array as text, e.g. an entry's
        // images) becomes its own items plus the kept records of c whose k equals the item's k (e.g. uploaded photos).
        JsonObject gather = spec.getAsJsonObject("gather");
        if (target != null && gather != null) {
            for (JsonElement item : target) {
                if (!item.isJsonObject()) continue;
                JsonObject o = item.getAsJsonObject();
                JsonArray all = new JsonArray();
                try {
                    JsonElement own = JsonParser.parseString(text(o.get(str(gather, "field"))));
                    if (own.isJsonArray()) all.addAll(own.getAsJsonArray());
                } catch (RuntimeException ignored) {
                    // not a JSON array: none of its own
                }
                for (JsonElement r : collection(str(gather, "collection")))
                    if (same(r.getAsJsonObject().get(str(gather, "key")), o.get(str(gather, "key")))) all.add(r.deepCopy());
                o.addProperty(str(gather, "field"), all.size() == 0 ? "" : all.toString());
            }
        }
        // "plus": {"field": f, "collection": c, "value": v, "when": {"recordField": "param"}, "key": {"recordField":
        // "itemField"}, "minus": true}: f (of each result item, or of the answer object) becomes its own number
        // plus (minus) the sum of v over the kept records of c that hold the call's params ("when") and the
        // item's fields ("key"), e.g. points left after the gifts exchanged, a gift's stock after them; an array:
        // several sums.
        JsonArray pluses = new JsonArray();
        if (spec.has("plus") && spec.get("plus").isJsonArray()) pluses.addAll(spec.getAsJsonArray("plus"));
        else if (spec.has("plus")) pluses.add(spec.get("plus"));
        for (JsonElement sumSpec : pluses) {
            JsonObject sum = sumSpec.getAsJsonObject();
            JsonArray items = target;
            if (items == null && result.isJsonObject()) {
                items = new JsonArray();
                items.add(result);
            }
            for (JsonElement item : items == null ? new JsonArray() : items) {
                if (!item.isJsonObject()) continue;
                JsonObject o = item.getAsJsonObject();
                long total = 0;
                for (JsonElement r : collection(str(sum, "collection"))) {
                    boolean match = true;
                    match &= fieldsEqualParams(r, sum, "when", params);
                    if (sum.has("key"))
                        for (Map.Entry<String, JsonElement> k : sum.getAsJsonObject("key").entrySet())
                            match &= same(r.getAsJsonObject().get(k.getKey()), o.get(k.getValue().getAsString()));
                    if (match) total += number(r.getAsJsonObject().get(str(sum, "value")));
                }
                long own = number(o.get(str(sum, "field")));
                o.addProperty(str(sum, "field"), "" + (sum.has("minus") && sum.get("minus").getAsBoolean() ? own - total : own + total));
            }
        }
        // "without": {"file": f, "key": k, "where": {"field": "param"}}: the items whose k a row of f's answer (to the
        // same parameters) holds, of the rows whose fields equal those params, are left out (e.g. entries not yet read).
        JsonObject without = spec.getAsJsonObject("without");
        if (target != null && without != null) {
            JsonArray other = arrayAt(answer(str(without, "file"), params), null);
            Iterator<JsonElement> it = target.iterator();
            while (it.hasNext()) {
                JsonElement item = it.next();
                for (JsonElement r : other == null ? new JsonArray() : other) {
                    boolean match = r.isJsonObject() && item.isJsonObject()
                            && same(r.getAsJsonObject().get(str(without, "key")), item.getAsJsonObject().get(str(without, "key")));
                    match &= fieldsEqualParams(r, without, "where", params);
                    if (match) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        JsonObject filter = spec.getAsJsonObject("filter");
        if (target != null && filter != null) {
            Iterator<JsonElement> it = target.iterator();
            while (it.hasNext()) {
                JsonElement item = it.next();
                for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                    JsonElement want = params.get(f.getValue().getAsString());
                    // "all": parameter values that mean no filter (e.g. ["0", "All"] for every type or region).
                    if (want != null && want.isJsonPrimitive() && spec.has("all") && spec.getAsJsonArray("all").contains(want)) want = null;
                    // "split": a separator; a text parameter holding it (e.g. "A$B") filters as an array.
                    if (want != null && want.isJsonPrimitive() && spec.has("split")) {
                        JsonArray parts = new JsonArray();
                        for (String v : want.getAsString().split(java.util.regex.Pattern.quote(str(spec, "split")), -1))
                            parts.add(v);
                        want = parts;
                    }
                    if (want != null && want.isJsonArray()) {
                        // An array parameter keeps the items whose field equals any of its non-empty
                        // entries (none given: no filter).
                        boolean given = false, hit = false;
                        for (JsonElement w : want.getAsJsonArray()) {
                            if (w.isJsonPrimitive() && !w.getAsString().isEmpty()) {
                                given = true;
                                hit |= item.isJsonObject() && same(item.getAsJsonObject().get(f.getKey()), w);
                            }
                        }
                        if (given && !hit) {
                            it.remove();
                            break;
                        }
                    } else if (want != null && !(item.isJsonObject() && same(item.getAsJsonObject().get(f.getKey()), want))) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        // "contains": {"field": "param"}: only the items whose field holds the param's text, any case
        // (a keyword search); "A|B" as the field: either field.
        JsonObject contains = spec.getAsJsonObject("contains");
        if (target != null && contains != null) {
            for (Map.Entry<String, JsonElement> c : contains.entrySet()) {
                JsonElement want = params.get(c.getValue().getAsString());
                if (want == null || !want.isJsonPrimitive() || want.getAsString().trim().isEmpty()) continue;
                String w = want.getAsString().trim().toLowerCase(java.util.Locale.ROOT);
                Iterator<JsonElement> it = target.iterator();
                while (it.hasNext()) {
                    JsonElement item = it.next();
                    boolean hit = false;
                    for (String f : c.getKey().split("\\|"))
                        hit |= item.isJsonObject() && text(item.getAsJsonObject().get(f)).toLowerCase(java.util.Locale.ROOT).contains(w);
                    if (!hit) it.remove();
                }
            }
        }
        // "range": {"field": ["fromParam", "toParam"]}: only the items whose date field lies from one to the
        // other, both days included (a param not sent or empty leaves that end open).
        JsonObject range = spec.getAsJsonObject("range");
        if (target != null && range != null) {
            for (Map.Entry<String, JsonElement> r : range.entrySet()) {
                String from = day(text(params.get(r.getValue().getAsJsonArray().get(0).getAsString())));
                String to = day(text(params.get(r.getValue().getAsJsonArray().get(1).getAsString())));
                Iterator<JsonElement> it = target.iterator();
                while (it.hasNext()) {
                    JsonElement item = it.next();
                    String d = item.isJsonObject() ? day(text(item.getAsJsonObject().get(r.getKey()))) : "";
                    // a month as the end ("2025-03") takes in its days
                    if ((!from.isEmpty() && d.compareTo(from) < 0) || (!to.isEmpty() && d.compareTo(to) > 0 && !d.startsWith(to))) it.remove();
                }
            }
        }
        // "starts": {"field": "text with {param}s"}: only the items whose field (a date, or any text) starts
        // with the filled text, e.g. "{strYear}-{strMonth}" for one month (a param missing: no filter).
        JsonObject starts = spec.getAsJsonObject("starts");
        if (target != null && starts != null) {
            Iterator<JsonElement> it = target.iterator();
            while (it.hasNext()) if (!startsAll(it.next(), starts, params)) it.remove();
        }
        // "month": {"field": "param"}: only the items whose date field lies in the month of the param's date (e.g. a
        // month screen sends one day of it; a param not sent: no filter).
        JsonObject month = spec.getAsJsonObject("month");
        if (target != null && month != null) {
            for (Map.Entry<String, JsonElement> mo : month.entrySet()) {
                if (day(text(params.get(mo.getValue().getAsString()))).length() < 7) continue;
                Iterator<JsonElement> it = target.iterator();
                while (it.hasNext()) {
                    JsonElement item = it.next();
                    if (!(item.isJsonObject() && inMonth(item.getAsJsonObject().get(mo.getKey()), params.get(mo.getValue().getAsString())))) it.remove();
                }
            }
        }
        // "copy": {"field": "other"}: after the filters, each item's field takes its other field's value (e.g. a
        // segment report answers each row's segment as the category the chart reads); none there: the field goes.
        JsonObject copy = spec.getAsJsonObject("copy");
        if (target != null && copy != null)
            for (JsonElement item : target)
                for (Map.Entry<String, JsonElement> c : copy.entrySet()) {
                    if (!item.isJsonObject()) continue;
                    JsonElement v = item.getAsJsonObject().get(c.getValue().getAsString());
                    if (v == null) item.getAsJsonObject().remove(c.getKey());
                    else item.getAsJsonObject().add(c.getKey(), v.deepCopy());
                }
        // "sum": {"by": f, "field": q}: after the filters, the items are gathered by their f value (fields joined by
        // "|": by all of them), in first-seen order, into the first of each with q ("A|B": each) the sum of theirs;
        // "count": a field that becomes the number of items gathered (e.g. each recommender's recommendations).
        JsonObject sum = spec.getAsJsonObject("sum");
        if (target != null && sum != null) {
            Map<String, JsonObject> sums = new java.util.LinkedHashMap<>();
            String[] fields = sum.has("field") ? str(sum, "field").split("\\|") : new String[0];
            for (JsonElement item : target) {
                if (!item.isJsonObject()) continue;
                StringBuilder by = new StringBuilder();
                for (String f : str(sum, "by").split("\\|")) by.append(text(item.getAsJsonObject().get(f))).append('|');
                JsonObject first = sums.computeIfAbsent(by.toString(), n -> {
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    for (String q : fields) o.addProperty(q, "0");
                    if (sum.has("count")) o.addProperty(str(sum, "count"), "0");
                    return o;
                });
                if (sum.has("count")) first.addProperty(str(sum, "count"), String.valueOf(Integer.parseInt(str(first, str(sum, "count"))) + 1));
                for (String q : fields)
                    try {
                        first.addProperty(q, new java.math.BigDecimal(text(first.get(q)))
                                .add(new java.math.BigDecimal(text(item.getAsJsonObject().get(q)).trim()))
                                .stripTrailingZeros().toPlainString());
                    } catch (NumberFormatException ignored) {
                        // not a number: not added
                    }
            }
            while (target.size() > 0) target.remove(0);
            for (JsonObject o : sums.values()) target.add(o);
        }
        // "grid": {"by": {"field": [values]}, "zero": {"field": value}}: after the sum, one item per combination of the
        // values (the first field outermost, in the lists' order): the first item holding them, else a new one holding
        // them and the "zero" values; items off the grid go, and when none is on it the answer stays empty. "{Y-1}",
        // "{M-5}" in the values are dates as for "years" and "months" (e.g. each year's last six months, 0 where none).
        JsonObject grid = spec.getAsJsonObject("grid");
        if (target != null && grid != null) {
            java.util.List<JsonObject> cells = new java.util.ArrayList<>();
            cells.add(new JsonObject());
            for (Map.Entry<String, JsonElement> f : grid.getAsJsonObject("by").entrySet()) {
                java.util.List<JsonObject> more = new java.util.ArrayList<>();
                for (JsonObject c : cells)
                    for (JsonElement v : f.getValue().getAsJsonArray()) {
                        JsonObject cell = c.deepCopy();
                        cell.addProperty(f.getKey(), dated(dated(v.getAsString(), 'Y'), 'M'));
                        more.add(cell);
                    }
                cells = more;
            }
            JsonArray framed = new JsonArray();
            boolean any = false;
            for (JsonObject cell : cells) {
                JsonObject found = null;
                for (JsonElement item : target) {
                    boolean match = found == null && item.isJsonObject();
                    for (Map.Entry<String, JsonElement> f : cell.entrySet()) match &= same(item.getAsJsonObject().get(f.getKey()), f.getValue());
                    if (match) found = item.getAsJsonObject();
                }
                any |= found != null;
                if (found == null) {
                    found = cell.deepCopy();
                    if (grid.has("zero"))
                        for (Map.Entry<String, JsonElement> z : grid.getAsJsonObject("zero").entrySet()) found.add(z.getKey(), z.getValue().deepCopy());
                }
                framed.add(found);
            }
            while (target.size() > 0) target.remove(0);
            if (any) target.addAll(framed);
        }
        // "sort": {"by": f, "desc": true, "top": n}: the items in the order of their f (numbers by value, else as text; "desc": the
        // highest first), items with the same f staying in their order (e.g. a ranking by the recipes counted).
        JsonObject sort = spec.getAsJsonObject("sort");
        if (target != null && sort != null) {
            java.util.List<JsonElement> items = new java.util.ArrayList<>();
            target.forEach(items::add);
            java.util.Comparator<JsonElement> order = (a, b) -> {
                String x = a.isJsonObject() ? text(a.getAsJsonObject().get(str(sort, "by"))).trim() : "";
                String y = b.isJsonObject() ? text(b.getAsJsonObject().get(str(sort, "by"))).trim() : "";
                return order(x, y);
            };
            items.sort(sort.has("desc") && sort.get("desc").getAsBoolean() ? order.reversed() : order);
            while (target.size() > 0) target.remove(0);
            // "top": n: only the first n stay (e.g. a top five)
            items.stream().limit(sort.has("top") ? sort.get("top").getAsInt() : items.size()).forEach(target::add);
        }
        // "page": {"start": p, "size": q}: only the items from index p (a parameter) on, q (a
        // parameter, or a number: a page size the app does not send) of them, stay.
        JsonObject page = spec.getAsJsonObject("page");
        JsonElement size = page == null ? null : page.get("size");
        boolean fixed = size != null && size.getAsJsonPrimitive().isNumber();
        if (target != null && page != null && params.has(str(page, page.has("number") ? "number" : "start")) && (fixed || params.has(size.getAsString()))) {
            int per = fixed ? size.getAsInt() : (int) number(params.get(size.getAsString()));
            // "number" instead of "start": the parameter is a page number counted from 1.
            int start = (int) (page.has("number") ? (number(params.get(str(page, "number"))) - 1) * per : number(params.get(str(page, "start"))));
            JsonArray slice = new JsonArray();
            for (int i = Math.max(0, start); i < Math.min(target.size(), start + per); i++) slice.add(target.get(i));
            while (target.size() > 0) target.remove(0);
            target.addAll(slice);
        }
        // "group": {"by": f, "into": d}: the result array's items are gathered by their f value, in
        // first-seen order, into items {f: value, d: "JSON text of that value's items"}.
        JsonObject group = spec.getAsJsonObject("group");
        if (target != null && group != null) {
            Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
            for (JsonElement item : target) {
                JsonElement by = item.getAsJsonObject().get(str(group, "by"));
                groups.computeIfAbsent(by == null ? "" : by.getAsString(), n -> new JsonArray()).add(item);
            }
            while (target.size() > 0) target.remove(0);
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty(str(group, "by"), g.getKey());
                item.addProperty(str(group, "into"), g.getValue().toString());
                target.add(item);
            }
        }
        // "total": {"field": f, "when": {"field": value}}: the answer becomes {f: the number of items, after the
        // filters, that hold all the "when" values} (e.g. a count of unread notifications).
        JsonObject total = spec.getAsJsonObject("total");
        if (target != null && total != null) {
            int n = 0;
            for (JsonElement item : target) {
                boolean match = item.isJsonObject();
                if (match && total.has("when"))
                    for (Map.Entry<String, JsonElement> w : total.getAsJsonObject("when").entrySet())
                        match &= same(item.getAsJsonObject().get(w.getKey()), w.getValue());
                if (match) n++;
            }
            JsonObject counted = new JsonObject();
            counted.addProperty(str(total, "field"), String.valueOf(n));
            return counted;
        }
        // "none" without "one": when the filters leave the array (at listPath, or the whole answer) empty, the whole
        // answer is "none" (e.g. null: a report whose caller reads the first row answers nothing when no row matches).
        if (target != null && !spec.has("one") && spec.has("none") && target.size() == 0) return spec.get("none").deepCopy();
        // "one": true: the array (at listPath, or the whole answer) becomes its first item, after the filters:
        // a detail call answers the record asked for; none left: "none" (default null).
        if (target != null && spec.has("one")) {
            JsonElement first = target.size() > 0 ? target.get(0) : spec.has("none") ? spec.get("none").deepCopy() : com.google.gson.JsonNull.INSTANCE;
            // "pick": with one, the answer is that field of the record (e.g. a recipe's steps); none: "none".
            if (spec.has("pick") && target.size() > 0)
                first = first.isJsonObject() && first.getAsJsonObject().has(str(spec, "pick")) ? first.getAsJsonObject().get(str(spec, "pick"))
                        : spec.has("none") ? spec.get("none").deepCopy() : com.google.gson.JsonNull.INSTANCE;
            String path = str(spec, "listPath");
            if (path == null || path.isEmpty()) return first;
            JsonObject parent = result.getAsJsonObject();
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) parent = parent.getAsJsonObject(parts[i]);
            parent.add(parts[parts.length - 1], first);
        }
        return result;
    }

    /** The text with "{Y}" (unit 'Y') as this year, or "{M}" as this month's number (1 to 12), and "{Y-1}", "{M+1}"...
     *  as the years or months before or after it. */
    private static String dated(String text, char unit) {
        java.time.LocalDate now = java.time.LocalDate.now();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{" + unit + "([+-]\\d+)?}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int k = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
            m.appendReplacement(out, "" + (unit == 'Y' ? now.getYear() + k : Math.floorMod(now.getMonthValue() - 1 + k, 12) + 1));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Two values' order: numbers by value, else as text (dates year first). */
    private static int order(String x, String y) {
        boolean numbers = x.matches("-?\\d+(\\.\\d+)?") && y.matches("-?\\d+(\\.\\d+)?");
        return numbers ? new java.math.BigDecimal(x).compareTo(new java.math.BigDecimal(y)) : x.compareTo(y);
    }

    /** The objects of a key that holds one object or an array of them. */
    private static java.util.List<JsonObject> objects(JsonObject spec, String field) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        if (spec.has(field) && spec.get(field).isJsonArray()) for (JsonElement e : spec.getAsJsonArray(field)) list.add(e.getAsJsonObject());
        else if (spec.has(field)) list.add(spec.getAsJsonObject(field));
        return list;
    }

    /** The rows a data file answers a call with no parameters. */
    private JsonArray rows(String file) {
        try {
            JsonArray rows = arrayAt(answer(file, new JsonObject()), str(load(file), "listPath"));
            return rows == null ? new JsonArray() : rows;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The text with each "{param}" filled from the call's parameters; null when one is not sent. */
    private static String fill(String template, JsonObject params) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)}").matcher(template);
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            if (!params.has(m.group(1))) return null;
            m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(text(params.get(m.group(1)))));
        }
        m.appendTail(filled);
        return filled.toString();
    }

    /** The whole number a field holds (as a number or text), 0 when it holds none. */
    private static long number(JsonElement e) {
        try {
            return Long.parseLong(text(e).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /** A "{param}" value as the call's parameter of that name; any other value as it is. */
    private static JsonElement fill(JsonElement v, JsonObject params) {
        String t = v.isJsonPrimitive() ? v.getAsString() : "";
        return t.startsWith("{") && t.endsWith("}") && !t.equals("{ID}") ? params.get(t.substring(1, t.length() - 1)) : v;
    }

    /** Whether the record's fields all start with the texts whose "{param}"s the call's parameters fill (a param not sent: any). */
    private static boolean startsAll(JsonElement r, JsonObject where, JsonObject params) {
        for (Map.Entry<String, JsonElement> w : where.entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)}").matcher(w.getValue().getAsString());
            StringBuffer filled = new StringBuffer();
            boolean given = true;
            while (m.find()) {
                String v = text(params.get(m.group(1))).trim();
                given &= !v.isEmpty();
                m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(v));
            }
            m.appendTail(filled);
            if (given && !(r.isJsonObject() && day(text(r.getAsJsonObject().get(w.getKey()))).startsWith(day(filled.toString())))) return false;
        }
        return true;
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** "{name[0]}" in a compose text: the first item of a parameter holding a JSON array (as text or as an array); none: "". */
    private static String first(JsonElement e) {
        try {
            JsonElement a = e != null && e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
            return a != null && a.isJsonArray() && a.getAsJsonArray().size() > 0 ? text(a.getAsJsonArray().get(0)) : "";
        } catch (RuntimeException notJson) {
            return "";
        }
    }

    /** A date given year first ("2025/3/7", "2025-03-07T10:00") as "2025-03-07"; "2025-3" as "2025-03"; other text as it is. */
    private static String day(String s) {
        // an OData JSON date "/Date(1717243200000)/": its day (UTC)
        java.util.regex.Matcher od = java.util.regex.Pattern.compile("^/Date\\((-?\\d+)[^)]*\\)/$").matcher(s.trim());
        if (od.find()) return java.time.Instant.ofEpochMilli(Long.parseLong(od.group(1))).atZone(java.time.ZoneOffset.UTC).toLocalDate().toString();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4})(?:[-/.](\\d{1,2}))?(?:[-/.](\\d{1,2}))?").matcher(s.trim());
        if (!m.find()) return s.trim();
        StringBuilder b = new StringBuilder(m.group(1));
        for (int g = 2; g <= 3 && m.group(g) != null; g++) b.append('-').append(m.group(g).length() == 1 ? "0" : "").append(m.group(g));
        return b.toString();
    }

    /** Whether a date lies in the month of another date (both year first; a month alone, "2025-03", is its month). */
    private static boolean inMonth(JsonElement date, JsonElement of) {
        String m = day(text(of));
        return m.length() >= 7 && day(text(date)).startsWith(m.substring(0, 7));
    }

    private String keep(JsonObject spec, String key, String param, JsonObject params) throws IOException {
        // "each": a parameter holding a JSON array of objects as text (e.g. a survey's answers sent as one form
        // field): one record is kept per object, the object's fields taking the place of the parameter.
        if (spec.has("each")) {
            String last = null;
            JsonObject single = spec.deepCopy();
            single.remove("each");
            JsonElement items;
            try {
                items = JsonParser.parseString(text(params.get(str(spec, "each"))));
            } catch (RuntimeException e) {
                items = new JsonArray();
            }
            for (JsonElement item : items.isJsonArray() ? items.getAsJsonArray() : new JsonArray()) {
                if (!item.isJsonObject()) continue;
                JsonObject one = params.deepCopy();
                one.remove(str(spec, "each"));
                for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) one.add(e.getKey(), e.getValue());
                last = keep(single, key, param, one);
            }
            return last;
        }
        // "spread": array parameters sent side by side (e.g. one entry per customer): the call
        // keeps one record per index, each of these fields holding that index's item.
        if (spec.has("spread")) {
            String last = null;
            JsonObject single = spec.deepCopy();
            single.remove("spread");
            int n = 0;
            for (JsonElement f : spec.getAsJsonArray("spread"))
                if (params.has(f.getAsString()) && params.get(f.getAsString()).isJsonArray())
                    n = Math.max(n, params.get(f.getAsString()).getAsJsonArray().size());
            for (int i = 0; i < n; i++) {
                JsonObject one = params.deepCopy();
                for (JsonElement f : spec.getAsJsonArray("spread")) {
                    JsonElement v = params.get(f.getAsString());
                    if (v != null && v.isJsonArray() && i < v.getAsJsonArray().size()) one.add(f.getAsString(), v.getAsJsonArray().get(i));
                    else one.remove(f.getAsString());
                }
                last = keep(single, key, param, one);
            }
            return last;
        }
        String name = str(spec, "keep");
        JsonObject set = spec.getAsJsonObject("set");
        JsonObject rec = params.deepCopy();
        // "drop": parameters the record does not keep (e.g. photos an "also" keeps apart).
        if (spec.has("drop")) for (JsonElement d : spec.getAsJsonArray("drop")) rec.remove(d.getAsString());
        if (set != null)
            for (Map.Entry<String, JsonElement> s : set.entrySet())
                if (params.has(s.getValue().getAsString())) rec.add(s.getKey(), params.get(s.getValue().getAsString()));
        if (key != null && !rec.has(key) && params.has(param)) rec.add(key, params.get(param));
        // A key kept again after a remove call named it shows in lists again (e.g. a recalled recipe republished).
        if (key != null && rec.has(key) && removed.containsKey(name)) {
            Iterator<JsonElement> gone = removed.get(name).iterator();
            while (gone.hasNext()) if (same(gone.next(), rec.get(key))) gone.remove();
        }
        // "json": parameters whose text is JSON (e.g. a list sent as one form field) are kept as JSON.
        JsonArray json = spec.getAsJsonArray("json");
        if (json != null)
            for (JsonElement j : json)
                if (rec.has(j.getAsString()) && rec.get(j.getAsString()).isJsonPrimitive())
                    try {
                        rec.add(j.getAsString(), JsonParser.parseString(rec.get(j.getAsString()).getAsString()));
                    } catch (RuntimeException ignored) {
                        // not JSON: kept as text
                    }
        // "unpack": parameters holding a JSON object whose fields become the record's own (e.g. one
        // ingredient group sent as a single field is kept as a template row).
        JsonArray unpack = spec.getAsJsonArray("unpack");
        if (unpack != null)
            for (JsonElement u : unpack)
                if (params.has(u.getAsString()) && params.get(u.getAsString()).isJsonPrimitive())
                    try {
                        JsonElement o = JsonParser.parseString(params.get(u.getAsString()).getAsString());
                        if (o.isJsonObject()) for (Map.Entry<String, JsonElement> e : o.getAsJsonObject().entrySet()) rec.add(e.getKey(), e.getValue());
                    } catch (RuntimeException ignored) {
                        // not JSON: nothing to unpack
                    }
        // "compose": {"field": "text"}: the record's field is the text with "{param}" as the call's param,
        // "{now}" as the time in seconds, "{now:pattern}" as the time in that pattern (e.g. yyyy-MM-dd) and
        // "{ID}" as the new record's number; filled before the key is looked up, so a key can be made of them.
        JsonObject compose = spec.getAsJsonObject("compose");
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        if (compose != null)
            for (Map.Entry<String, JsonElement> f : compose.entrySet())
                rec.addProperty(f.getKey(), composed(f.getValue().getAsString(), now, t -> t.equals("ID") ? "{ID}"
                        : t.endsWith("[0]") ? first(params.get(t.substring(0, t.length() - 3))) : text(params.get(t))));
        JsonArray coll = collection(name);
        if (key != null && rec.has(key)) {
            for (JsonElement old : coll) {
                if (same(old.getAsJsonObject().get(key), rec.get(key))) {
                    keptBefore = true;
                    for (Map.Entry<String, JsonElement> e : rec.entrySet()) old.getAsJsonObject().add(e.getKey(), e.getValue());
                    log(spec, old.getAsJsonObject(), params);
                    String idField = spec.has("id") ? str(spec, "id") : "ID";
                    return text(old.getAsJsonObject().has(idField) ? old.getAsJsonObject().get(idField) : rec.get(key));
                }
            }
        }
        // "from": a new record also gets the fields of the record with the same key in that collection.
        // A "from" ending in ".json" names a data file: its answer's rows (e.g. a favourite takes the recipe's name).
        // An array: several, in turn, the first holding a field giving it (e.g. a checked recipe's published or draft version).
        JsonArray froms = new JsonArray();
        if (spec.has("from") && spec.get("from").isJsonArray()) froms.addAll(spec.getAsJsonArray("from"));
        else if (spec.has("from")) froms.add(spec.get("from"));
        for (JsonElement from : froms) if (key != null && rec.has(key))
            for (JsonElement old : from.getAsString().endsWith(".json") ? rows(from.getAsString()) : collection(from.getAsString()))
                if (same(old.getAsJsonObject().get(key), rec.get(key)))
                    for (Map.Entry<String, JsonElement> e : old.getAsJsonObject().entrySet())
                        // "except": fields not taken from there (e.g. counts that the lists add kept likes to again).
                        if (!rec.has(e.getKey()) && !(spec.has("except") && spec.getAsJsonArray("except").contains(new JsonPrimitive(e.getKey()))))
                            rec.add(e.getKey(), e.getValue().deepCopy());
        // "lookup": {"file": f, "key": rowField, "field": recordField, "set": {"recordField": "rowField"}}: a new
        // record also gets fields of the row of another data file's result whose key equals its field (e.g. an
        // order line takes its product's name and price; no "key": the first row).
        // An array: several lookups, in turn (e.g. a recipe's parent type from the type list and its country from its owner).
        for (JsonObject lookup : objects(spec, "lookup")) {
        JsonObject other = load(str(lookup, "file"));
        JsonArray rows = other == null ? null : arrayAt(other.get("result"), null);
        // An OData file's rows lie at its "listPath" (e.g. d.results).
        if (rows == null && other != null) rows = arrayAt(other.get("result"), str(other, "listPath"));
        if (rows != null)
            for (JsonElement row : rows)
                if (row.isJsonObject() && (!lookup.has("key") || holds(row.getAsJsonObject(), str(lookup, "key"), rec.get(str(lookup, "field"))))) {
                    if (lookup.has("set"))
                        for (Map.Entry<String, JsonElement> s : lookup.getAsJsonObject("set").entrySet())
                            if (!rec.has(s.getKey()) && row.getAsJsonObject().has(s.getValue().getAsString()))
                                rec.add(s.getKey(), row.getAsJsonObject().get(s.getValue().getAsString()).deepCopy());
                    // "pick": {"recordField": "f"}: the row's field that the record's f names (e.g. a question's text by its number).
                    if (lookup.has("pick"))
                        for (Map.Entry<String, JsonElement> p : lookup.getAsJsonObject("pick").entrySet())
                            if (!rec.has(p.getKey()) && row.getAsJsonObject().has(text(rec.get(p.getValue().getAsString()))))
                                rec.add(p.getKey(), row.getAsJsonObject().get(text(rec.get(p.getValue().getAsString()))).deepCopy());
                    break;
                }
        }
        // "times": {"field": ["a", "b"]}: a new record's field is the product of its fields a and b, two decimals (an amount).
        JsonObject times = spec.getAsJsonObject("times");
        if (times != null)
            for (Map.Entry<String, JsonElement> t : times.entrySet())
                try {
                    rec.addProperty(t.getKey(), new java.math.BigDecimal(text(rec.get(t.getValue().getAsJsonArray().get(0).getAsString())).trim())
                            .multiply(new java.math.BigDecimal(text(rec.get(t.getValue().getAsJsonArray().get(1).getAsString())).trim()))
                            .setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
                } catch (NumberFormatException ignored) {
                    // not numbers: no product
                }
        // "add": fields with fixed values that a new record gets when the call did not send them.
        JsonObject add = spec.getAsJsonObject("add");
        if (add != null)
            for (Map.Entry<String, JsonElement> a : add.entrySet())
                if (!rec.has(a.getKey())) rec.add(a.getKey(), a.getValue().deepCopy());
        // A "{param}" in an "add" value becomes that parameter's text (e.g. "{owner}" as the author's name).
        if (add != null)
            for (Map.Entry<String, JsonElement> a : add.entrySet()) {
                String v = a.getValue().isJsonPrimitive() ? a.getValue().getAsString() : "";
                if (v.contains("{") && !v.contains("{ID}") && rec.get(a.getKey()).equals(a.getValue()) && fill(v, params) != null)
                    rec.addProperty(a.getKey(), fill(v, params));
            }
        // "once": true: a record that holds the same values as one already kept is not kept again (e.g. a reader of an entry).
        if (spec.has("once"))
            for (JsonElement old : coll) {
                boolean all = true;
                for (Map.Entry<String, JsonElement> e : rec.entrySet()) all &= same(old.getAsJsonObject().get(e.getKey()), e.getValue());
                if (all) return text(old.getAsJsonObject().get(spec.has("id") ? str(spec, "id") : "ID"));
            }
        // "{NOW}" in an "add" value becomes the time the record is kept, "yyyy-MM-dd HH:mm" (e.g. a new entry's CreateTime).
        if (add != null)
            for (Map.Entry<String, JsonElement> a : add.entrySet())
                if (a.getValue().isJsonPrimitive() && a.getValue().getAsString().contains("{NOW}") && rec.get(a.getKey()).equals(a.getValue()))
                    rec.addProperty(a.getKey(), a.getValue().getAsString().replace("{NOW}",
                            new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).format(new java.util.Date())));
        // "{NEXT_MONTH}" in an "add" value becomes the month after this one, "yyyy-MM" (e.g. the month a target is set
        // for), "{TODAY}" today's date, "yyyy-MM-dd" (e.g. a survey's date).
        if (add != null)
            for (Map.Entry<String, JsonElement> a : add.entrySet())
                if (a.getValue().isJsonPrimitive() && a.getValue().getAsString().matches(".*\\{(NEXT_MONTH|TODAY)}.*") && rec.get(a.getKey()).equals(a.getValue()))
                    rec.addProperty(a.getKey(), a.getValue().getAsString().replace("{NEXT_MONTH}", java.time.YearMonth.now().plusMonths(1).toString())
                            .replace("{TODAY}", java.time.LocalDate.now().toString()));
        int id = nextIds.merge(name, 1001, (a, b) -> a + 1);
        // "id": the field that gets the new record's number (default "ID").
        String idField = spec.has("id") ? str(spec, "id") : "ID";
        if (!rec.has(idField)) rec.addProperty(idField, id);
        // "{ID}" in an "add" value becomes the new record's number (e.g. "SO-MY-{ID}").
        if (add != null)
            for (Map.Entry<String, JsonElement> a : add.entrySet())
                if (a.getValue().isJsonPrimitive() && a.getValue().getAsString().contains("{ID}") && rec.get(a.getKey()).equals(a.getValue()))
                    rec.addProperty(a.getKey(), a.getValue().getAsString().replace("{ID}", "" + id));
        if (compose != null)
            for (Map.Entry<String, JsonElement> f : compose.entrySet())
                rec.addProperty(f.getKey(), rec.get(f.getKey()).getAsString().replace("{ID}", "" + id));
        // "bytes": {"from": f, "to": g, "url": u}: the record's f holds Base64 bytes (e.g. a photo a call sends as text);
        // they are kept as a file the server answers at u's path ("{N}": the record's number), and g becomes u.
        JsonObject bytes = spec.getAsJsonObject("bytes");
        if (bytes != null && rec.has(str(bytes, "from"))) {
            try {
                byte[] data = java.util.Base64.getMimeDecoder().decode(text(rec.remove(str(bytes, "from"))));
                String url = str(bytes, "url").replace("{N}", text(rec.get(idField)));
                sentFiles.put(java.net.URI.create(url).getPath().replaceFirst("^/+", ""), data);
                rec.addProperty(str(bytes, "to"), url);
            } catch (IllegalArgumentException ignored) {
                // not Base64: no file
            }
        }
        keepSent(rec.toString(), rec);
        // An upload's other file bytes ("@bytes:" parameters) are not kept in the record.
        for (String k : new java.util.ArrayList<>(rec.keySet())) if (k.startsWith("@bytes:")) rec.remove(k);
        // "{ID}" in a field "set" copied (e.g. a number pattern a "derive" table gives) becomes the new record's number too.
        if (set != null)
            for (String f : set.keySet())
                if (rec.get(f) != null && rec.get(f).isJsonPrimitive() && rec.get(f).getAsString().contains("{ID}"))
                    rec.addProperty(f, rec.get(f).getAsString().replace("{ID}", "" + id));
        coll.add(rec);
        log(spec, rec, params);
        return text(rec.get(idField));
    }

    // ---- picture addresses answered at the stand-in ----

    // The picture hosts data/self.json names (a group: the path after the host).
    private java.util.regex.Pattern selfHosts() throws IOException {
        JsonObject self = load("self.json");
        StringBuilder hosts = new StringBuilder();
        for (JsonElement h : self == null ? new JsonArray() : self.getAsJsonArray("hosts"))
            hosts.append(hosts.length() == 0 ? "" : "|").append(java.util.regex.Pattern.quote(h.getAsString()));
        return java.util.regex.Pattern.compile("https?://(?:" + (hosts.length() == 0 ? "(?!)" : hosts) + ")(?::\\d+)?(/[^\"<>?#&\\\\]*)?");
    }

    // An address at one of those hosts in an answer becomes the stand-in's own (scheme, host, port), and a GET of
    // its path is answered: with the bytes an upload sent for it (keepSent), else with the plain placeholder.
    private synchronized String selfAddresses(String text) throws IOException {
        java.util.regex.Matcher m = selfHosts().matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            if (m.group(1) != null) selfPaths.add(path(m.group(1)));
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(url() + (m.group(1) == null ? "" : m.group(1))));
        }
        return m.appendTail(out).toString();
    }

    private synchronized boolean selfPath(String route) {
        return selfPaths.contains(route);
    }

    // An upload (a call with an "@bytes:" file part) keeps its bytes for each picture address its answer or its
    // record names, so that address serves exactly what was sent.
    private synchronized void keepSent(String text, JsonObject params) throws IOException {
        String file = null;
        for (String k : params.keySet()) if (k.startsWith("@bytes:") && file == null) file = k;
        if (file == null) return;
        java.util.regex.Matcher m = selfHosts().matcher(text);
        while (m.find())
            if (m.group(1) != null) sentFiles.put(path(m.group(1)), java.util.Base64.getDecoder().decode(text(params.get(file))));
    }

    // A URL's path as the server reads a request's: without the leading "/", %XX decoded.
    private static String path(String raw) {
        return URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).replaceFirst("^/+", "");
    }

    /** "log": {"collection": c, "fields": {"field": "text"}}: each record the call keeps or updates leaves a record in c, its
     *  fields the texts with "{name}" as the call's parameter (else that record's field) and "{now:pattern}" as the time
     *  (e.g. a plan's tracking line when it is created, submitted, approved or finished). */
    private void log(JsonObject spec, JsonObject record, JsonObject params) {
        JsonObject log = spec.getAsJsonObject("log");
        if (log == null) return;
        JsonObject line = new JsonObject();
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        for (Map.Entry<String, JsonElement> f : log.getAsJsonObject("fields").entrySet())
            line.addProperty(f.getKey(), composed(f.getValue().getAsString(), now, t -> text(params.has(t) ? params.get(t) : record.get(t))));
        collection(str(log, "collection")).add(line);
    }

    /** A "compose" or "log" text filled: "{now}" the time in seconds, "{now:pattern}" the time in that pattern, any
     *  other "{name}" what the caller's lookup gives. */
    private static String composed(String text, java.time.LocalDateTime now, java.util.function.Function<String, String> value) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)}").matcher(text);
        StringBuffer b = new StringBuffer();
        while (m.find()) {
            String t = m.group(1);
            String v = t.equals("now") ? "" + now.atZone(java.time.ZoneId.systemDefault()).toEpochSecond()
                    : t.startsWith("now:") ? now.format(java.time.format.DateTimeFormatter.ofPattern(t.substring(4))) : value.apply(t);
            m.appendReplacement(b, java.util.regex.Matcher.quoteReplacement(v));
        }
        m.appendTail(b);
        return b.toString();
    }

    /** "delete": {"collection": c, "key": k, "param": p}: the kept records of c whose k equals the call's p (an array: any
     *  of its items) are deleted, beside the call's own keep or remove (e.g. the photos an edit of an entry takes out). */
    private void delete(JsonObject spec, JsonObject params) {
        JsonObject del = spec.getAsJsonObject("delete");
        if (del == null || !params.has(str(del, "param"))) return;
        JsonElement p = params.get(str(del, "param"));
        JsonArray values = p.isJsonArray() ? p.getAsJsonArray() : new JsonArray();
        if (!p.isJsonArray()) values.add(p);
        for (JsonElement v : values) {
            Iterator<JsonElement> it = collection(str(del, "collection")).iterator();
            while (it.hasNext()) if (same(it.next().getAsJsonObject().get(str(del, "key")), v)) it.remove();
        }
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

    /** Whether each {"recordField": "param"} of spec's member holds, in the record, the call's param (true without the member). */
    private static boolean fieldsEqualParams(JsonElement record, JsonObject spec, String member, JsonObject params) {
        if (!spec.has(member)) return true;
        for (Map.Entry<String, JsonElement> w : spec.getAsJsonObject(member).entrySet())
            if (!record.isJsonObject() || !same(record.getAsJsonObject().get(w.getKey()), params.get(w.getValue().getAsString()))) return false;
        return true;
    }

    /** Whether the row's field equals the value; "A.B": the row's array A holds an item whose B equals it (e.g. a sub-type in its type). */
    private static boolean holds(JsonObject row, String key, JsonElement value) {
        int dot = key.indexOf('.');
        if (dot < 0) return same(row.get(key), value);
        JsonArray items = arrayAt(row, key.substring(0, dot));
        for (JsonElement i : items == null ? new JsonArray() : items)
            if (i.isJsonObject() && holds(i.getAsJsonObject(), key.substring(dot + 1), value)) return true;
        return false;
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
