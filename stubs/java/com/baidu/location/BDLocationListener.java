// Stand-in for the vendor location SDK (com.baidu.location), which no registry serves: the
// listener that LocationClient reports its fixes to. Only the members the app calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
