/*
 * Immutable value for one receiver fix; because equals and hashCode are overridden, two fixes with
 * identical values count as one entry in a HashSet or as one key in a HashMap.
 */
package com.rscja.deviceapi.entity;

import java.util.Objects;

/**
 * A position from the BD (GNSS) receiver, in degrees (south and west negative) and metres, with
 * the talker of the sentence it came from. Two locations are equal when all their values are.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String talker;

    public BDLocation(double latitude, double longitude, double altitude, String talker) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.talker = talker;
    }

    /** A position without altitude (altitude 0). */
    public BDLocation(double latitude, double longitude, String talker) {
        // Delegating constructor; a location built here cannot be told apart from a real fix at 0
        // m altitude, and it equals one built with altitude 0 explicitly.
        this(latitude, longitude, 0, talker);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BDLocation)) return false;
        BDLocation other = (BDLocation) o;
        // Double.compare instead of == makes NaN equal to NaN and 0.0 differ from -0.0, which
        // keeps equals consistent with hashCode; talker may be null on both sides.
        return Double.compare(latitude, other.latitude) == 0
                && Double.compare(longitude, other.longitude) == 0
                && Double.compare(altitude, other.altitude) == 0
                && Objects.equals(talker, other.talker);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the three doubles and the talker; Double.hashCode agrees with
        // Double.compare, so equal locations always hash alike.
        return Objects.hash(latitude, longitude, altitude, talker);
    }
}
