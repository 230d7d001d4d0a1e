package com.cyvoria.idawirelesssg.network.m1;

public class ServiceConstantsM1 {

    /**
     * Sent as the sAuth_uId and sAuth_pwd form fields of WebServiceM1 calls.
     */
    public static final String UID = "YOUR_AUTH_UID";
    public static final String PWD = "YOUR_AUTH_PASSWORD";

    // Check Primary ID Result
    public static final String CHK_RES_EXIST = "200";   //Existing User
    /**
     * Codes are strings, so compare them with equals, not ==.
     */
    public static final String CHK_RES_NOT_EXIST = "100";   //New User
    public static final String CHK_RES_INVALID = "102";     //Input Error

    // Registration Result
    public static final String REG_RES_SUC = "1000";  //Successful

}
