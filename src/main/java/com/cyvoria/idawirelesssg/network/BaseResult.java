package com.cyvoria.idawirelesssg.network;

/**
 * Status and Body are non-static inner classes, so creating either needs an enclosing BaseResult.
 */
public class BaseResult {

    public Status status;
    public Body body;

    public class Status {
        public String resultcode;
        public String result;
    }

    public class Body {
        public String message;
        public String userid;
        public String enc_userid;
        public String enc_password;
        public String success_code;
    }
}
