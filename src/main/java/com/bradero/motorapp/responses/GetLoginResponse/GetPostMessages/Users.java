/*
 * Wrapper holding one User, one entry of the GetPostMessages users list.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

public class Users {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
