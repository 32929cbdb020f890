/*
 * One entry of the sub-category brands answer, wrapping a single SubCategoryBrands object, which
 * can be read or replaced.
 */
package com.bradero.motorapp.API.GetSubCategoryBrands;

public class Result {

    private SubCategoryBrands subCategoryBrands;

    public SubCategoryBrands getSubCategoryBrands() {
        return subCategoryBrands;
    }

    public void setSubCategoryBrands(SubCategoryBrands subCategoryBrands) {
        this.subCategoryBrands = subCategoryBrands;
    }

}
