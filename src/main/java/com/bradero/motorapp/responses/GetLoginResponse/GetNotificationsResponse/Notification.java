/*
 * One notification entry with read-only text fields. Every value, including created, marked and
 * postId, stays a String, and nothing here parses or checks it.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetNotificationsResponse;

public class Notification {

    private String id;
    private String msg;
    private String created;
    private String marked;
    private String postId;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public String getCreated() {
        return created;
    }

    public String getMarked() {
        return marked;
    }

    public String getPostId() {
        return postId;
    }

}
