// Stand-in for the vendor location SDK (com.baidu.location), which no registry serves: the
// options the app sets. LocationClient uses the scan span (repeat interval, ms; below 1000 means
// one fix per requestLocation) and GPS; the rest is kept only.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean disableCache;
    String addrType;
    String coorType;
    String prodName;
    int priority;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
