package com.baidu.stub.data;

import com.baidu.stub.data.BusData.Line;
import com.baidu.stub.data.BusData.Station;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (stubs/): the transfer planner shared by the stand-in server (qt=bt) and the stand-in
 * offline engine (queryTransferInfos*). Plans a walk to a stop within WALK_RADIUS of the start, a
 * direct line or two lines with one change at a shared stop, and a walk from the last stop to the
 * end; fastest first. A ride also names the other lines that go from its board stop to its alight
 * stop (alternatives()).
 */
public final class Planner {
    public static final double WALK_RADIUS = 1000;
    /** Walking speed in metres a second. */
    public static final double WALK_SPEED = 1.2;

    public static final class Ride {
        public final Line line;
        public final int from, to;

        Ride(Line line, int from, int to) {
            this.line = line;
            this.from = from;
            this.to = to;
        }

        public Station board() {
            return line.stations.get(from);
        }

        public Station alight() {
            return line.stations.get(to);
        }

        public int stops() {
            return to - from;
        }

        public int metres() {
            return line.metres(from, to);
        }

        public int seconds() {
            return stops() * line.perStop;
        }

        /** The other lines from this board stop to this alight stop, as rides. */
        public List<Ride> alternatives() {
            List<Ride> res = new ArrayList<Ride>();
            for (Line l : board().lines) {
                int i = l.indexOf(board()), j = l.indexOf(alight());
                if (l != line && i >= 0 && j > i) {
                    res.add(new Ride(l, i, j));
                }
            }
            return res;
        }
    }

    public static final class Plan {
        public double fromX, fromY, toX, toY;
        public final List<Ride> rides = new ArrayList<Ride>();

        public int walkStartMetres() {
            return (int) Math.round(BusData.distance(fromX, fromY, rides.get(0).board().x, rides.get(0).board().y));
        }

        public int walkEndMetres() {
            Station s = rides.get(rides.size() - 1).alight();
            return (int) Math.round(BusData.distance(s.x, s.y, toX, toY));
        }

        public static int walkSeconds(int metres) {
            return (int) Math.round(metres / WALK_SPEED);
        }

        public int distance() {
            int d = walkStartMetres() + walkEndMetres();
            for (Ride r : rides) {
                d += r.metres();
            }
            return d;
        }

        /** Walks, rides and, at a change, half the second line's headway of waiting. */
        public int duration() {
            int t = walkSeconds(walkStartMetres()) + walkSeconds(walkEndMetres());
            for (int i = 0; i < rides.size(); i++) {
                t += rides.get(i).seconds() + (i > 0 ? rides.get(i).line.headway * 30 : 0);
            }
            return t;
        }

        public int stops() {
            int n = 0;
            for (Ride r : rides) {
                n += r.stops();
            }
            return n;
        }

        String key() {
            StringBuilder sb = new StringBuilder();
            for (Ride r : rides) {
                sb.append(r.board().id).append('-').append(r.alight().id).append('/');
            }
            return sb.toString();
        }
    }

    private Planner() {
    }

    /** At most max plans (max <= 0: 5) from (fx, fy) to (tx, ty) in a city, fastest first; the best per sequence of stops. */
    public static List<Plan> plan(BusData d, int city, double fx, double fy, double tx, double ty, int max) {
        List<Station> starts = d.near(city, fx, fy, WALK_RADIUS);
        List<Station> ends = d.near(city, tx, ty, WALK_RADIUS);
        Map<String, Plan> best = new HashMap<String, Plan>();
        for (Station s : starts) {
            for (Line a : s.lines) {
                int i = a.indexOf(s);
                for (int j = i + 1; j < a.stations.size(); j++) {
                    Station c = a.stations.get(j);
                    if (ends.contains(c)) {
                        keep(best, newPlan(fx, fy, tx, ty, new Ride(a, i, j), null));
                    }
                    for (Line b : c.lines) {
                        if (b == a || b.id == a.reverseId) {
                            continue;
                        }
                        int k = b.indexOf(c);
                        for (int m = k + 1; m < b.stations.size(); m++) {
                            if (ends.contains(b.stations.get(m))) {
                                keep(best, newPlan(fx, fy, tx, ty, new Ride(a, i, j), new Ride(b, k, m)));
                            }
                        }
                    }
                }
            }
        }
        List<Plan> res = new ArrayList<Plan>(best.values());
        res.sort(Comparator.comparingInt(Plan::duration).thenComparing(Plan::key));
        int n = max > 0 ? max : 5;
        return res.size() > n ? new ArrayList<Plan>(res.subList(0, n)) : res;
    }

    private static Plan newPlan(double fx, double fy, double tx, double ty, Ride first, Ride second) {
        Plan p = new Plan();
        p.fromX = fx;
        p.fromY = fy;
        p.toX = tx;
        p.toY = ty;
        p.rides.add(first);
        if (second != null) {
            p.rides.add(second);
        }
        return p;
    }

    private static void keep(Map<String, Plan> best, Plan p) {
        Plan old = best.get(p.key());
        if (old == null || p.duration() < old.duration()) {
            best.put(p.key(), p);
        }
    }
}
