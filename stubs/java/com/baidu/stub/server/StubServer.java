package com.baidu.stub.server;

import static com.baidu.stub.server.Json.arr;
import static com.baidu.stub.server.Json.obj;

import com.baidu.stub.data.BusData;
import com.baidu.stub.data.BusData.City;
import com.baidu.stub.data.BusData.Line;
import com.baidu.stub.data.BusData.Poi;
import com.baidu.stub.data.BusData.Station;
import com.baidu.stub.data.Planner;
import com.baidu.stub.data.Planner.Plan;
import com.baidu.stub.data.Planner.Ride;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in (stubs/) for the bus and map servers the app calls (client.map.baidu.com,
 * map.baidu.com, dl.imap.baidu.com, bs.baidu.com, offline.example, client.map.example,
 * crash-test.example:8090): one com.sun.net.httpserver server that computes every answer from
 * the data set stubs/data/busdata.txt (BusData). It listens on System.getProperty("stub.addr",
 * "127.0.0.1") ports 80 and 8090; the hosts file stubs/hosts points the host names there.
 * Tests call start(); main() runs it alone.
 */
public final class StubServer {
    private static final String RUNNING = "stub.server.running";
    private static HttpServer[] servers;
    /** Feedback, corrections and crash reports received, newest last. */
    public static final List<Map<String, String>> POSTS = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() throws IOException {
        if (servers != null || System.getProperty(RUNNING) != null) {
            return;
        }
        BusData.get();
        String addr = System.getProperty("stub.addr", "127.0.0.1");
        int[] ports = {80, 8090};
        HttpServer[] s = new HttpServer[ports.length];
        for (int i = 0; i < ports.length; i++) {
            s[i] = HttpServer.create(new InetSocketAddress(addr, ports[i]), 50);
            s[i].createContext("/", StubServer::handle);
            s[i].setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s[i].start();
        }
        servers = s;
        System.setProperty(RUNNING, addr);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on " + System.getProperty(RUNNING) + " ports 80 and 8090");
        Thread.currentThread().join();
    }

    /** An answer: status, content type, body (null: none), extra headers. */
    static final class Reply {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new HashMap<String, String>();

        Reply(int status, Object json) {
            this.status = status;
            body = json == null ? null : Json.write(json).getBytes(StandardCharsets.UTF_8);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            byte[] in = readAll(ex.getRequestBody());
            r = route(ex.getRequestMethod(), path == null ? "" : path, q,
                    params(new String(in, StandardCharsets.ISO_8859_1)), ex.getRequestHeaders().getFirst("Range"));
        } catch (Exception e) {
            e.printStackTrace();
            r = error(500, 500, "server error");
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (r.body == null) {
            ex.sendResponseHeaders(r.status, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", r.type);
            ex.sendResponseHeaders(r.status, r.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
        }
        ex.close();
    }

    /** The answer to one request; form holds a POST's url-encoded body. */
    static Reply route(String method, String path, Map<String, String> q, Map<String, String> form, String range)
            throws IOException {
        BusData d = BusData.get();
        if (path.isEmpty() || path.equals("/")) {
            String qt = q.get("qt");
            if (qt == null) {
                return error(400, 1, "no qt");
            }
            switch (qt) {
                case "bl": return lineSearch(d, q);
                case "bsl": return lineDetail(d, q);
                case "nb": return nearby(d, q);
                case "inf": return stationDetail(d, q);
                case "rtbus": return realTime(d, q);
                case "s": return placeSearch(d, q);
                case "bt": return transfer(d, q);
                default: return error(400, 1, "unknown qt");
            }
        }
        if (path.equals("/su")) {
            return suggest(d, q);
        }
        if (path.equals("/s/UpdateInfo.php")) {
            return upgrade(d, q);
        }
        if (path.equals("/offlinebusdata/prov_city_list.json")) {
            return cityList(d);
        }
        if (path.startsWith("/offlinebusdata/")) {
            return offline(d, path.substring("/offlinebusdata/".length()).split("/"), range);
        }
        if (method.equals("POST") && path.equals("/maps/mo/android/feedback/submit")) {
            return feedback(form);
        }
        if (method.equals("POST") && path.equals("/maps/mo/android/bus_correction/submit")) {
            return correction(q, form);
        }
        if (method.equals("POST") && path.equals("/v1/crash")) {
            if (form.get("request") == null) {
                return error(400, 1, "no request");
            }
            log("crash", form);
            return new Reply(200, obj("errorNo", 0));
        }
        return error(404, 404, "not found");
    }

    /** The error form every parser of the app counts as an error: errorNo and result.error non-zero. */
    static Reply error(int status, int code, String msg) {
        return new Reply(status, obj("errorNo", code, "result", obj("error", code, "msg", msg)));
    }

    private static Reply ok(Object content) {
        return new Reply(200, obj("result", obj("error", 0), "content", content));
    }

    // ---- client.map.baidu.com/?qt=...

    private static Reply lineSearch(BusData d, Map<String, String> q) {
        String wd = q.get("wd");
        City city = city(d, q.get("c"));
        if (wd == null || wd.trim().isEmpty() || city == null) {
            return error(400, 2, "wd and c needed");
        }
        String key = wd.trim().toUpperCase(Locale.CHINESE);
        List<Object> items = new ArrayList<Object>();
        for (Line l : d.linesOf(city.id)) {
            if (l.name.toUpperCase(Locale.CHINESE).contains(key)) {
                items.add(obj("name", l.fullName(), "uid", String.valueOf(l.id), "addr", l.desc(),
                        "poiType", l.subway ? 4 : 0));
            }
        }
        return ok(page(items, q));
    }

    private static Reply lineDetail(BusData d, Map<String, String> q) {
        Line l = line(d, q.get("uid"));
        City city = city(d, q.get("c"));
        if (l == null || (city != null && city.id != l.city)) {
            return error(404, 3, "no such line");
        }
        List<Object> stations = new ArrayList<Object>();
        for (Station s : l.stations) {
            stations.add(station(s, null));
        }
        return ok(arr(obj("uid", String.valueOf(l.id), "name", l.fullName(), "startTime", l.startTime,
                "endTime", l.endTime, "ticketPrice", l.price, "stations", stations)));
    }

    private static Reply nearby(BusData d, Map<String, String> q) {
        double x, y, r;
        try {
            x = Double.parseDouble(q.get("nb_x"));
            y = Double.parseDouble(q.get("nb_y"));
            r = q.get("r") == null ? 3000 : Double.parseDouble(q.get("r"));
        } catch (RuntimeException e) {
            return error(400, 2, "nb_x, nb_y and r must be numbers");
        }
        City city = city(d, q.get("c"));
        List<Object> items = new ArrayList<Object>();
        for (Station s : d.near(city == null ? -1 : city.id, x, y, r)) {
            items.add(station(s, (int) Math.round(BusData.distance(x, y, s.x, s.y))));
        }
        // no station within r is an error of its own (3), as for an unknown uid
        return items.isEmpty() ? error(404, 3, "no station within r") : ok(page(items, q));
    }

    private static Reply stationDetail(BusData d, Map<String, String> q) {
        Station s = station(d, q.get("uid"));
        if (s == null) {
            return error(404, 3, "no such station");
        }
        List<Object> lines = new ArrayList<Object>();
        for (Line l : s.lines) {
            lines.add(obj("name", l.name, "uid", String.valueOf(l.id), "addr", l.desc(), "poiType", l.subway ? 4 : 0));
        }
        return ok(obj("uid", String.valueOf(s.id), "name", s.name, "primary_uid", String.valueOf(s.id),
                "geo", BusData.geo(s.x, s.y), "addr", s.addr, "blinfo", lines, "cla", arr(0, 0, arr(s.type))));
    }

    private static Reply realTime(BusData d, Map<String, String> q) {
        Station s = station(d, q.get("station_uid"));
        if (s == null) {
            return error(404, 3, "no such station");
        }
        String wanted = q.get("line_uids");
        List<String> uids = wanted == null || wanted.isEmpty() ? null : java.util.Arrays.asList(wanted.split(","));
        // -Dstub.clock=HH:mm sets the time of day (read per request); unset: the wall clock
        String clock = System.getProperty("stub.clock");
        Calendar now = Calendar.getInstance();
        int sec = clock != null ? BusData.minutes(clock) * 60
                : now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        List<Object> items = new ArrayList<Object>();
        for (Line l : s.lines) {
            if (uids != null && !uids.contains(String.valueOf(l.id))) {
                continue;
            }
            int[] next = BusData.nextBus(l, l.indexOf(s), sec);
            if (next != null) {
                items.add(obj("line", obj("uid", String.valueOf(l.id), "name", l.fullName()),
                        "next_bus_info", obj("remain_time", next[0], "remain_stops", next[1])));
            }
        }
        return ok(obj("stations", items));
    }

    private static Reply placeSearch(BusData d, Map<String, String> q) {
        String wd = q.get("wd");
        City city = city(d, q.get("c"));
        if (wd == null || wd.trim().isEmpty() || city == null) {
            return error(400, 2, "wd and c needed");
        }
        List<Object> items = new ArrayList<Object>();
        for (Station s : d.stationsOf(city.id)) {
            if (s.name.contains(wd.trim())) {
                items.add(station(s, null));
            }
        }
        for (Poi p : d.pois) {
            if (p.city == city.id && p.name.contains(wd.trim())) {
                items.add(obj("uid", String.valueOf(p.id), "name", p.name, "geo", BusData.geo(p.x, p.y),
                        "addr", p.desc, "cla", arr(0, 0, arr(p.type))));
            }
        }
        return ok(page(items, q));
    }

    private static Reply transfer(BusData d, Map<String, String> q) {
        City city = city(d, q.get("c"));
        double[] from = point(q.get("sn")), to = point(q.get("en"));
        if (city == null || from == null || to == null) {
            return error(400, 2, "c, sn and en needed");
        }
        List<Object> routes = new ArrayList<Object>();
        for (Plan p : Planner.plan(d, city.id, from[0], from[1], to[0], to[1], intParam(q.get("rn"), 5))) {
            List<Object> steps = new ArrayList<Object>();
            Station board = p.rides.get(0).board();
            int walk = p.walkStartMetres();
            steps.add(arr(obj("instructions", "步行<b>" + walk + "</b>米，到达" + board.name + "站",
                    "end_location", BusData.geo(board.x, board.y), "distance", walk,
                    "duration", Plan.walkSeconds(walk), "vehicle", null)));
            for (Ride planned : p.rides) {
                // one step a line from this board stop to this alight stop, the planned line first
                List<Object> group = new ArrayList<Object>();
                List<Ride> rides = planned.alternatives();
                rides.add(0, planned);
                for (Ride r : rides) {
                    Station a = r.alight();
                    group.add(obj("instructions", "乘坐<b>" + r.line.name + "</b>，经过" + r.stops() + "站，到达" + a.name + "站",
                            "end_location", BusData.geo(a.x, a.y), "distance", r.metres(), "duration", r.seconds(),
                            "vehicle", obj("uid", String.valueOf(r.line.id), "name", r.line.name,
                                    "start_uid", String.valueOf(r.board().id), "start_name", r.board().name,
                                    "end_uid", String.valueOf(a.id), "end_name", a.name, "stop_num", r.stops(),
                                    "type", r.line.subway ? 1 : 0)));
                }
                steps.add(group);
            }
            walk = p.walkEndMetres();
            steps.add(arr(obj("instructions", "步行<b>" + walk + "</b>米，到达终点。",
                    "end_location", BusData.geo(p.toX, p.toY), "distance", walk,
                    "duration", Plan.walkSeconds(walk), "vehicle", null)));
            routes.add(obj("legs", arr(obj("distance", p.distance(), "duration", p.duration(), "steps", steps))));
        }
        return new Reply(200, obj("errorNo", 0, "content", obj("routes", routes)));
    }

    // ---- map.baidu.com/su, dl.imap.baidu.com, bs.baidu.com, offline.example

    private static Reply suggest(BusData d, Map<String, String> q) {
        String wd = q.get("wd");
        City city = city(d, q.get("cid"));
        if (wd == null || wd.trim().isEmpty() || city == null) {
            return error(400, 2, "wd and cid needed");
        }
        int bn = intParam(q.get("bn"), 10), rn = intParam(q.get("rn"), 10);
        List<Object> bus = new ArrayList<Object>(), pois = new ArrayList<Object>();
        for (Station s : d.stationsOf(city.id)) {
            if (s.name.contains(wd.trim()) && bus.size() < bn) {
                bus.add(obj("uid", String.valueOf(s.id), "name", s.name, "catid", 0, "cityid", city.id,
                        "city", city.name, "district", s.district, "desc", s.addr, "x", s.x, "y", s.y));
            }
        }
        for (Poi p : d.pois) {
            if (p.city == city.id && p.name.contains(wd.trim()) && pois.size() < rn) {
                pois.add(obj("uid", String.valueOf(p.id), "name", p.name, "catid", p.catid, "cityid", city.id,
                        "city", city.name, "district", p.district, "desc", p.desc, "x", p.x, "y", p.y));
            }
        }
        return new Reply(200, obj("businfo", bus, "poiinfo", pois));
    }

    private static Reply upgrade(BusData d, Map<String, String> q) {
        String sv = q.get("sv");
        if (!"upv".equals(q.get("qt")) || sv == null || !sv.matches("[0-9]+(\\.[0-9]+)*")) {
            return error(400, 2, "qt=upv and sv needed");
        }
        int force = compareVersions(sv, d.app[0]) < 0 ? Integer.parseInt(d.app[4]) : 0;
        return new Reply(200, obj("result", obj("error", 0, "type", force),
                "content", obj("oem", "", "version", d.app[0], "file", d.app[1], "desc", d.app[3],
                        "md5sum", d.app[2], "force", force)));
    }

    private static Reply cityList(BusData d) {
        List<Object> all = new ArrayList<Object>(), hot = new ArrayList<Object>();
        Map<String, List<Object>> provinces = new HashMap<String, List<Object>>();
        int provinceId = 1;
        for (City c : d.cities) {
            Map<String, Object> item = obj("id", c.id, "name", c.name, "type", "c");
            if (c.hot) {
                hot.add(item);
            }
            if (c.province == null) {
                all.add(item);
            } else {
                List<Object> list = provinces.get(c.province);
                if (list == null) {
                    list = new ArrayList<Object>();
                    provinces.put(c.province, list);
                    all.add(obj("id", provinceId++, "name", c.province, "type", "p", "list", list));
                }
                list.add(item);
            }
        }
        return new Reply(200, obj("errorNo", 0, "allList", all, "hotCityList", hot));
    }

    /** ver/city/meta.txt or ver/city/versionCode.bdp; errors have no body (a download appends any). */
    private static Reply offline(BusData d, String[] p, String range) {
        if (p.length != 3 || !p[0].equals(String.valueOf(BusData.ENGINE_VERSION))) {
            return new Reply(404, null);
        }
        City city = city(d, p[1]);
        String[] version = city == null ? null : d.offline.get(city.id);
        byte[] data = version == null ? null : d.slice(city.id);
        if (data == null) {
            return new Reply(404, null);
        }
        if (p[2].equals("meta.txt")) {
            return new Reply(200, obj("description", version[1],
                    "downloadPath", "http://offline.example/offlinebusdata/" + BusData.ENGINE_VERSION + "/" + city.id + "/"
                            + version[0] + ".bdp",
                    "engineVersion", BusData.ENGINE_VERSION, "size", data.length,
                    "versionCode", Integer.parseInt(version[0]), "MD5", md5(data)));
        }
        if (!p[2].equals(version[0] + ".bdp")) {
            return new Reply(404, null);
        }
        Reply r = new Reply(200, null);
        r.type = "application/octet-stream";
        int start = 0, end = data.length - 1;
        if (range != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            if (!m.matches() || Long.parseLong(m.group(1)) >= data.length) {
                r.status = 416;
                r.headers.put("Content-Range", "bytes */" + data.length);
                return r;
            }
            start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = (int) Math.min(end, Long.parseLong(m.group(2)));
            }
            r.status = 206;
            r.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
        }
        r.body = java.util.Arrays.copyOfRange(data, start, end + 1);
        return r;
    }

    // ---- client.map.example

    private static Reply feedback(Map<String, String> form) {
        String content = form.get("content");
        if (content == null || content.trim().isEmpty() || content.length() > 500) {
            return new Reply(400, obj("result", obj("error", "1")));
        }
        log("feedback", form);
        return new Reply(200, obj("result", obj("error", "0")));
    }

    /** The counts in the query must match the body: line_num line[], station_num station[], content_num content. */
    private static Reply correction(Map<String, String> q, Map<String, String> form) {
        int lines = intParam(q.get("line_num"), -1), stations = intParam(q.get("station_num"), -1);
        int contents = intParam(q.get("content_num"), -1);
        boolean ok = lines == count(form, "line[]") && stations == count(form, "station[]")
                && contents == (form.get("content") == null ? 0 : 1) && lines + stations + contents > 0;
        if (!ok) {
            return new Reply(400, obj("result", obj("error", "1")));
        }
        log("correction", form);
        return new Reply(200, obj("result", obj("error", "0")));
    }

    // ---- helpers

    private static void log(String kind, Map<String, String> form) {
        Map<String, String> m = new HashMap<String, String>(form);
        m.put("kind", kind);
        POSTS.add(m);
        System.out.println("stand-in server got " + kind + ": " + form);
    }

    private static int count(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? 0 : v.split("\n", -1).length;
    }

    /** Decoded UTF-8 parameters; a repeated key keeps all its values joined by '\n'. */
    static Map<String, String> params(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String k = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String v = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            m.put(k, m.containsKey(k) ? m.get(k) + "\n" + v : v);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static City city(BusData d, String id) {
        try {
            return id == null ? null : d.city(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Line line(BusData d, String uid) {
        try {
            return uid == null ? null : d.lines.get(Integer.valueOf(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Station station(BusData d, String uid) {
        try {
            return uid == null ? null : d.stations.get(Integer.valueOf(uid.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A station as the PoiModel/StopModel parsers read it; blinfo lists the lines through it. */
    private static Map<String, Object> station(Station s, Integer dis) {
        List<Object> lines = new ArrayList<Object>();
        for (Line l : s.lines) {
            lines.add(obj("name", l.name, "uid", String.valueOf(l.id), "addr", l.name));
        }
        Map<String, Object> m = obj("uid", String.valueOf(s.id), "name", s.name, "geo", BusData.geo(s.x, s.y),
                "addr", s.addr, "blinfo", lines, "cla", arr(0, 0, arr(s.type)));
        if (dis != null) {
            m.put("dis", String.valueOf(dis));
        }
        return m;
    }

    /** "1$$$$x,y$$$$0$$$$" -> {x, y}; null when malformed. */
    private static double[] point(String s) {
        try {
            String[] xy = s.split("\\$\\$\\$\\$")[1].split(",");
            return new double[] {Double.parseDouble(xy[0]), Double.parseDouble(xy[1])};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int intParam(String v, int dflt) {
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Page pn (from 0) of rn items (default all). */
    private static List<Object> page(List<Object> items, Map<String, String> q) {
        int rn = intParam(q.get("rn"), items.size()), pn = intParam(q.get("pn"), 0);
        int from = Math.min(items.size(), Math.max(0, pn) * Math.max(0, rn));
        return new ArrayList<Object>(items.subList(from, Math.min(items.size(), from + Math.max(0, rn))));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? Integer.parseInt(x[i]) : 0, v = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (u != v) {
                return u < v ? -1 : 1;
            }
        }
        return 0;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
