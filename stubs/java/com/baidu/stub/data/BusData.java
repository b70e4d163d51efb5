package com.baidu.stub.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/): the data set of the stand-in bus/map server and of the stand-in offline
 * engine, read from the plain tab-separated file stubs/data/busdata.txt (format in its header).
 * A city's offline data file is that city's slice of the same file (slice()).
 */
public final class BusData {
    /** The offline engine version: the one the server's offline meta names and the engine reports. */
    public static final int ENGINE_VERSION = 2;

    public static final class City {
        public int id;
        public String name, province;
        public boolean hot;
    }

    public static final class Station {
        public int city, id, type;
        public String name, district, addr;
        public double x, y;
        public final List<Line> lines = new ArrayList<Line>();
    }

    public static final class Line {
        public int city, id, reverseId, price, headway, perStop;
        public boolean subway;
        public String name, startTime, endTime;
        public final List<Station> stations = new ArrayList<Station>();

        /** "1路(建国门-复兴门)". */
        public String fullName() {
            return name + "(" + desc() + ")";
        }

        /** "建国门-复兴门": first and last station. */
        public String desc() {
            return stations.get(0).name + "-" + stations.get(stations.size() - 1).name;
        }

        public int indexOf(Station s) {
            return stations.indexOf(s);
        }

        /** Metres along the line from stop i to stop j. */
        public int metres(int i, int j) {
            double d = 0;
            for (int k = i; k < j; k++) {
                d += distance(stations.get(k).x, stations.get(k).y, stations.get(k + 1).x, stations.get(k + 1).y);
            }
            return (int) Math.round(d);
        }
    }

    public static final class Poi {
        public int city, id, catid, type;
        public String name, district, desc;
        public double x, y;
    }

    public final List<City> cities = new ArrayList<City>();
    public final Map<Integer, Station> stations = new LinkedHashMap<Integer, Station>();
    public final Map<Integer, Line> lines = new LinkedHashMap<Integer, Line>();
    public final List<Poi> pois = new ArrayList<Poi>();
    /** cityId -> {versionCode, description}. */
    public final Map<Integer, String[]> offline = new LinkedHashMap<Integer, String[]>();
    /** version, file, md5sum, desc, force. */
    public String[] app;
    private final List<String[]> records = new ArrayList<String[]>();
    private final List<String> rawLines = new ArrayList<String>();

    private static BusData shared;

    /** The server's data set: the file named by -Dstub.data, else stubs/data/busdata.txt. */
    public static synchronized BusData get() throws IOException {
        if (shared == null) {
            shared = load(new File(System.getProperty("stub.data", "stubs/data/busdata.txt")));
        }
        return shared;
    }

    public static BusData load(File file) throws IOException {
        return parse(Files.readAllBytes(file.toPath()));
    }

    public static BusData parse(byte[] bytes) throws IOException {
        BusData d = new BusData();
        String text = new String(bytes, StandardCharsets.UTF_8);
        for (String raw : text.split("\n")) {
            String l = raw.replace("\r", "");
            if (l.isEmpty() || l.startsWith("#")) {
                continue;
            }
            String[] f = l.split("\t");
            d.rawLines.add(l);
            d.records.add(f);
            try {
                d.add(f);
            } catch (RuntimeException e) {
                throw new IOException("bad record: " + l, e);
            }
        }
        for (String[] f : d.records) {
            if (f[0].equals("line")) {
                Line line = d.lines.get(Integer.valueOf(f[2]));
                for (String sid : f[11].split(",")) {
                    Station s = d.stations.get(Integer.valueOf(sid));
                    if (s == null) {
                        throw new IOException("line " + line.id + ": no station " + sid);
                    }
                    line.stations.add(s);
                    if (!s.lines.contains(line)) {
                        s.lines.add(line);
                    }
                }
            }
        }
        return d;
    }

    private void add(String[] f) {
        String kind = f[0];
        if (kind.equals("city")) {
            City c = new City();
            c.id = Integer.parseInt(f[1]);
            c.name = f[2];
            c.province = f[3].equals("-") ? null : f[3];
            c.hot = f[4].equals("1");
            cities.add(c);
        } else if (kind.equals("app")) {
            app = new String[] {f[1], f[2], f[3], f[4], f[5]};
        } else if (kind.equals("offline")) {
            offline.put(Integer.valueOf(f[1]), new String[] {f[2], f[3]});
        } else if (kind.equals("station")) {
            Station s = new Station();
            s.city = Integer.parseInt(f[1]);
            s.id = Integer.parseInt(f[2]);
            s.name = f[3];
            s.x = Double.parseDouble(f[4]);
            s.y = Double.parseDouble(f[5]);
            s.type = Integer.parseInt(f[6]);
            s.district = f[7];
            s.addr = f[8];
            stations.put(s.id, s);
        } else if (kind.equals("line")) {
            Line l = new Line();
            l.city = Integer.parseInt(f[1]);
            l.id = Integer.parseInt(f[2]);
            l.name = f[3];
            l.reverseId = Integer.parseInt(f[4]);
            l.subway = f[5].equals("1");
            l.startTime = f[6];
            l.endTime = f[7];
            l.price = Integer.parseInt(f[8]);
            l.headway = Integer.parseInt(f[9]);
            l.perStop = Integer.parseInt(f[10]);
            lines.put(l.id, l);
        } else if (kind.equals("poi")) {
            Poi p = new Poi();
            p.city = Integer.parseInt(f[1]);
            p.id = Integer.parseInt(f[2]);
            p.name = f[3];
            p.catid = Integer.parseInt(f[4]);
            p.type = Integer.parseInt(f[5]);
            p.x = Double.parseDouble(f[6]);
            p.y = Double.parseDouble(f[7]);
            p.district = f[8];
            p.desc = f[9];
            pois.add(p);
        } else {
            throw new IllegalArgumentException("unknown record " + kind);
        }
    }

    /** The offline data file of a city: its station, line and poi records; null when it has none. */
    public byte[] slice(int cityId) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < records.size(); i++) {
            String[] f = records.get(i);
            if ((f[0].equals("station") || f[0].equals("line") || f[0].equals("poi"))
                    && f[1].equals(String.valueOf(cityId))) {
                sb.append(rawLines.get(i)).append('\n');
            }
        }
        return sb.length() == 0 ? null : sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public City city(int id) {
        for (City c : cities) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    public List<Station> stationsOf(int city) {
        List<Station> res = new ArrayList<Station>();
        for (Station s : stations.values()) {
            if (s.city == city) {
                res.add(s);
            }
        }
        return res;
    }

    public List<Line> linesOf(int city) {
        List<Line> res = new ArrayList<Line>();
        for (Line l : lines.values()) {
            if (l.city == city) {
                res.add(l);
            }
        }
        return res;
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    /** Stations of a city within r metres of (x, y), nearest first. */
    public List<Station> near(int city, double x, double y, double r) {
        List<Station> res = new ArrayList<Station>();
        for (Station s : stations.values()) {
            if ((city < 0 || s.city == city) && distance(x, y, s.x, s.y) <= r) {
                res.add(s);
            }
        }
        final double fx = x, fy = y;
        res.sort((a, b) -> Double.compare(distance(fx, fy, a.x, a.y), distance(fx, fy, b.x, b.y)));
        return res;
    }

    /** The "geo" form the app's CoordDecoder reads: "1=" + x and y in centimetres, 6 base-64 digits each, little-endian, ";". */
    public static String geo(double x, double y) {
        return "1=" + b64((long) Math.round(x * 100)) + b64((long) Math.round(y * 100)) + ";";
    }

    private static String b64(long v) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 6; k++) {
            sb.append(alphabet.charAt((int) (v & 63)));
            v >>= 6;
        }
        return sb.toString();
    }

    /** Minutes since midnight of "HH:mm". */
    public static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /**
     * The next bus of a line at its stop index, at nowSec seconds since midnight: {remain seconds,
     * remain stops}; null outside the service hours. Buses leave the first stop every headway
     * minutes from startTime to endTime and take perStop seconds a stop.
     */
    public static int[] nextBus(Line l, int index, int nowSec) {
        int first = minutes(l.startTime) * 60, last = minutes(l.endTime) * 60;
        int travel = index * l.perStop, h = l.headway * 60;
        int arriveFirst = first + travel;
        if (nowSec > last + travel) {
            return null;
        }
        int k = nowSec <= arriveFirst ? 0 : (nowSec - arriveFirst + h - 1) / h;
        int depart = first + k * h;
        if (depart > last) {
            return null;
        }
        int remain = depart + travel - nowSec;
        int stops = nowSec <= depart ? index : index - Math.min(index, (nowSec - depart) / l.perStop);
        return new int[] {remain, stops};
    }

    /** Whether the segments occur in name in this order (case-insensitive); fullMatch: they make the whole name. */
    public static boolean matches(String name, String[] segs, boolean fullMatch) {
        String n = name.toUpperCase(java.util.Locale.CHINESE);
        if (fullMatch) {
            return n.equals(String.join("", segs).toUpperCase(java.util.Locale.CHINESE));
        }
        int from = 0;
        for (String seg : segs) {
            int i = n.indexOf(seg.toUpperCase(java.util.Locale.CHINESE), from);
            if (seg.isEmpty() || i < 0) {
                return false;
            }
            from = i + seg.length();
        }
        return segs.length > 0;
    }
}
