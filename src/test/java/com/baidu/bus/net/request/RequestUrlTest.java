/*
 * Builds each of five request types twice, after a single putParam of c=131. Both HTTP requests
 * must have the same URI, so building again must not append the parameters a second time.
 */
package com.baidu.bus.net.request;

import static org.junit.Assert.assertEquals;

import com.baidu.bus.base.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request built again (a retry) asks for the same address, its parameters once. */
@RunWith(RobolectricTestRunner.class)
public class RequestUrlTest {

    @Test
    public void buildingTwiceGivesTheSameAddress() {
        BaseRequest[] requests = {new LineDetailRequest("line_detail"), new NearStationsRequest("near_stations"),
                new RealTimeRequest("real_time"), new SearchLineRequest("search_line"),
                new StationDetailRequest("station_detail")};
        for (BaseRequest request : requests) {
            request.putParam("c", "131");
            assertEquals(request.createHttpRequest().getURI(), request.createHttpRequest().getURI());
        }
    }
}
