// Stand-in for the Baidu location SDK (com.baidu.location): a located position with its address.
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    /**
     * Stays 0.0 when there is no fix (TypeCriteriaException), whereas Baidu's SDK reports 4.9E-324
     * for both coordinates of a failed location.
     */
    private double latitude;
    private double longitude;
    private String addrStr;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    BDLocation(int locType) {
        this.locType = locType;
    }

    /** A fix from the platform, with the Geocoder's address when one was found. */
    BDLocation(Location location, Address address) {
        this(android.location.LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? TypeGpsLocation : TypeNetWorkLocation);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (address != null) {
            addrStr = address.getAddressLine(0);
            country = address.getCountryName();
            province = address.getAdminArea();
            city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
            district = address.getSubLocality();
            street = address.getThoroughfare();
        }
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    /** Baidu's administrative-division code and township: the platform Geocoder gives neither. */
    public String getAdCode() {
        return null;
    }

    public String getTown() {
        return null;
    }
}
