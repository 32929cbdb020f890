/*
 * Each entry wraps one user in the shared login Result type.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse;

import com.bradero.motorapp.responses.GetLoginResponse.Result;

public class Results {

    private Result user;

    public Result getUser() {
        return user;
    }

}
