/*
 * Coordinates kept as strings and filled only by deserialization; parse them before use.
 */
package com.bradero.motorapp.models;

// A location sent in a chat message.
public class MapModel {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

}
