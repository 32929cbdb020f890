/*
 * One entry of the category-of-type answer, wrapping a single Category.
 */
package com.bradero.motorapp.API.GetCategoryOfType;

public class Result {

    private Category category;

    public Category getCategory() {
        return category;
    }

}
