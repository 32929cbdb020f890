/*
 * Holds the results list. It stays null unless filled, so check it before iterating.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetAccountsResponse;

import java.util.ArrayList;

public class GetAccountsResponse {

    private ArrayList<Results> results;

    public ArrayList<Results> getResults() {
        return results;
    }

}
