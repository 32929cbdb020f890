/*
 * A status plus the list of sectors; both stay null unless deserialization fills them.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetBizSectors;

import java.util.ArrayList;

public class GetBizSectors {

    private String status;
    private ArrayList<Data> data;

    public String getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

}
