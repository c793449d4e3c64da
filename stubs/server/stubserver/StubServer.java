// Stand-in for the app's three servers: its backend (serv.php), Google's Maps web services and the SMS gateway.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    // each method with the fields it needs
    static final String NEEDS = " regid=id,regid groups= get_unfinished_orders=id get_all_available_drivers=group_id,lat,lng"
            + " userinfo=id,utype promoCode=code set_order=u_id,car_id,slat,slng search_drivers=oid,group_id,lat,lng"
            + " cancel_order=oid rate_driver=did,oid,rating chk_exist_user=mobile login=mobile,pass signup=mobile,pass,name"
            + " updateprofile=id,mobile chng_pass=id,opass,npass get_nots=id help= more= getChat=order_id sendMsg=order_id,msg"
            + " forders=id dsorders=id sorders=id upload=file";
    static final String USER = "id name mobile email pic";
    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String[]> sms = new ArrayList<>();
    JSONObject texts;
    HttpServer hs;
    ServerSocket door;

    public static StubServer start(int port) {
        return start(port, "stubs/server/seed.json");
    }

    public static StubServer start(int port, String seed) {
        try {
            StubServer s = new StubServer();
            JSONObject j = new JSONObject(new String(Files.readAllBytes(Paths.get(seed)), UTF_8));
            byte[] img = Base64.getDecoder().decode(j.getString("image"));
            s.texts = j.getJSONObject("texts");
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                JSONArray a = j.optJSONArray(k);
                for (int i = 0; a != null && i < a.length(); i++) {
                    JSONObject r = a.getJSONObject(i);
                    s.t(k).add(r);
                    if (!r.optString("pic").isEmpty()) s.files.put(r.getString("pic"), img);
                }
            }
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            s.hs = HttpServer.create(new InetSocketAddress(lo, 0), 0);
            s.hs.createContext("/", s::handle);
            s.hs.start();
            s.door = new ServerSocket(port, 50, lo);
            bg(s::door);
            return s;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] a) {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : "stubs/server/seed.json");
        System.out.println("StubServer on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return door.getLocalPort();
    }

    public void stop() {
        try {
            door.close();
        } catch (IOException e) {
        }
        hs.stop(0);
    }

    // The JDK server refuses a request line that java.net.URI rejects, e.g. the raw '|' of autocomplete's
    // "components": this front door percent-encodes such characters and passes one request per connection on.
    void door() {
        while (!door.isClosed()) try {
            Socket c = door.accept();
            bg(() -> pass(c));
        } catch (IOException e) {
        }
    }

    void pass(Socket c) {
        try (c; Socket b = new Socket(hs.getAddress().getAddress(), hs.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            StringBuilder l = new StringBuilder();
            for (int ch; (ch = in.read()) >= 0 && ch != '\n'; )
                l.append(ch > 126 || "|<>{}\\^`\"".indexOf(ch) >= 0 ? String.format("%%%02X", ch) : "" + (char) ch);
            b.getOutputStream().write((l + "\nConnection: close\r\n").getBytes(ISO_8859_1));
            bg(() -> {
                try {
                    in.transferTo(b.getOutputStream());
                } catch (IOException e) {
                }
            });
            b.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
        }
    }

    static void bg(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    public List<String[]> smsOutbox() {
        return sms;
    }

    public synchronized List<JSONObject> table(String name) {
        return t(name);
    }

    public synchronized void moveDriver(int id, double lat, double lng) {
        JSONObject d = find("drivers", "id", id);
        try {
            d.put("alt", (Math.toDegrees(Math.atan2(lng - d.getDouble("lng"), lat - d.getDouble("lat"))) + 360) % 360);
            d.put("lat", lat);
            d.put("lng", lng);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath(), r;
        byte[] out = null;
        try {
            Map<String, String> p = new HashMap<>();
            form(x.getRequestURI().getRawQuery(), p);
            byte[] body = x.getRequestBody().readAllBytes();
            String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            if (ct.contains("boundary=")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p);
            else if (ct.contains("urlencoded")) form(new String(body, UTF_8), p);
            synchronized (this) {
                if (path.equals("/serv.php")) r = serv(p);
                else if (path.startsWith("/maps/api/")) r = maps(path.substring(10), p);
                else if (path.equals("/SMSbulk/webacc.aspx")) r = sms(p);
                else r = (out = files.get(path.substring(1))) == null ? "not found: " + path : "";
            }
        } catch (Exception e) {
            r = "error: " + e;
        }
        byte[] b = out != null ? out : r.getBytes(UTF_8);
        x.getResponseHeaders().set("Connection", "close");
        x.getResponseHeaders().set("Content-Type", out != null ? (b[0] == (byte) 0x89 ? "image/png" : "image/jpeg")
                : r.startsWith("{") || r.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        x.sendResponseHeaders(r.startsWith("not found") ? 404 : 200, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    String serv(Map<String, String> p) throws Exception {
        String m = p.getOrDefault("method", ""), id = p.get("id");
        Matcher n = Pattern.compile(" " + Pattern.quote(m) + "=(\\S*)").matcher(NEEDS);
        if (m.isEmpty() || !n.find()) return "error: unknown method '" + m + "'";
        for (String k : n.group(1).split(","))
            if (!k.isEmpty() && p.getOrDefault(k, "").isEmpty()) return k + " is required";
        JSONObject u;
        JSONArray a = new JSONArray();
        switch (m) {
            case "regid":
                t("tokens").removeIf(o -> o.optString("id").equals(id));
                t("tokens").add(row("id", id, "regid", p.get("regid")));
                return "true";
            case "groups":
                return new JSONArray(t("groups")).toString();
            case "get_unfinished_orders":
                for (JSONObject o : t("orders"))
                    if (o.optString("u_id").equals(id) && o.optInt("cancelled") == 0 && o.optInt("phase") >= 1 && o.optInt("phase") <= 3)
                        return pick(o, "id phase slat slng src dlat dlng dest driver_id").toString();
                return "false";
            case "get_all_available_drivers":
                for (JSONObject d : near(p)) a.put(pick(d, "id name lat lng"));
                return a.length() == 0 ? "false" : a.toString();
            case "search_drivers":
                List<JSONObject> d = near(p);
                if (d.isEmpty()) return "false";
                t("offers").add(row("id", next("offers"), "order_id", p.get("oid"), "driver_id", d.get(0).get("id")));
                return pick(d.get(0), "id name lat lng").toString();
            case "userinfo":
                boolean drv = p.get("utype").equals("driver");
                u = find(drv ? "drivers" : "users", "id", id);
                return u == null ? "false" : pick(u, drv ? "id name pic mobile car_model car_num lat lng alt active online" : USER).toString();
            case "promoCode":
                return "" + (find("promos", "code", p.get("code")) != null);
            case "set_order":
                return "true:" + add("orders", p, "phase", 0, "cancelled", 0, "scheduled", 0, "schedule_date", "", "driver_id", 0).get("id");
            case "cancel_order":
                u = find("orders", "id", p.get("oid"));
                if (u == null) return "false";
                u.put("cancelled", 1);
                return "true";
            case "rate_driver":
                add("ratings", p);
                return "true";
            case "sendMsg":
                add("chat", p);
                return "true";
            case "chk_exist_user":
            case "login":
                u = find("users", "mobile", p.get("mobile"));
                return u == null || m.equals("login") && !u.optString("pass").equals(p.get("pass")) ? "false" : pick(u, USER).toString();
            case "signup":
                if (find("users", "mobile", p.get("mobile")) != null) return "exist";
                add("users", p, "pic", "");
                return "true";
            case "updateprofile":
                u = find("users", "id", id);
                if (u == null) return "false";
                String mo = p.get("mobile"), em = p.getOrDefault("email", "");
                for (JSONObject o : t("users"))
                    if (o != u && (mo.equals(o.optString("mobile")) || !em.isEmpty() && em.equals(o.optString("email")))) return "exist";
                for (String k : new String[]{"mobile", "email", "pic"})
                    if (!p.getOrDefault(k, "").isEmpty()) u.put(k, p.get(k));
                return pick(u, USER).toString();
            case "chng_pass":
                u = find("users", "id", id);
                if (u == null || !u.optString("pass").equals(p.get("opass"))) return "false";
                u.put("pass", p.get("npass"));
                return "true";
            case "get_nots":
                for (JSONObject o : t("nots"))
                    if (o.optString("to_id").equals(id))
                        a.put(row("from", pick(find(o.getString("from_type"), "id", o.get("from_id")), "name pic"),
                                "to", pick(find("users", "id", id), "name pic"), "data", pick(o, "id ntype ncontent ndate")));
                return a.length() == 0 ? "false" : row("all", a).toString();
            case "help":
                return row("txt", texts.get("help"), "conds", texts.get("conds")).toString();
            case "more":
                return row("txt", texts.get("more")).toString();
            case "getChat":
                for (JSONObject o : t("chat"))
                    if (o.optString("order_id").equals(p.get("order_id"))) a.put(pick(o, "id msg stype mtype"));
                return a.toString();
            case "forders":
            case "dsorders":
            case "sorders":
                for (JSONObject o : t("orders")) {
                    boolean done = o.optInt("phase") >= 4 || o.optInt("cancelled") == 1;
                    if (!o.optString("u_id").equals(id) || (m.equals("forders") ? !done : done || o.optInt("scheduled") != 1)) continue;
                    JSONObject dr = find("drivers", "id", o.opt("driver_id")), g = find("groups", "id", o.opt("car_id"));
                    a.put(row("data", pick(o, "id src dest odate oprice phase created_at odistance pay scheduled schedule_date"),
                            "user", row("name", dr == null ? "" : dr.get("name")), "car", row("name", g == null ? "" : g.get("name"))));
                }
                return row("all", a).toString();
            default: // upload
                String f = "uploads/" + (files.size() + 1) + ".jpg";
                files.put(f, p.get("file").getBytes(ISO_8859_1));
                return f;
        }
    }

    /**
     * Google's Maps web services are answered here from the seeded places table alone and with no
     * key check, while the real services deny requests without a valid key; only ar in language
     * picks the Arabic fields, where Google localises for many languages.
     */
    String maps(String api, Map<String, String> p) throws Exception {
        String ad = "ar".equals(p.get("language")) ? "address_ar" : "address";
        JSONArray a = new JSONArray();
        switch (api) {
            // Autocomplete returns every seeded place whose English or Arabic name contains the
            // input and ignores components, location and other filters, while Google predicts from
            // its own place data and returns at most five predictions.
            case "place/autocomplete/json":
                String in = p.getOrDefault("input", "").toLowerCase();
                for (JSONObject o : t("places"))
                    if ((o.getString("name") + "\n" + o.getString("name_ar")).toLowerCase().contains(in))
                        a.put(row("description", o.get(ad), "place_id", o.get("place_id")));
                return row("predictions", a, "status", a.length() > 0 ? "OK" : "ZERO_RESULTS").toString();
            case "place/details/json":
                // Details always gives just location, name, address and place_id, whatever the
                // fields parameter asks, whereas Google returns the fields requested.
                JSONObject o = find("places", "place_id", p.get("place_id"));
                return o == null ? row("status", "NOT_FOUND").toString() : row("result", row("geometry", row("location",
                        row("lat", o.get("lat"), "lng", o.get("lng"))), "name", o.get(ad.equals("address") ? "name" : "name_ar"),
                        "formatted_address", o.get(ad), "place_id", o.get("place_id")), "status", "OK").toString();
            case "geocode/json":
                // Reverse geocoding gives at most one result, the nearest seeded place under 3000
                // m, where Google lists several results for the point; a request with no latlng,
                // such as a forward geocode by address, ends in a plain-text error here.
                double[] at = ll(p.get("latlng"));
                double bd = 3000;
                o = null;
                for (JSONObject pl : t("places")) {
                    double dd = dist(at[0], at[1], pl.getDouble("lat"), pl.getDouble("lng"));
                    if (dd < bd) {
                        bd = dd;
                        o = pl;
                    }
                }
                if (o != null) a.put(row("formatted_address", o.get(ad), "place_id", o.get("place_id")));
                return row("results", a, "status", o == null ? "ZERO_RESULTS" : "OK").toString();
            case "directions/json":
                // Directions draw a straight line, not a road route as Google's does: five evenly
                // spaced points from origin to destination in a single step, with no
                // overview_polyline.
                double[] s = ll(p.get("origin")), e = ll(p.get("destination"));
                double mt = dist(s[0], s[1], e[0], e[1]);
                // Duration assumes 30 km/h over the straight-line distance, with a floor of one
                // minute: 5000 m at 8.33 m/s is 600 s, so 10 mins.
                long min = Math.max(1, Math.round(mt / (30 / 3.6) / 60));
                double[][] pts = new double[5][];
                for (int i = 0; i < 5; i++) pts[i] = new double[]{s[0] + (e[0] - s[0]) * i / 4, s[1] + (e[1] - s[1]) * i / 4};
                JSONObject leg = row("duration", row("text", min + (min == 1 ? " min" : " mins"), "value", min * 60),
                        "distance", row("text", String.format(Locale.US, "%.1f km", mt / 1000), "value", Math.round(mt)),
                        "steps", new JSONArray().put(row("polyline", row("points", poly(pts)))));
                return row("routes", a.put(row("legs", new JSONArray().put(leg))), "status", "OK").toString();
        }
        return row("status", "INVALID_REQUEST", "error_message", "unknown api " + api).toString();
    }

    String sms(Map<String, String> p) {
        String n = p.getOrDefault("Nums", "");
        if (!n.matches("\\+?\\d{8,15}")) return "ERROR: invalid number '" + n + "'";
        sms.add(new String[]{n, p.get("smstext")});
        return "OK";
    }

    List<JSONObject> t(String name) {
        return db.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JSONObject find(String tb, String key, Object v) {
        for (JSONObject o : t(tb)) if (o.optString(key).equals(String.valueOf(v))) return o;
        return null;
    }

    int next(String tb) {
        int n = 0;
        for (JSONObject o : t(tb)) n = Math.max(n, o.optInt("id"));
        return n + 1;
    }

    // a new row of tb from the request's fields over the defaults
    JSONObject add(String tb, Map<String, String> p, Object... def) throws JSONException {
        JSONObject o = row(def);
        for (String k : p.keySet()) o.put(k, p.get(k));
        o.remove("method");
        o.remove("type");
        o.put("id", next(tb));
        t(tb).add(o);
        return o;
    }

    List<JSONObject> near(Map<String, String> p) {
        double[] at = {Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng"))};
        List<JSONObject> d = new ArrayList<>();
        for (JSONObject o : t("drivers"))
            if (o.optString("group_id").equals(p.get("group_id")) && o.optInt("active") == 1 && o.optInt("online") == 1) d.add(o);
        d.sort(Comparator.comparingDouble(o -> dist(at[0], at[1], o.optDouble("lat"), o.optDouble("lng"))));
        return d;
    }

    static JSONObject pick(JSONObject o, String keys) throws JSONException {
        return new JSONObject(o, keys.split(" "));
    }

    static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    static double[] ll(String s) {
        String[] v = s.split(",");
        return new double[]{Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())};
    }

    // metres between two points (haversine)
    static double dist(double a, double b, double c, double d) {
        double r = Math.PI / 180, x = Math.sin((c - a) * r / 2), y = Math.sin((d - b) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(x * x + Math.cos(a * r) * Math.cos(c * r) * y * y));
    }

    // Google's encoded polyline: 1e5 deltas, zig-zag, 5-bit chunks + 63
    static String poly(double[][] pts) {
        StringBuilder sb = new StringBuilder();
        long[] last = new long[2];
        for (double[] pt : pts)
            for (int i = 0; i < 2; i++) {
                long v = Math.round(pt[i] * 1e5), dv = v - last[i];
                last[i] = v;
                for (dv = dv < 0 ? ~(dv << 1) : dv << 1; dv >= 0x20; dv >>= 5) sb.append((char) ((0x20 | (dv & 0x1f)) + 63));
                sb.append((char) (dv + 63));
            }
        return sb.toString();
    }

    static void form(String s, Map<String, String> p) {
        if (s != null) for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    // RFC 7578 body: string parts decoded as UTF-8, file parts kept as raw bytes (one char per byte)
    static void multipart(byte[] body, String bd, Map<String, String> p) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + bd))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part.substring(0, Math.max(h, 0)));
            if (h < 0 || !n.find()) continue;
            String v = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            p.put(n.group(1), part.substring(0, h).contains("filename=") ? v : new String(v.getBytes(ISO_8859_1), UTF_8));
        }
    }
}
