/*
 * Immutable latitude and longitude pair. The constructor takes latitude first, even though
 * longitude is declared first.
 */
package app.ad.config;

/**
 * 经纬度信息
 */
public final class GeoLocation {

    /**
     * 经度
     */
    public final double longitude;

    /**
     * 纬度
     */
    public final double latitude;

    public GeoLocation(double latitude, double longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

}
