/*
 * A messages answer: a status plus a list of Users wrappers, so messages are reached through
 * getUsers().get(i).getUser().getMessage().
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages;

import java.util.ArrayList;

public class GetPostMessages {

    private String status;
    private ArrayList<Users> users;

    public String getStatus() {
        return status;
    }

    public ArrayList<Users> getUsers() {
        return users;
    }

}
