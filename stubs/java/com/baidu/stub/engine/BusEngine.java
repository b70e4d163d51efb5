package com.baidu.stub.engine;

import com.baidu.bus.offline.entity.NearByStation;
import com.baidu.bus.offline.entity.RLine;
import com.baidu.bus.offline.entity.RLineInfo;
import com.baidu.bus.offline.entity.RStation;
import com.baidu.bus.offline.entity.Route;
import com.baidu.bus.offline.entity.Step;
import com.baidu.bus.offline.entity.Vehicle;
import com.baidu.bus.offline.entity.enums.Direction;
import com.baidu.bus.offline.entity.enums.LineType;
import com.baidu.bus.offline.entity.enums.StationType;
import com.baidu.bus.offline.entity.enums.StepType;
import com.baidu.stub.data.BusData;
import com.baidu.stub.data.BusData.Line;
import com.baidu.stub.data.BusData.Station;
import com.baidu.stub.data.Planner;
import com.baidu.stub.data.Planner.Plan;
import com.baidu.stub.data.Planner.Ride;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in (stubs/) for the native offline engine libbusoffline: the JNI shim stubs/c/busoffline.c
 * hands every native method of offline/CAPI to the static method of the same name here. It reads
 * the offline data file the stand-in server serves (a city's slice of stubs/data/busdata.txt) and
 * answers with the offline/entity types; transfers come from the server's Planner.
 */
public final class BusEngine {
    private static BusData db;

    private BusEngine() {
    }

    public static int getEngineVersion() {
        return BusData.ENGINE_VERSION;
    }

    /** Opens a data file; a missing or unreadable file throws, so the caller's open fails. */
    public static synchronized int openDB(String path) {
        try {
            db = BusData.load(new File(path));
            return 0;
        } catch (IOException e) {
            db = null;
            throw new IllegalStateException("cannot open offline data " + path, e);
        }
    }

    public static synchronized int closeDB() {
        db = null;
        return 0;
    }

    public static synchronized RLineInfo queryLineInfo(int lineId) {
        Line l = db == null ? null : db.lines.get(lineId);
        if (l == null) {
            return null;
        }
        RLineInfo info = new RLineInfo(l.id, l.startTime, l.endTime, l.price, l.fullName(), l.name, l.desc(),
                l.subway ? LineType.LINETYPE_SUBWAY : LineType.LINETYPE_NORMAL, l.metres(0, l.stations.size() - 1),
                String.valueOf(l.id));
        for (Station s : l.stations) {
            info.addStation(station(s));
        }
        return info;
    }

    public static List queryFullMatchStation(String[] name) {
        return stations(name, true);
    }

    public static List queryStation(String[] name) {
        return stations(name, false);
    }

    private static synchronized List stations(String[] name, boolean fullMatch) {
        List res = new ArrayList();
        if (db != null && name != null) {
            for (Station s : db.stations.values()) {
                if (BusData.matches(s.name, name, fullMatch)) {
                    res.add(station(s));
                }
            }
        }
        return res;
    }

    /** Stations within radius metres of (geoX, geoY), nearest first. */
    public static synchronized List queryRoundStation(int geoX, int geoY, int radius) {
        List res = new ArrayList();
        if (db != null) {
            for (Station s : db.near(-1, geoX, geoY, radius)) {
                res.add(new NearByStation(station(s), (int) Math.round(BusData.distance(geoX, geoY, s.x, s.y))));
            }
        }
        return res;
    }

    public static synchronized List queryLinesBySid(int sid) {
        Station s = db == null ? null : db.stations.get(sid);
        return s == null ? new ArrayList() : lines(s.lines);
    }

    /** Lines whose name holds the segments in order; a line named exactly so comes first. */
    public static synchronized List queryLinesByName(String[] name) {
        List<Line> exact = new ArrayList<Line>(), partial = new ArrayList<Line>();
        if (db != null && name != null) {
            for (Line l : db.lines.values()) {
                if (BusData.matches(l.name, name, true)) {
                    exact.add(l);
                } else if (BusData.matches(l.name, name, false)) {
                    partial.add(l);
                }
            }
        }
        exact.addAll(partial);
        return lines(exact);
    }

    public static synchronized List queryTransferInfos(int fromSid, int toSid, int strategy) {
        Station a = db == null ? null : db.stations.get(fromSid), b = db == null ? null : db.stations.get(toSid);
        return a == null || b == null ? new ArrayList() : routes(a.x, a.y, b.x, b.y, strategy);
    }

    public static synchronized List queryTransferInfosByXY(int fromX, int fromY, int toX, int toY, int strategy) {
        return db == null ? new ArrayList() : routes(fromX, fromY, toX, toY, strategy);
    }

    /** At most max (<= 0: 5) plans as Routes: a walk, one or two rides, a walk. */
    private static List routes(double fx, double fy, double tx, double ty, int max) {
        List res = new ArrayList();
        for (Plan p : Planner.plan(db, -1, fx, fy, tx, ty, max)) {
            Route route = new Route(p.rides.size() - 1, p.distance(), p.duration(), p.stops());
            RStation from = point(0, "起点", fx, fy), to = point(-1, "终点", tx, ty);
            RStation board = station(p.rides.get(0).board());
            route.addStep(walk(from, board, p.walkStartMetres()));
            for (Ride r : p.rides) {
                RStation on = station(r.board()), off = station(r.alight());
                Step step = new Step("乘坐" + r.line.name + "，经过" + r.stops() + "站，到达" + off.getName(), Direction.UNDEFINED_ORD,
                        r.metres(), r.seconds(), r.stops(), StepType.STEP_TYPE_BUS, off, on);
                step.addVehicle(new Vehicle(r.metres(), r.seconds(), r.stops(), line(r.line), on, off));
                for (Ride alt : r.alternatives()) {
                    step.addVehicle(new Vehicle(alt.metres(), alt.seconds(), alt.stops(), line(alt.line), on, off));
                }
                route.addStep(step);
            }
            route.addStep(walk(station(p.rides.get(p.rides.size() - 1).alight()), to, p.walkEndMetres()));
            res.add(route);
        }
        return res;
    }

    /** "往东北方向步行300米，到达西单": the direction from a to b, in the eight the enum knows. */
    private static Step walk(RStation a, RStation b, int metres) {
        int dir = Direction.UNDEFINED_ORD;
        double dx = b.getGeoX() - a.getGeoX(), dy = b.getGeoY() - a.getGeoY();
        if (dx != 0 || dy != 0) {
            // 0 degrees is north, clockwise; NORTH_ORD 1 .. WN_ORD 8 in 45-degree sectors
            double deg = (Math.toDegrees(Math.atan2(dx, dy)) + 360 + 22.5) % 360;
            dir = 1 + (int) (deg / 45);
        }
        return new Step(Direction.getDirection(dir) + "步行" + metres + "米，到达" + b.getName(), dir, metres,
                Plan.walkSeconds(metres), 0, StepType.STEP_TYPE_WALK, b, a);
    }

    private static RStation point(int id, String name, double x, double y) {
        return new RStation(id, name, "", x, y, name);
    }

    private static RStation station(Station s) {
        StringBuilder subways = new StringBuilder();
        for (Line l : s.lines) {
            if (l.subway && subways.indexOf(l.name) < 0) {
                subways.append(subways.length() > 0 ? ";" : "").append(l.name);
            }
        }
        return new RStation(s.id, s.name, s.addr, subways.length() > 0 ? subways.toString() : null, s.x, s.y, s.name,
                s.type == 518 ? StationType.STATION_TYPE_SUBWAY : StationType.STATION_TYPE_NORMAL, String.valueOf(s.id));
    }

    private static RLine line(Line l) {
        return new RLine(l.id, l.startTime, l.endTime, l.price, l.fullName(), l.name, l.desc(),
                l.subway ? LineType.LINETYPE_SUBWAY : LineType.LINETYPE_NORMAL, l.metres(0, l.stations.size() - 1),
                String.valueOf(l.id));
    }

    /** RLines in this order, each with its reverse direction as pair line. */
    private static List lines(List<Line> ls) {
        List res = new ArrayList();
        for (Line l : ls) {
            RLine r = line(l);
            Line rev = db.lines.get(l.reverseId);
            if (rev != null) {
                r.setPairLine(line(rev));
            }
            res.add(r);
        }
        return res;
    }
}
