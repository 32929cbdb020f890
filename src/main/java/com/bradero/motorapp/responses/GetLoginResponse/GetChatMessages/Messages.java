/*
 * Groups one message with its From and TO parties, types shared with the post-message answer. The
 * setters let code build an entry by hand as well as by parsing.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetChatMessages;

import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.From;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.Message;
import com.bradero.motorapp.responses.GetLoginResponse.GetPostMessages.TO;

public class Messages {

    private Message message;
    private From from;
    private TO tO;

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setTO(TO tO) {
        this.tO = tO;
    }

}
