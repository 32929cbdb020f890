/*
 * A views statistics answer: a status string and a list of Results, each carrying a single text
 * value.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetViewsStats;

import java.util.ArrayList;

public class GetViewsStats {

    private String status;
    private ArrayList<Results> results;

    public String getStatus() {
        return status;
    }

    public ArrayList<Results> getResults() {
        return results;
    }

}
