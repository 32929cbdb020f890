/*
 * Any screen can read and write these static fields, and they last as long as the process does.
 * clearStatic puts each one back to its default so the next screen sees a guest with nothing
 * selected.
 */
package com.bradero.motorapp.Constants;

import com.bradero.motorapp.responses.GetLoginResponse.Result;

import java.util.ArrayList;

/**
 * State that screens hand to each other through static fields: the signed-in user, the post
 * being looked at, the current category selection, search results and the last location.
 */
public class Constant {

    /** The signed-in user; null for a guest. */
    public static Result user_info;
    /** The post (with its user) a chat or detail screen works on. */
    public static Result post_info;
    /** Results of the last filter/search, read by the listing screens. */
    public static ArrayList<Result> postList;

    /**
     * Ids of the current type, category, make and model selection. Each is null until set and
     * again after clearStatic.
     */
    public static String TYPE_ID;
    public static String CAT_ID;
    public static String MAKE_ID;
    public static String MODEL_ID;

    /** Phone number being verified. */
    public static String phone;

    /**
     * Last known coordinates. Both are 0 before they are set and after clearStatic, so a real 0,0
     * cannot be told apart from no location.
     */
    public static double LATITUDE;
    public static double LONGITUDE;

    /** Search value of the number plate listing. */
    public static String value;
    /**
     * Both flags default to false and go back to false on clearStatic.
     */
    public static boolean IS_NUMBER_PLATE;
    public static boolean SHOW_PRICE;

    /** Forgets all of the above (used on sign-out). */
    public static void clearStatic() {
        user_info = null;
        post_info = null;
        postList = null;
        TYPE_ID = null;
        CAT_ID = null;
        MAKE_ID = null;
        MODEL_ID = null;
        phone = null;
        LATITUDE = 0;
        LONGITUDE = 0;
        value = null;
        IS_NUMBER_PLATE = false;
        SHOW_PRICE = false;
    }
}
