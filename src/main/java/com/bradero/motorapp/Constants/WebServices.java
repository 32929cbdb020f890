package com.bradero.motorapp.Constants;

/**
 * Values shared by the web service calls.
 */
public class WebServices {

    /** The device's push registration token, sent as "deviceToken"; set once the token arrives. */
    public static String GCM_REGISTRATION = "";
}
