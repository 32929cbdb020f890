/*
 * Brand or sub-category record from the sub-category brands answer: its id, parent category, brand
 * flag, name in two languages and image. Id, flag, name and image have setters, so a record can be
 * changed after parsing; the parent category and the Arabic name are read-only.
 */
package com.bradero.motorapp.API.GetSubCategoryBrands;

import java.io.Serializable;

/**
 * Implementing Serializable lets a record be written with Java serialization; every field is a
 * String, so the whole object serializes.
 */
public class SubCategoryBrands implements Serializable {

    private String id;
    private String categoryId;
    /**
     * The brand flag is kept as a String exactly as received, not turned into a boolean.
     */
    private String isBrand;
    private String name;
    private String arabicName;
    private String normalImage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getIsBrand() {
        return isBrand;
    }

    public void setIsBrand(String isBrand) {
        this.isBrand = isBrand;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArabicName() {
        return arabicName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

}
