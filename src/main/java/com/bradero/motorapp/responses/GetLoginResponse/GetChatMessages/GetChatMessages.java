/*
 * A status plus the list of message entries, each holding a message, its sender and its receiver.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages;

import java.util.ArrayList;

public class GetChatMessages {

    private String status;
    private ArrayList<Messages> messages;

    public String getStatus() {
        return status;
    }

    public ArrayList<Messages> getMessages() {
        return messages;
    }

}
