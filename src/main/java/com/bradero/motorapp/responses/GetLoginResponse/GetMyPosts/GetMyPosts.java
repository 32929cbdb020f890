/*
 * A status plus the user's posts as shared Result entries. The list stays null unless filled, so
 * check it before iterating.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetMyPosts;

import com.bradero.motorapp.responses.GetLoginResponse.Result;
import java.util.ArrayList;

public class GetMyPosts {

    private String status;
    private ArrayList<Result> result;

    public String getStatus() {
        return status;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

}
