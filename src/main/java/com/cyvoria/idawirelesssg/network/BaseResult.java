package com.cyvoria.idawirelesssg.network;

import retrofit2.Response;

/**
 * Status and Body are non-static inner classes, so creating either needs an enclosing BaseResult.
 */
public class BaseResult {

    public Status status;
    public Body body;

    /**
     * The answer's result code, or its HTTP status when an error answer brings no body or no
     * status.
     */
    public static String resultCode(Response<BaseResult> response) {
        return response.body() != null && response.body().status != null ? response.body().status.resultcode : String.valueOf(response.code());
    }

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
