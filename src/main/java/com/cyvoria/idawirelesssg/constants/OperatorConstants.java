/*
 * Holds operator ids, request-type codes, operator endpoint addresses, XML bodies for the
 * registration call and the key names used in requests. The endpoint strings pass through
 * ServiceConstants.server when this class initializes, so the ida.server system property must be
 * set before first use for the rewrite to apply; the XML bodies and key names are plain literals.
 * The ids here (1, 2, 3 and 5) are a separate scheme from the row indexes in OperatorDetails (0 to
 * 4) and cannot index its table.
 */
package com.cyvoria.idawirelesssg.constants;

public class OperatorConstants {

    public static final int M1 = 1;
    public static final int SINGTEL = 2;
    public static final int STARHUB = 3;
    public static final int MYREP = 5;

    /**
     * Initializing this class also initializes ServiceConstants, because server is a static method
     * of that class.
     */
    public static final String STARHUB_AUTH_USER = ServiceConstants.server("https://portal.wifi.starhub.net.sg/userportal/api/auth.jsp");
    /**
     * The query is fixed, with aInputXml left empty and the credentials written as the literal
     * tokens USERNAME_PLACEHOLDER and PASSWORD_PLACEHOLDER. There are no %s specifiers, so
     * String.format leaves this string unchanged. Only the aServType value differs from
     * M1_REGISTER_FOREIGN.
     */
    public static final String M1_REGISTER = ServiceConstants.server("https://web.m1net.com.sg/wsgclientapps/wsgClient_Reg.asmx/wssg_client_reg?aInputXml=&aUId=USERNAME_PLACEHOLDER&aPWd=PASSWORD_PLACEHOLDER&aServType=Local_Reg");
    public static final String M1_REGISTER_FOREIGN = ServiceConstants.server("https://web.m1net.com.sg/wsgclientapps/wsgClient_Reg.asmx/wssg_client_reg?aInputXml=&aUId=USERNAME_PLACEHOLDER&aPWd=PASSWORD_PLACEHOLDER&aServType=Foreign_Reg");

    public static final String STARHUB_SEND_SMS = ServiceConstants.server("https://portal.wifi.starhub.net.sg/userportal/api/sms.jsp");
    public static final String STARHUB_REGISTER = ServiceConstants.server("https://portal.wifi.starhub.net.sg/userportal/api/register.jsp");
    /**
     * Takes two %s arguments, username first and then password. server removes only the scheme
     * prefix, so the query and its specifiers survive the rewrite.
     */
    public static final String STARHUB_GET_SESSION = ServiceConstants.server("https://portal.wifi.starhub.net.sg/userportal/api/auth.jsp?username=%s&password=%s");

    /**
     * Takes eleven %s arguments in this order: title, name, NRIC, mobile, user id, NRIC type,
     * nationality, email, birth day, birth month, birth year. The runs of spaces between elements
     * become part of the body.
     */
    public static final String M1_REGISTER_PARAM = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>                  <LocalRegInput xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"                           xmlns:xsd='http://www.w3.org/2001/XMLSchema'  messageName='UpdateLocalSubs'>                  <aInputTitle>%s</aInputTitle>                  <aInputName>%s</aInputName>                  <aInputNric>%s</aInputNric>                  <aInputMobile>%s</aInputMobile>                  <aInputUserID>%s</aInputUserID>                  <aInputNricType>%s</aInputNricType>                  <aInputNationality>%s</aInputNationality>                  <aInputEmailAddress>%s</aInputEmailAddress>                   <aInputBday>%s</aInputBday>                  <aInputBMonth>%s</aInputBMonth>                 <aInputBYear>%s</aInputBYear>               </LocalRegInput>";

    /**
     * Takes five %s arguments: title, name, country code, telephone code, mobile. The root element
     * and messageName differ from the local body.
     */
    public static final String M1_REGISTER_FOREIGN_PARAM = "<?xml version=\"1.0\" encoding=\"utf-8\" ?>                     <ForeignRegInput xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"                                      xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"  messageName=\"RegForeignSubs\">                      <aInputTitle>%s</aInputTitle>                      <aInputName>%s</aInputName>                      <aInputCCode>%s</aInputCCode>                      <aInputTelCode>%s</aInputTelCode>                     <aInputMobile>%s</aInputMobile>                 </ForeignRegInput>";

    /**
     * These request-type codes are distinct but are not numbered in declaration order: reset is 3,
     * SMS is 4 and foreign registration is 5.
     */
    public static final int API_AUTH_USER = 1;
    public static final int API_REGISTER_LOCAL = 2;
    public static final int API_REGISTER_FOREIGN = 5;
    public static final int API_RESET_PASS = 3;
    public static final int API_SEND_SMS = 4;

    /**
     * SUBSCRIBERTYPE and SUBSCRIBER_TYPE are different keys ("subscribertype" and
     * "subscriber-type"), so choosing the wrong one sends a different parameter name.
     */
    public static final String SUBSCRIBERTYPE = "subscribertype";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String RESET_PASSWORD = "resetpassword";
    public static final String SESSION_KEY = "session-key";
    public static final String SESSION_ID = "sessionid";
    public static final String SUBSCRIBER_TYPE = "subscriber-type";
    public static final String EMAIL = "email";
    public static final String DATE_OF_BIRTH = "dateofbirth";
    public static final String NRIC = "nric";
    public static final String FULL_NAME = "fullname";
    public static final String PHONE_NO = "phoneno";
    public static final String LOCAL = "local";
    public static final String FOREIGN = "foreign";
    public static final String NRIC_TYPE = "nrictype";
    public static final String SALUTATION = "salutation";
    public static final String COUNTRY_CODE = "countrycode";
    public static final String NATIONALITY = "nationality";
    public static final String MSISDN = "msisdn";
    public static final String TEXT = "text";
    public static final String MANAGE_TYPE = "managetype";
    public static final String ACTID = "actid";

}
