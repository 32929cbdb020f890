/*
 * Neither field has a setter, so only field-level deserialization fills them; otherwise both are
 * null.
 */
package com.bradero.motorapp.models;

// A file sent in a chat message; type "img" is a picture.
public class FileModel {

    private String url_file;
    private String type;

    public String getUrl_file() {
        return url_file;
    }

    public String getType() {
        return type;
    }

}
