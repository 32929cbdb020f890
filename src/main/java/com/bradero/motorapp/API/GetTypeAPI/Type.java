/*
 * Vehicle type from the type answer: an id and a name, read-only.
 */
package com.bradero.motorapp.API.GetTypeAPI;

public class Type {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
