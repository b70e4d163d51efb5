/*
 * Stores a point as two public doubles and measures the distance between points. toDegrees clamps
 * a point and picks one of six coefficient bands by the size of its latitude. It then evaluates a
 * linear longitude formula and a sixth-degree latitude polynomial, and distanceTo feeds both
 * converted points into a spherical great-circle formula.
 */
package com.baidu.bus.util;

import java.io.Serializable;

/**
 * isNear compares the stored fields directly, while distanceTo first converts both points with
 * toDegrees.
 */
public final class GeoPoint2 implements Serializable {
    /**
     * Descending thresholds on |latitude|; the first one it exceeds picks the band. For example,
     * 4,000,000 passes the first three limits and exceeds 3481989.83, which gives band 3. The
     * final 0 catches every nonzero value.
     */
    static final double[] bandLimits = new double[]{1.289059486E7D, 8362377.87D,
            5591021.0D, 3481989.83D,
            1678043.12D, 0.0D};

    /**
     * One row per band: [0] + [1]·|x| gives longitude, [9] divides |y| into ratio, and [2] to [8]
     * are the latitude coefficients for ratio^0 to ratio^6.
     */
    static final double[][] bandCoefficients = new double[][]{{1.410526172116255E-8D, 8.98305509648872E-6D, -1.9939833816331, 200.9824383106796, -187.2403703815547,
            91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653, 1.733798120E7D},

            {-7.435856389565537E-9D, 8.983055097726239E-6D, -0.78625201886289, 96.32687599759846, -1.85204757529826,
                    -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375, 1.026014486E7D},

            {-3.030883460898826E-8D, 8.98305509983578E-6D, 0.30071316287616, 59.74293618442277, 7.357984074871,
                    -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37D},

            {-1.981981304930552E-8D, 8.983055099779535E-6D, 0.03278182852591, 40.31678527705744, 0.65659298677277,
                    -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06D},

            {3.09191371068437E-9D, 8.983055096812155E-6D, 6.995724062E-5D, 23.10934304144901, -0.00023663490511,
                    -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4D},

            {2.890871144776878E-9D, 8.983055095805407E-6D, -3.068298E-8D, 7.47137025468032, -3.53937994E-6D,
                    -0.02145144861037, -1.234426596E-5D, 0.00010322952773, -3.23890364E-6D, 826088.5D}};

    /**
     * Public and mutable; the two-argument constructor takes longitude first.
     */
    public double longitude;
    public double latitude;

    public GeoPoint2() {
    }

    /**
     * @MethodInfo x经度、y纬度
     */
    public GeoPoint2(double x, double y) {
        longitude = x;
        latitude = y;
    }

    /**
     * Converts this Mercator point to degrees, by a piecewise polynomial using the coefficient band
     * selected by |latitude|.
     */
    private GeoPoint2 toDegrees() {
        GeoPoint2 point = new GeoPoint2(0.0, 0.0);
        point.longitude = longitude;
        // Both coordinates are clamped to ±2.0037508342E7 before conversion.
        if (point.longitude > 2.0037508342E7D) {
            point.longitude = 2.0037508342E7D;
        } else if (point.longitude < -2.0037508342E7D) {
            point.longitude = -2.0037508342E7D;
        }

        // clamped is the same object as point, not a copy.
        GeoPoint2 clamped = point;
        clamped.latitude = latitude;

        // A latitude of exactly 0 is moved to 1E-6 so it exceeds the final zero limit. Without
        // this no band is chosen, coeffs stays all zeros and ratio becomes 0/0, which is NaN.
        if (clamped.latitude < 1E-6D && clamped.latitude >= 0.0D) {
            clamped.latitude = 1E-6D;
        } else if (clamped.latitude < 0.0D && clamped.latitude > -1E-6D) {
            clamped.latitude = -1E-6D;
        } else if (clamped.latitude > 2.0037508342E7D) {
            clamped.latitude = 2.0037508342E7D;
        } else if (clamped.latitude < -2.0037508342E7D) {
            clamped.latitude = -2.0037508342E7D;
        }

        double coeffs[] = new double[10];
        for (int l = 0; l < bandLimits.length; l++) {
            if (Math.abs(clamped.latitude) > bandLimits[l]) {
                coeffs = bandCoefficients[l];
                break;
            }
        }

        GeoPoint2 mp = new GeoPoint2(0.0D, 0.0D);
        // Longitude is computed from |x| and gets its sign back below; latitude does the same with
        // |y|.
        mp.longitude = coeffs[0] + coeffs[1] * Math.abs(clamped.longitude);
        double ratio = Math.abs(clamped.latitude) / coeffs[9];
        double poly = coeffs[2] + coeffs[3] * ratio + coeffs[4] * ratio * ratio + coeffs[5] * ratio * ratio * ratio + coeffs[6] * ratio
                * ratio
                * ratio
                * ratio + coeffs[7] * ratio * ratio * ratio * ratio * ratio;
        mp.latitude = ratio * (coeffs[8] * ratio * ratio * ratio * ratio * ratio) + poly;
        mp.longitude *= clamped.longitude >= 0.0D ? 1 : -1;
        mp.latitude *= clamped.latitude >= 0.0D ? 1 : -1;

        return mp;
    }

    public final double distanceTo(GeoPoint2 gp) {
        GeoPoint2 degrees1 = toDegrees();
        GeoPoint2 degrees2 = gp.toDegrees();

        double r = 6370996.81D;

        // Degrees to radians.
        double lat1 = 0.0174532925194D * degrees1.latitude;
        double lng1 = 0.0174532925194D * degrees1.longitude;

        double lat2 = 0.0174532925194D * degrees2.latitude;
        double lng2 = 0.0174532925194D * degrees2.longitude;

        // Dot product of the two points as unit vectors, which is the cosine of the angle between
        // them; the first two terms equal cos(lat1)·cos(lat2)·cos(lng1 − lng2).
        double d = Math.cos(lat1) * Math.cos(lat2)
                * Math.cos(lng1)
                * Math.cos(lng2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(lng1) * Math.sin(lng2)
                + Math.sin(lat1) * Math.sin(lat2);
        // Rounding can push d just past ±1, where Math.acos returns NaN; equal points give d = 1
        // and a distance of 0.
        if (d < -1.0D) {
            d = -1.0D;
        } else if (d > 1.0D) {
            d = 1.0D;
        }

        return r * Math.acos(d);
    }

    public final boolean isNear(GeoPoint2 gp) {
        boolean near = true;
        // Compares the raw stored fields with no conversion; a difference of exactly 800 in either
        // field still counts as near.
        if (Math.abs(gp.longitude - longitude) > 800.0D) {
            near = false;
        } else if (Math.abs(gp.latitude - latitude) > 800.0D) {
            near = false;
        }
        return near;
    }

    @Override
    public final String toString() {
        return (new StringBuilder("(")).append(longitude).append(",").append(latitude).append(")")
                .toString();
    }

}
