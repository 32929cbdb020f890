/*
 * Top of the category-of-model answer: the list of Result entries, read-only.
 */
package com.bradero.motorapp.API.GetCategoryOfModel;

import java.util.List;

public class SubCategoryOfModelApiModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

}
