/*
 * Adapts the QueryEngine interface onto one CAPI instance. String ids are turned into ints with
 * Integer.parseInt, double coordinates are truncated to int, and text queries are split into
 * segments before reaching native code. Names are upper-cased and then sent whole when they
 * consist only of ASCII digits and letters, or broken apart otherwise.
 */
package com.baidu.bus.offline;

import com.baidu.bus.offline.entity.RLineInfo;

import java.util.List;
import java.util.Locale;

/**
 * QueryEngine implementation.
 */
public class QueryEngineImpl implements QueryEngine {
    /**
     * Every method of this engine delegates to this same native bridge instance.
     */
    private CAPI capi = new CAPI();

    @Override
    public int getEngineVersion() {
        return capi.getEngineVersion();
    }

    @Override
    public void openDB(String offlineDataDBPath) {
        capi.openDB(offlineDataDBPath);
    }

    @Override
    public void closeDB() {
        capi.closeDB();
    }

    @Override
    public RLineInfo queryLineInfo(String lineId) {
        // parseInt throws NumberFormatException for a non-numeric or null id, for example "12a".
        return capi.queryLineInfo(Integer.parseInt(lineId));
    }

    @Override
    public List queryStation(String stationName, boolean exactMatch) {
        // Upper-casing first lets lowercase Latin input count as an abbreviation, so "k1" becomes
        // "K1".
        String name = stationName.toUpperCase(Locale.CHINESE);
        // An empty name passes isAbbreviation and is sent as the single segment {""}.
        if (isAbbreviation(name)) {
            // 如果name全是缩写
            String[] strs = new String[1];
            strs[0] = name;
            // An abbreviation travels as one segment, for example "K1" gives {"K1"}.
            return exactMatch ? capi.queryFullMatchStation(strs) : capi.queryStation(strs);
        } else {
            // 把name拆分成单个字符，模糊查询
            int len = name.length();
            // One segment per char, so "A站" gives {"A", "站"} and the array length equals the name
            // length.
            String[] strs = new String[len];
            for (int i = 0; i < len; i++) {
                strs[i] = String.valueOf(name.charAt(i));
            }
            return exactMatch ? capi.queryFullMatchStation(strs) : capi.queryStation(strs);
        }
    }

    @Override
    public List queryRoundStation(double midMetorX, double midMetorY, double radius) {
        // The casts truncate toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
        return capi.queryRoundStation((int)midMetorX, (int)midMetorY, (int)radius);

    }

    @Override
    public List queryLinesByName(String lineName) {
        // Holds the length of the name before upper-casing; strs below is sized by it.
        int len = lineName.length();
        String name = lineName.toUpperCase(Locale.CHINESE);
        List rLines;
        if (isAbbreviation(name)) {
            // 如果name全是缩写
            String[] strs = new String[1];
            strs[0] = name;
            rLines = capi.queryLinesByName(strs);
        } else {
            // 连续的数字合为一段，其余字符各成一段
            String[] strs = new String[len];
            boolean preIsNum = false;
            int count = 0;
            // Holds the index of the last non-digit seen, so a digit run starts one past it; -1
            // means none seen yet.
            int startDigitIndex = -1;
            for (int i = 0; i < len; i++) {
                char ch = name.charAt(i);

                if (ch >= '0' && ch <= '9') {
                    preIsNum = true;
                } else {
                    if (preIsNum) {
                        // Moves to the first digit of the run that just ended. For example, "105路"
                        // at i=3 gives substring(0, 3) = "105", then "路", so the result is {"105",
                        // "路"}.
                        startDigitIndex++;
                        String digitStr = name.substring(startDigitIndex, i);
                        strs[count++] = digitStr;
                    }
                    strs[count++] = String.valueOf(ch);
                    preIsNum = false;
                    startDigitIndex = i;
                }
            }
            // Only true when the name ends in digits. "路10" leaves startDigitIndex at 0, so the
            // tail "10" is added, giving {"路", "10"}.
            if (startDigitIndex != len - 1) {
                String digitStr = name.substring(startDigitIndex + 1);
                strs[count++] = digitStr;
            }

            // Trims the unused tail of strs so native code sees exactly count segments.
            String[] segments = new String[count];
            System.arraycopy(strs, 0, segments, 0, count);
            rLines = capi.queryLinesByName(segments);
        }
        return rLines;
    }

    /**
     * Whether the word consists only of digits and upper-case letters.
     */
    private boolean isAbbreviation(String word) {
        // Only ASCII 0-9 and A-Z pass; Chinese or full-width characters return false, and an empty
        // word returns true because the loop never runs.
        String upper = word.toUpperCase(Locale.CHINESE);
        for (int i = 0, len = upper.length(); i < len; i++) {
            char ch = upper.charAt(i);
            if (!((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List queryLinesBySid(String sid) {
        // Same parsing rule as queryLineInfo: a non-numeric sid throws NumberFormatException.
        return capi.queryLinesBySid(Integer.parseInt(sid));
    }

    @Override
    public List queryTransferInfos(String fromSid, String toSid, int resultType) {
        // Both sids are parsed before the call, so a bad value in either throws before native code
        // runs.
        return capi.queryTransferInfos(Integer.parseInt(fromSid), Integer.parseInt(toSid), resultType);
    }

    @Override
    public List queryTransferInfosByXY(int fromX, int fromY, int toX, int toY, int resultType) {
        // Coordinates are already ints here and pass through unchanged.
        return capi.queryTransferInfosByXY(fromX, fromY, toX, toY, resultType);
    }
};
