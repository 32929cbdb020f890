/*
 * Carries a place's text, id and coordinates, all as strings, so lat and lng must be parsed before
 * any arithmetic.
 */
package com.bradero.motorapp.models;

// A place: one of the "predictions" of the Google Places autocomplete answer, or a point picked on the map.
public class GooglePlace {

    private String description;
    private String place_id;
    /**
     * lat, lng and description have setters, but place_id has none. place_id is therefore filled
     * only by deserialization and stays null for a place built in code.
     */
    private String lat;
    private String lng;

    // the name shown for a place is its description (the autocomplete text or the geocoded address)
    public String getName() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
