/*
 * Holds one image file name for a post; it is Serializable so it can travel inside a Result put in
 * an Intent extra.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts;

import java.io.Serializable;

// An uploaded picture of a post: the file name under uploadImages/.
public class PostImage implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }

}
