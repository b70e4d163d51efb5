// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: an end of a route search.
package com.baidu.mapapi;

public class MKPlanNode {
    public GeoPoint pt;
}
