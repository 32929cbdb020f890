/*
 * Check status before using result, which stays null when the answer carries none.
 */
package com.bradero.motorapp.responses.GetLoginResponse;

// Answer of /login, /register, /agencyRegister, /updateAgencyUser, /updateProfile, /getProfile.
public class GetLoginResponse {

    private String status;
    private String message;
    private Result result;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

}
