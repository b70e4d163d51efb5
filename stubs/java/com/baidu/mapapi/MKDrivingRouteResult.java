// Stand-in for the vendor map SDK (com.baidu.mapapi), a map renderer and map search that cannot be
// had here: a result type that MKSearchListener names; this stand-in
// makes no search that answers with it.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
