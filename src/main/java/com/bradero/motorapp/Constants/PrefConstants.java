/*
 * String keys for shared preferences and intent extras. Using one constant for each key keeps the
 * code that writes a value and the code that reads it on the same name.
 */
package com.bradero.motorapp.Constants;

/**
 * Keys for shared preferences and intent extras, and the status value the server sends on success.
 */
public class PrefConstants {

    /** The "status" the server answers with when a request succeeded. */
    public static final String ERROR_TRUE = "true";

    /**
     * Each key's value is its own name in lower case with underscores, so each key is distinct.
     */
    public static final String PREF_USER_INFO = "pref_user_info";
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_BIZ_DETAIL = "pref_biz_detail";
    public static final String PREF_REG_ID = "pref_reg_id";
    public static final String PREF_VIEW_TYPE = "pref_view_type";
    public static final String PREF_SEARCH_LIST = "pref_search_list";
    public static final String PREF_SPECIAL_LIST = "pref_special_list";
    public static final String PREF_COUNTRY_NAME = "pref_country_name";
    public static final String PREF_DEVICE_ID = "pref_device_id";
}
