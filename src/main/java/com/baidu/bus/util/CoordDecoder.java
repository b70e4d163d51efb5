/*
 * Decodes a coordinate string into an integer pair. After the first character is skipped, the body
 * is a run of 13-character blocks, each an '=' followed by six base-64 digits for x and six for y,
 * with ';' closing a point. Each ';' saves the pair read so far into the static lastResult, and
 * decode returns that field.
 */
package com.baidu.bus.util;

import java.util.ArrayList;

public final class CoordDecoder {
    static String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    static String separators = "=.-*";
    private static int lastResult[];

    public CoordDecoder() {
    }

    /**
     * Follows standard Base64 alphabet order: 'A' gives 0, 'a' 26, '0' 52, '+' 62 and '/' 63; any
     * other character gives -1.
     */
    private static int charToValue(char ch) {
        if (ch >= 65 && ch <= 90)
            return ch - 65;
        if (ch >= 97 && ch <= 122)
            return (26 + ch) - 97;
        if (ch >= 48 && ch <= 57)
            return (52 + ch) - 48;
        if (ch == 43)
            return 62;
        return ch != 47 ? -1 : 63;
    }

    // Decodes two 6-character values following the block's leading separator
    private static int decodeBlock(String s, int out[]) {
        int x = 0;
        int y = 0;
        for (int k = 0; k < 6; k++) {
            int xDigit = charToValue(s.charAt(k + 1));
            if (xDigit < 0)
                return -10 - k;
            // Digits are least significant first: the x text "BAAAAA" gives 1 and "ABAAAA" gives
            // 64.
            x += xDigit << k * 6;

            int yDigit = charToValue(s.charAt(7 + k));
            if (yDigit < 0)
                return -20 - k;
            y += yDigit << k * 6;
        }
        out[0] = x;
        out[1] = y;
        return 0;
    }

    public static int[] decode(String s) {
        new Dummy();
        int length = s.length();
        // Strings shorter than 2 or not ending in ';' skip parsing and return the previous result,
        // or null before any point has been saved.
        if (length > 1 && s.charAt(length - 1) == ';') {
            String body = s.substring(1, length);
            int bodyLength = body.length();
            int coords[] = new int[2];
            ArrayList<int[]> currPath = new ArrayList<int[]>();
            int index = 0;
            while (index < bodyLength) {
                if (body.charAt(index) == CoordDecoder.separators.charAt(0)) {
                    // Needs 13 characters from index on, or substring throws; a negative code from
                    // a bad digit stops parsing.
                    if (decodeBlock(body.substring(index, index + 13), coords) >= 0) {
                        index += 13;
                        continue;
                    }
                    break;
                }
                if (body.charAt(index) == ';') {
                    currPath.add(coords);
                    lastResult = coords;
                    coords = new int[2];
                    index++;
                } else {
                    // Any other character ends parsing, as a bad block does.
                    break;
                }
            }
        }
        return lastResult;
    }

}
