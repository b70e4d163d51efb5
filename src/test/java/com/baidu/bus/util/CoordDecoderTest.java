/*
 * Checks CoordDecoder.decode: two BusData.geo strings joined, the second without its first
 * character, decode to the second pair, and the following calls on "1.;" and "" are expected to
 * answer that same pair.
 */
package com.baidu.bus.util;

import static org.junit.Assert.assertArrayEquals;

import com.baidu.stub.data.BusData;

import org.junit.Test;

/** The "geo" coordinates of the server's answers (PoiModel, StopModel, transfer results). */
public class CoordDecoderTest {

    @Test(timeout = 10000)
    public void decodeKeepsTheLastPairAndStopsAtAnythingElse() {
        String first = BusData.geo(12958000, 4825000);
        String second = BusData.geo(12959000, 4826000);
        // Each value is the second pair's input times 100: 12959000 becomes 1295900000.
        int[] last = {1295900000, 482600000};
        assertArrayEquals(last, CoordDecoder.decode(first + second.substring(1)));
        // a character that is neither a block nor its end stops the parsing; "" decodes nothing
        assertArrayEquals(last, CoordDecoder.decode("1.;"));
        assertArrayEquals(last, CoordDecoder.decode(""));
    }
}
