/*
 * A status plus a list of the shared Result type. This one class serves all three endpoints named
 * below.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetModels;

import com.bradero.motorapp.responses.GetLoginResponse.Result;
import java.util.ArrayList;

// Answer of /getmodel, /getNumberPlateList and /getNumberPlateCodes.
public class GetModels {

    private String status;
    private ArrayList<Result> result;

    public String getStatus() {
        return status;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

}
