// Stand-in for the Baidu location SDK (com.baidu.location): what a location request asks for.
package com.baidu.location;

public class LocationClientOption {
    boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Baidu's newer reverse-geocoding format; the platform Geocoder has only one. */
    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }
}
