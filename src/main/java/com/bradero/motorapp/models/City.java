/*
 * A named place with a string id. StatesAdapter shows the name and sends the id when the row is
 * tapped.
 */
package com.bradero.motorapp.models;

public class City {

    private String name;
    private String id;

    public City(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

}
