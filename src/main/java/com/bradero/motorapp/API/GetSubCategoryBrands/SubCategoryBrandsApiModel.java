/*
 * Top of the sub-category brands answer: the list of Result entries, which a setter can also
 * replace.
 */
package com.bradero.motorapp.API.GetSubCategoryBrands;

import java.util.List;

public class SubCategoryBrandsApiModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

}
