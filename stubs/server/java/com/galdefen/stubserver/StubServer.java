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
        // Request headers are parameters too, as "@name" (e.g. the account an upload call carries: "@account").
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet())
            if (!h.getValue().isEmpty()) params.addProperty("@" + h.getKey().toLowerCase(java.util.Locale.ROOT), h.getValue().get(0));
        JsonElement result = answer("rest/" + route.replace('/', '.') + ".json", params);
        if (result == null) {
            send(ex, 404, "application/json", error("no data file for route " + route));
            return;
        }
        // "raw": true answers a text result as it is (e.g. an HTML page), not as JSON text.
        if (result.isJsonPrimitive() && load("rest/" + route.replace('/', '.') + ".json").has("raw")) {
            send(ex, 200, "text/html; charset=utf-8", result.getAsString());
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
        // "derive": {"param": {"fromParam": {"value": "derived"}}}: a parameter the call does not send is
        // filled from another one through a table (e.g. the account and country of the applicant a create names).
        JsonObject derive = spec.getAsJsonObject("derive");
        if (derive != null)
            for (Map.Entry<String, JsonElement> d : derive.entrySet())
                for (Map.Entry<String, JsonElement> from : d.getValue().getAsJsonObject().entrySet()) {
                    JsonElement value = from.getValue().getAsJsonObject().get(text(params.get(from.getKey())));
                    if (!params.has(d.getKey()) && value != null) params.add(d.getKey(), value.deepCopy());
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
                    result = c.getAsJsonObject().get("result").deepCopy();
                    break;
                }
            }
        }
        // "years": true: "{Y}", "{Y-1}", "{Y-2}" in the answer become this year and the two before.
        if (spec.has("years")) {
            int y = java.time.Year.now().getValue();
            result = JsonParser.parseString(result.toString().replace("{Y}", "" + y)
                    .replace("{Y-1}", "" + (y - 1)).replace("{Y-2}", "" + (y - 2)));
        }
        // "months": true: "{M}" in the answer becomes this month's number (1 to 12) and "{M+1}" the next one (1 after 12).
        if (spec.has("months")) {
            int m = java.time.LocalDate.now().getMonthValue();
            result = JsonParser.parseString(result.toString().replace("{M}", "" + m).replace("{M+1}", "" + (m % 12 + 1)));
        }
        // "today": true: "{TODAY}" in the answer becomes today's date, "yyyy-MM-dd" (e.g. a daily report that opens on it).
        if (spec.has("today"))
            result = JsonParser.parseString(result.toString().replace("{TODAY}", java.time.LocalDate.now().toString()));
        String key = str(spec, "key");
        // "param": the request parameter that holds the key value, when it is named otherwise.
        String param = spec.has("param") ? str(spec, "param") : key;
        if (spec.has("keep")) {
            // "{ID}" in the answer becomes the kept record's number (e.g. "SO-MY-{ID}" for a new order).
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
        if (spec.has("remove") && key != null && params.has(param)) {
            // An array parameter (e.g. a string[] of ids) removes every record it names.
            JsonArray values = new JsonArray();
            if (params.get(param).isJsonArray()) values.addAll(params.get(param).getAsJsonArray());
            else values.add(params.get(param));
            for (JsonElement v : values) {
                Iterator<JsonElement> it = collection(str(spec, "remove")).iterator();
                while (it.hasNext()) if (same(it.next().getAsJsonObject().get(key), v)) it.remove();
                removed.computeIfAbsent(str(spec, "remove"), n -> new JsonArray()).add(v);
            }
        }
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
                if (match)
                    for (Map.Entry<String, JsonElement> v : update.getAsJsonObject("values").entrySet())
                        r.getAsJsonObject().add(v.getKey(), v.getValue().deepCopy());
            }
        }
        JsonArray target = arrayAt(result, str(spec, "listPath"));
        if (target != null && spec.has("list")) {
            for (JsonElement r : collection(str(spec, "list"))) {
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
            JsonArray gone = removed.get(str(spec, "list"));
            if (key != null && gone != null) {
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
        // "count": {"field": f, "collection": c, "key": k}: each item's f is its own number plus the kept
        // records of c whose k equals the item's k (e.g. likes kept by a like call).
        JsonObject count = spec.getAsJsonObject("count");
        if (target != null && count != null) {
            for (JsonElement item : target) {
                if (!item.isJsonObject()) continue;
                JsonObject o = item.getAsJsonObject();
                int n = 0;
                for (JsonElement r : collection(str(count, "collection")))
                    if (same(r.getAsJsonObject().get(str(count, "key")), o.get(str(count, "key")))) n++;
                JsonElement base = o.get(str(count, "field"));
                int own = 0;
                try {
                    own = base == null || base.isJsonNull() ? 0 : Integer.parseInt(base.getAsString().trim());
                } catch (NumberFormatException ignored) {
                    // not a number: counts from 0
                }
                o.addProperty(str(count, "field"), own + n);
            }
        }
        // "counts": [{"field": f, "collection": c, "key": k, "by": b, "when": {"field": value}}]: as "count", several
        // at once; the records' field b (default k) names the item, and only records holding the "when" values
        // count ("{param}": the call's parameter), e.g. a document's views and shares apart.
        JsonArray counts = spec.getAsJsonArray("counts");
        if (target != null && counts != null) {
            for (JsonElement ce : counts) {
                JsonObject c = ce.getAsJsonObject();
                String by = c.has("by") ? str(c, "by") : str(c, "key");
                for (JsonElement item : target) {
                    if (!item.isJsonObject()) continue;
                    JsonObject o = item.getAsJsonObject();
                    int n = 0;
                    for (JsonElement r : collection(str(c, "collection"))) {
                        boolean match = same(r.getAsJsonObject().get(by), o.get(str(c, "key")));
                        if (c.has("when"))
                            for (Map.Entry<String, JsonElement> w : c.getAsJsonObject("when").entrySet())
                                match &= same(r.getAsJsonObject().get(w.getKey()), fill(w.getValue(), params));
                        if (match) n++;
                    }
                    int own = 0;
                    try {
                        own = Integer.parseInt(text(o.get(str(c, "field"))).trim());
                    } catch (NumberFormatException ignored) {
                        // not a number: counts from 0
                    }
                    o.addProperty(str(c, "field"), "" + (own + n));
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
            for (Map.Entry<String, JsonElement> st : starts.entrySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{([^}]+)}").matcher(st.getValue().getAsString());
                StringBuffer filled = new StringBuffer();
                boolean given = true;
                while (m.find()) {
                    String v = text(params.get(m.group(1))).trim();
                    given &= !v.isEmpty();
                    m.appendReplacement(filled, java.util.regex.Matcher.quoteReplacement(v));
                }
                m.appendTail(filled);
                if (!given) continue;
                String prefix = day(filled.toString());
                Iterator<JsonElement> it = target.iterator();
                while (it.hasNext()) {
                    JsonElement item = it.next();
                    if (!(item.isJsonObject() && day(text(item.getAsJsonObject().get(st.getKey()))).startsWith(prefix))) it.remove();
                }
            }
        }
        // "sum": {"by": f, "field": q}: after the filters, the items are gathered by their f value (fields joined by
        // "|": by all of them), in first-seen order, into the first of each with q ("A|B": each) the sum of theirs.
        JsonObject sum = spec.getAsJsonObject("sum");
        if (target != null && sum != null) {
            Map<String, JsonObject> sums = new java.util.LinkedHashMap<>();
            for (JsonElement item : target) {
                if (!item.isJsonObject()) continue;
                StringBuilder by = new StringBuilder();
                for (String f : str(sum, "by").split("\\|")) by.append(text(item.getAsJsonObject().get(f))).append('|');
                JsonObject first = sums.computeIfAbsent(by.toString(), n -> {
                    JsonObject o = item.getAsJsonObject().deepCopy();
                    for (String q : str(sum, "field").split("\\|")) o.addProperty(q, "0");
                    return o;
                });
                for (String q : str(sum, "field").split("\\|"))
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
        // "page": {"start": p, "size": q}: only the items from index p (a parameter) on, q (a
        // parameter) of them, stay.
        JsonObject page = spec.getAsJsonObject("page");
        if (target != null && page != null && params.has(str(page, "start")) && params.has(str(page, "size"))) {
            int start = Integer.parseInt(params.get(str(page, "start")).getAsString());
            int size = Integer.parseInt(params.get(str(page, "size")).getAsString());
            JsonArray slice = new JsonArray();
            for (int i = start; i < Math.min(target.size(), start + size); i++) slice.add(target.get(i));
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
        // "one": true: the array (at listPath, or the whole answer) becomes its first item, after the filters:
        // a detail call answers the record asked for; none left: "none" (default null).
        if (target != null && spec.has("one")) {
            JsonElement first = target.size() > 0 ? target.get(0) : spec.has("none") ? spec.get("none").deepCopy() : com.google.gson.JsonNull.INSTANCE;
            String path = str(spec, "listPath");
            if (path == null || path.isEmpty()) return first;
            JsonObject parent = result.getAsJsonObject();
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length - 1; i++) parent = parent.getAsJsonObject(parts[i]);
            parent.add(parts[parts.length - 1], first);
        }
        return result;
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

    /** A date given year first ("2025/3/7", "2025-03-07T10:00") as "2025-03-07"; "2025-3" as "2025-03"; other text as it is. */
    private static String day(String s) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^(\\d{4})(?:[-/.](\\d{1,2}))?(?:[-/.](\\d{1,2}))?").matcher(s.trim());
        if (!m.find()) return s.trim();
        StringBuilder b = new StringBuilder(m.group(1));
        for (int g = 2; g <= 3 && m.group(g) != null; g++) b.append('-').append(m.group(g).length() == 1 ? "0" : "").append(m.group(g));
        return b.toString();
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
        if (set != null)
            for (Map.Entry<String, JsonElement> s : set.entrySet())
                if (params.has(s.getValue().getAsString())) rec.add(s.getKey(), params.get(s.getValue().getAsString()));
        if (key != null && !rec.has(key) && params.has(param)) rec.add(key, params.get(param));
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
        JsonArray coll = collection(name);
        if (key != null && rec.has(key)) {
            for (JsonElement old : coll) {
                if (same(old.getAsJsonObject().get(key), rec.get(key))) {
                    for (Map.Entry<String, JsonElement> e : rec.entrySet()) old.getAsJsonObject().add(e.getKey(), e.getValue());
                    String idField = spec.has("id") ? str(spec, "id") : "ID";
                    return text(old.getAsJsonObject().has(idField) ? old.getAsJsonObject().get(idField) : rec.get(key));
                }
            }
        }
        // "from": a new record also gets the fields of the record with the same key in that collection.
        if (spec.has("from") && key != null && rec.has(key))
            for (JsonElement old : collection(str(spec, "from")))
                if (same(old.getAsJsonObject().get(key), rec.get(key)))
                    for (Map.Entry<String, JsonElement> e : old.getAsJsonObject().entrySet())
                        if (!rec.has(e.getKey())) rec.add(e.getKey(), e.getValue().deepCopy());
        // "lookup": {"file": f, "key": rowField, "field": recordField, "set": {"recordField": "rowField"}}: a new
        // record also gets fields of the row of another data file's result whose key equals its field (e.g. an
        // order line takes its product's name and price; no "key": the first row).
        JsonObject lookup = spec.getAsJsonObject("lookup");
        JsonObject other = lookup == null ? null : load(str(lookup, "file"));
        JsonArray rows = other == null ? null : arrayAt(other.get("result"), null);
        if (rows != null)
            for (JsonElement row : rows)
                if (row.isJsonObject() && (!lookup.has("key") || same(row.getAsJsonObject().get(str(lookup, "key")), rec.get(str(lookup, "field"))))) {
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
        // "{ID}" in a field "set" copied (e.g. a number pattern a "derive" table gives) becomes the new record's number too.
        if (set != null)
            for (String f : set.keySet())
                if (rec.get(f) != null && rec.get(f).isJsonPrimitive() && rec.get(f).getAsString().contains("{ID}"))
                    rec.addProperty(f, rec.get(f).getAsString().replace("{ID}", "" + id));
        coll.add(rec);
        return text(rec.get(idField));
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
