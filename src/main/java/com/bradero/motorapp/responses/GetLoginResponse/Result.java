/*
 * Holds either a post row or a user, and it nests itself: a post row keeps its author in user,
 * read from the "User" key, alongside the Post, images and plate code and city. Gson maps JSON
 * keys to field names, so renaming a field changes the key read from the server and the key
 * PrefrenceUtil writes when it stores the signed-in user. The class is Serializable so a whole row
 * can go into an Intent extra, as FullScreenImage reads it; any nested object present must itself
 * be Serializable, or writing the extra throws.
 */
package com.bradero.motorapp.responses.GetLoginResponse;

import com.bradero.motorapp.API.GetSubCategoryBrands.SubCategoryBrands;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Images;
import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Post;
import com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate.NoPlateCode;
import com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate.noPlateCity;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

// One row of a list answer (a post with its user, images and plate) and also a user (the signed-in one, a profile).
public class Result implements Serializable {

    private String id;
    private String auth_token;
    private String email;
    private String firstName;
    private String lastName;
    private String name;
    private String companyName;
    private String phone;
    private String picture;
    private String img_cover;
    /**
     * Flags such as isVip, userType and isApproved are kept as text and never converted here.
     */
    private String isVip;
    private String userType;
    private String isApproved;
    /**
     * Counts also arrive as strings, so any arithmetic on them needs parsing first.
     */
    private String postsCount;
    private String totalFollowers;
    private String totalFollowing;
    /**
     * Unlike the flags above, these are ints: a missing key leaves them 0, and setFollow and
     * setIsBlocked let a screen change them locally.
     */
    private int isFollow;
    private int isBlocked;
    /**
     * Capitalised key: the JSON object is "Post", not "post", both in the server answer and when
     * PrefrenceUtil round-trips the object.
     */
    @SerializedName("Post")
    private Post post;
    /**
     * The same type nested inside itself: a post row's author is a Result read from "User", so the
     * type is recursive and a nested Result may hold its own user.
     */
    @SerializedName("User")
    private Result user;
    /**
     * Images wrappers; FullScreenImage reads getPostImage().getImage() from each one to build its
     * pager.
     */
    private ArrayList<Images> images;
    private NoPlateCode noPlateCode;
    private noPlateCity noPlateCity;
    private SubCategoryBrands subCategoryBrands;

    public String getId() {
        return id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public String getImg_cover() {
        return img_cover;
    }

    public String getIsVip() {
        return isVip;
    }

    public String getUserType() {
        return userType;
    }

    public String getIsApproved() {
        return isApproved;
    }

    public String getPostsCount() {
        return postsCount;
    }

    public String getTotalFollowers() {
        return totalFollowers;
    }

    public String getTotalFollowing() {
        return totalFollowing;
    }

    /**
     * Named like a boolean getter, but it returns the int flag, which is 0 when the key was
     * absent.
     */
    public int isFollow() {
        return isFollow;
    }

    public void setFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(int isBlocked) {
        this.isBlocked = isBlocked;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public Result getUser() {
        return user;
    }

    public ArrayList<Images> getImages() {
        return images;
    }

    public NoPlateCode getNoPlateCode() {
        return noPlateCode;
    }

    public void setNoPlateCode(NoPlateCode noPlateCode) {
        this.noPlateCode = noPlateCode;
    }

    public noPlateCity getNoPlateCity() {
        return noPlateCity;
    }

    public void setNoPlateCity(noPlateCity noPlateCity) {
        this.noPlateCity = noPlateCity;
    }

    public SubCategoryBrands getSubCategoryBrands() {
        return subCategoryBrands;
    }

}
