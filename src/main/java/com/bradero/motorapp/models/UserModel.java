/*
 * Sender name and profile-picture string, fixed after construction. The empty constructor is there
 * for deserializers that fill the fields directly.
 */
package com.bradero.motorapp.models;

public class UserModel {

    private String name;
    private String photo_profile;

    public UserModel() {
    }

    public UserModel(String name, String photo_profile) {
        this.name = name;
        this.photo_profile = photo_profile;
    }

    public String getName() {
        return name;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

}
