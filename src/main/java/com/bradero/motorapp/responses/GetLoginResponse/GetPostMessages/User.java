/*
 * Groups a list of Message entries under an id; getMessage returns the list itself, so changes
 * made through it are seen by every holder.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

import java.util.List;

public class User {

    private String id;
    private List<Message> message;

    public void setId(String id) {
        this.id = id;
    }

    public List<Message> getMessage() {
        return message;
    }

}
