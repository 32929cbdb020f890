/*
 * Text, created time and post id nested inside a Message. Only postId can be changed after the
 * object is built.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

public class InnerMessage {

    private String message;
    private String created;
    private String postId;

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

}
