/*
 * Serializable, so postImage must be serializable too, or writing an Images object fails.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts;

import java.io.Serializable;

public class Images implements Serializable {

    private PostImage postImage;

    public PostImage getPostImage() {
        return postImage;
    }

}
