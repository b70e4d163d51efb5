package com.baidu.bus.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CoordDecoderTest {

    /** Encodes a value as six little-endian base-64 digits of CoordDecoder.alphabet. */
    private static String digits(int value) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 6; k++) {
            sb.append(CoordDecoder.alphabet.charAt((value >> (6 * k)) & 63));
        }
        return sb.toString();
    }

    @Test
    public void decodesAPairEncodedByItsOwnRule() {
        int x = 12958173, y = 4825923;
        String s = "." + "=" + digits(x) + digits(y) + ";";
        assertArrayEquals(new int[] {x, y}, CoordDecoder.decode(s));
    }
}
