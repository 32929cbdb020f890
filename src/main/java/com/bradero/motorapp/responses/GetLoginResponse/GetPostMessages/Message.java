/*
 * Carries a chat entry together with its sender (From), its receiver (TO) and the related Post.
 * The text can sit either in the nested InnerMessage or in the plain stringMessage field, and a
 * reader must check the one that is set.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

import com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts.Post;

// A chat message: in conversation lists it holds the last InnerMessage; in a thread it holds the text itself.
public class Message {

    private InnerMessage message;
    private String stringMessage;
    private String created;
    private String status;
    private String tempId;
    private From from;
    private TO tO;
    private Post post;

    /**
     * Returns only the nested InnerMessage; text stored through setMessage(String) is read with
     * getStringMessage().
     */
    public InnerMessage getMessage() {
        return message;
    }

    /**
     * Sets the nested InnerMessage; the String overload below writes stringMessage instead, so the
     * two setters never touch the same field.
     */
    public void setMessage(InnerMessage message) {
        this.message = message;
    }

    public String getStringMessage() {
        return stringMessage;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus() {
        return status;
    }

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public TO getTO() {
        return tO;
    }

    public void setTO(TO tO) {
        this.tO = tO;
    }

    public Post getPost() {
        return post;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    // a message typed or sent on this device: its text (or uploaded image URL)
    public void setMessage(String stringMessage) {
        this.stringMessage = stringMessage;
    }

}
