/*
 * Latitude and longitude as strings, filled by ImeiProvider.getLocation for client data.
 */
package com.lanvezo.app.analytics;

public final class LocationInfo {
    public String latitude;
    public String longitude;
}
