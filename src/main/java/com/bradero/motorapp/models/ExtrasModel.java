/*
 * A selectable option with a name and an int id. Only selected can change after construction, so
 * toggling it changes this object in place and every holder of the reference sees the new value.
 */
package com.bradero.motorapp.models;

public class ExtrasModel {

    private String name;
    private int id;
    private boolean selected;

    public ExtrasModel(String name, int id, boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
