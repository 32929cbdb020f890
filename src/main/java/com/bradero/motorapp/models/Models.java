/*
 * Of the three constructors, two take a drawable id and leave image null, and the third takes an
 * image and leaves drawableId at 0. A caller can check image for null to tell which source to
 * show. The two-argument constructor also leaves id null.
 */
package com.bradero.motorapp.models;

// A category tile: a drawable or an image URL, a name and an id.
public class Models {

    private int drawableId;
    private String image;
    private String name;
    private String id;

    public Models(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public Models(int drawableId, String name, String id) {
        this.drawableId = drawableId;
        this.name = name;
        this.id = id;
    }

    public Models(String image, String name, String id) {
        this.image = image;
        this.name = name;
        this.id = id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

}
