/*
 * Holds shared static values in one class that needs no instance: integer request codes, each
 * distinct, from 100 to 700 in steps of 100, and string keys, tokens and links.
 */
package com.daldefen.girlslivetalk;

public class Constant_Data {
    public static final int REQUEST_CODE_ASK_ACCOUNT_PERMISSIONS = 100;
    /**
     * Only three fields here are final; the rest are plain statics that any class can reassign at
     * run time.
     */
    public static String PrivacyPolicy="https://google.com";
    public static String AdminMain ="admin@admin.example";
    /**
     * Ends with the id= query parameter, so text appended to it completes the store address.
     */
    public static String app_link = "https://play.google.com/store/apps/details?id=";
    public static int PERMISSION_LOCATION_CODE=300;
    public static int GOOGLE_PERMISSION_CODE=500;
    public static final String Google="Google";
    public static final String Facebook="Facebook";

    public static int FACEBOOK_PERMISSION_CODE=400;
    public static int GOOGLE_LOCATION_CODE=600;
    public static int REQUEST_CODE_CHOOSE_IMAGE=700;
    public static String DoConnect ="doconnect";
    public static String Exit="exit";
    public static String JWT="JWT";
    public static String User="User";
    public static String OnConnected="OnConnected";
    public static String SETCOUNTRY="setcountry";
    public static String SETGENDER="setgender";
    /**
     * The value has a trailing s that the field name lacks, so matches must use this field, not a
     * literal.
     */
    public static String NoMatchingFound="NoMatchingFounds";
    public static String NoMatchingFoundAgain="NoMatchingFoundAgain";
    public static String INITIALIZE="INITIALIZE";
    public static String Test="test";
    public static String NOAUTH="NOAUTH";
    public static int GOOGLE_SIGNIN_CODE=200;
    public static String ADD="+";
    public static String SUB="-";
    public static String GLOBAL="Global";
    public static String IsLogin="IsLogin";
    public static String GENDER="GENDER";
    public static String MALE="MALE";
    public static String FEMALE="FEMALE";
    /**
     * Mixed case, unlike MALE and FEMALE, and string equality is case-sensitive.
     */
    public static String BOTH="Both";
    public static String COUNTRY="COUNTRY";
    public static String UserId="userId";
    public static String ISPREMIUM="ISPREMIUM";

}
