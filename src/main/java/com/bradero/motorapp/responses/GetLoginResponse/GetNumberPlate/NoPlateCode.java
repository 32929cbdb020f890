/*
 * Plate code nested in a Result. It is Serializable so a Result holding it can be put in an Intent
 * extra, and setCode replaces the code in place.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate;

import java.io.Serializable;

public class NoPlateCode implements Serializable {

    private String id;
    private String code;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
