/*
 * Receiver of a chat Message, shaped like From. Id, first name, name and company name all have
 * setters, so the receiver can be filled in or changed after the Message is built; picture is
 * read-only.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

public class TO {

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

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPicture() {
        return picture;
    }

}
