// Stand-in for the vendor location SDK (com.baidu.location), which no registry serves: the
// options the app sets. LocationClient uses the scan span (repeat interval, ms; below 1000 means
// one fix per requestLocation) and GPS; the other options are accepted and change nothing.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disableCache) {
    }

    public void setAddrType(String addrType) {
    }

    /**
     * Ignored here, so fixes stay in platform coordinates; the real SDK converts them.
     */
    public void setCoorType(String coorType) {
    }

    public void setProdName(String prodName) {
    }

    public void setPriority(int priority) {
    }
}
