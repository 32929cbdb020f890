/*
 * Top of the type answer: a status flag and the list of Result entries, each wrapping a Type.
 */
package com.bradero.motorapp.API.GetTypeAPI;

import java.util.List;

public class GetTypeApiModel {

    private boolean status;
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public List<Result> getResult() {
        return result;
    }

}
