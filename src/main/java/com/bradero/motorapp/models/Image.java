/*
 * path can be set, but uploaded has no setter, so it stays false unless deserialization fills it.
 */
package com.bradero.motorapp.models;

// A picture picked for a new post.
public class Image {

    private String path;
    private boolean uploaded;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isUploaded() {
        return uploaded;
    }

}
