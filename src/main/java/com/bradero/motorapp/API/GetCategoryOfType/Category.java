/*
 * Category from the category-of-type answer: an id and a name, read-only.
 */
package com.bradero.motorapp.API.GetCategoryOfType;

public class Category {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
