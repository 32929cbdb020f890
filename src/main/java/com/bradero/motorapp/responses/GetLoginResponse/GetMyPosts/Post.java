/*
 * Holds every attribute of one listing as a String, including coordinates and flags. It implements
 * Serializable and every field is a String, so a whole Post can be written out or put into a
 * Bundle. There is no constructor beyond the default one, and only id and isFavriote have setters.
 * The other fields can therefore be filled only by reflection or deserialization, and they stay
 * null otherwise.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts;

import java.io.Serializable;

public class Post implements Serializable {

    private String id;
    private String userId;
    private String typeId;
    private String title;
    private String detail;
    private String priceTo;
    private String city;
    private String address;
    /**
     * Coordinates kept as text. Double.parseDouble must convert them before use, and it throws on
     * null or non-numeric text.
     */
    private String lat;
    private String lng;
    private String condition;
    private String model_year;
    private String transmission;
    private String color;
    private String driven_killometer;
    private String bodyType;
    private String doors;
    private String noOfCylinder;
    private String technicalFeatures;
    private String extras;
    private String horsePower;
    private String fuelType;
    private String historyOfCarService;
    private String main_image;
    private String image;
    private String created;
    private String isFavriote;
    /**
     * The fields from isNumberPlate down are null whenever the source data left them out, like
     * every other field here.
     */
    private String isNumberPlate;
    private String numberPlateCityName;
    private String noPlate;
    private String noPlateCityId;
    private String noPlateType;

    public String getId() {
        return id;
    }

    /**
     * Lets the id be reassigned after loading. Apart from isFavriote, every other field is
     * read-only from code.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getPriceTo() {
        return priceTo;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCondition() {
        return condition;
    }

    public String getModel_year() {
        return model_year;
    }

    public String getTransmission() {
        return transmission;
    }

    public String getColor() {
        return color;
    }

    public String getDriven_killometer() {
        return driven_killometer;
    }

    public String getBodyType() {
        return bodyType;
    }

    public String getDoors() {
        return doors;
    }

    public String getNoOfCylinder() {
        return noOfCylinder;
    }

    public String getTechnicalFeatures() {
        return technicalFeatures;
    }

    public String getExtras() {
        return extras;
    }

    public String getHorsePower() {
        return horsePower;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getHistoryOfCarService() {
        return historyOfCarService;
    }

    public String getMain_image() {
        return main_image;
    }

    public String getImage() {
        return image;
    }

    public String getCreated() {
        return created;
    }

    public String getIsFavriote() {
        return isFavriote;
    }

    /**
     * Changes the flag in place, so every holder of this Post reference, such as an adapter row,
     * sees the new value without reloading.
     */
    public void setIsFavriote(String isFavriote) {
        this.isFavriote = isFavriote;
    }

    public String getIsNumberPlate() {
        return isNumberPlate;
    }

    public String getNumberPlateCityName() {
        return numberPlateCityName;
    }

    public String getNoPlate() {
        return noPlate;
    }

    public String getNoPlateCityId() {
        return noPlateCityId;
    }

    public String getNoPlateType() {
        return noPlateType;
    }

}
