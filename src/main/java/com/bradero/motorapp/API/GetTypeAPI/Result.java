/*
 * One entry of the type answer, wrapping a single Type.
 */
package com.bradero.motorapp.API.GetTypeAPI;

public class Result {

    private Type type;

    public Type getType() {
        return type;
    }

}
