/*
 * Holds only a result list of shared Result entries, with no status field, unlike GetModels.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetMakers;

import com.bradero.motorapp.responses.GetLoginResponse.Result;
import java.util.ArrayList;

public class GetMakers {

    private ArrayList<Result> result;

    public ArrayList<Result> getResult() {
        return result;
    }

}
