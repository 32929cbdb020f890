/*
 * Plate city name nested in a Result, Serializable so a Result holding it can go into an Intent
 * extra.
 */
package com.bradero.motorapp.responses.GetLoginResponse.GetNumberPlate;

import java.io.Serializable;

public class noPlateCity implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
