/*
 * Brand entry within the category-of-model answer: its id, the category it belongs to and its
 * name. Id and name can also be changed after parsing.
 */
package com.bradero.motorapp.API.GetCategoryOfModel;

public class SubCategoryBrands {

    private String id;
    private String categoryId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
