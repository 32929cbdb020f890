/*
 * Gson-mapped holder for one SubCategoryBrands object read from the JSON key "SubCategoryBrands";
 * the getter returns null when that key is absent.
 */
package com.bradero.motorapp.API.GetCategoryOfModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {


    @SerializedName("SubCategoryBrands")
    @Expose
    private SubCategoryBrands subCategoryBrands;

    public SubCategoryBrands getSubCategoryBrands() {
        return subCategoryBrands;
    }

    public void setSubCategoryBrands(SubCategoryBrands subCategoryBrands) {
        this.subCategoryBrands = subCategoryBrands;
    }

}
