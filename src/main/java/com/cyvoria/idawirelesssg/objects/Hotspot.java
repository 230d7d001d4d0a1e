package com.cyvoria.idawirelesssg.objects;

/**
 * A stored hotspot. The values come from the bundled or downloaded data, in the column order of
 * HotspotDB; only the rating and the range change afterwards.
 */
public class Hotspot {

    private int hotSpotId;
    private String locType;
    private String locName;
    private String streetAddress;
    private String description;
    private String postalCode;
    private int ap;
    private String operator;
    private double lat;
    private double lng;
    private String macAdd;
    private double rating;
    /**
     * The bssid_5 value of the data, stored in the mac_11 column and matched by BSSID prefix.
     */
    private String mac11;
    /**
     * Distance in metres from the location a nearby search was made for. Left at 0 by readers
     * that do not measure it.
     */
    private float range;

    public Hotspot(int hotSpotId, String locType, String locName, String streetAddress, String description, String postalCode, int ap, String operator, double lat, double lng, String macAdd, double rating, String mac11) {
        this.hotSpotId = hotSpotId;
        this.locType = locType;
        this.locName = locName;
        this.streetAddress = streetAddress;
        this.description = description;
        this.postalCode = postalCode;
        this.ap = ap;
        this.operator = operator;
        this.lat = lat;
        this.lng = lng;
        this.macAdd = macAdd;
        this.rating = rating;
        this.mac11 = mac11;
    }

    public int getHotSpotId() {
        return hotSpotId;
    }

    public String getLocType() {
        return locType;
    }

    public String getLocName() {
        return locName;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getDescription() {
        return description;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public int getAp() {
        return ap;
    }

    public String getOperator() {
        return operator;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMacAdd() {
        return macAdd;
    }

    public double getRating() {
        return rating;
    }

    public String getMac11() {
        return mac11;
    }

    public float getRange() {
        return range;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setRange(float range) {
        this.range = range;
    }
}
