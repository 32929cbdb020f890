/*
 * Top of the category-of-type answer: the list of Result entries, read-only.
 */
package com.bradero.motorapp.API.GetCategoryOfType;

import java.util.List;

public class CategoryOfTypeApiModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

}
