// Stand-in for the Baidu location SDK (not served): the settings of a LocationClient. Those that
// steer this stand-in: the scan span (repeat interval; under 1000 ms one answer only), open GPS
// (also ask the GPS provider), need address (look the address up). The others are kept only.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;
    String addrType;
    boolean openGps;
    boolean locationNotify;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean enableSimulateGps;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
        if ("all".equals(addrType)) {
            this.isNeedAddress = true;
        }
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
