/*
 * One statistics entry that holds a single value as text, unparsed.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetViewsStats;

public class Results {

    private String value;

    public String getValue() {
        return value;
    }

}
