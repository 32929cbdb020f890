/*
 * Sender of a chat Message: id, first name, name, company name and picture, all as text. Only id
 * can be changed after creation. TO mirrors these fields but gives every one except picture a
 * setter.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

public class From {

    private String id;
    private String firstName;
    private String name;
    private String companyName;
    private String picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPicture() {
        return picture;
    }

}
