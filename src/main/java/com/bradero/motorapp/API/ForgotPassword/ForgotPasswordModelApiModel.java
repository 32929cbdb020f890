/*
 * Holds the message text from the forgot-password answer; it is only read.
 */
package com.bradero.motorapp.API.ForgotPassword;

public class ForgotPasswordModelApiModel {

    private String message;

    public String getMessage() {
        return message;
    }

}
