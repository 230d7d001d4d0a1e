/*
 * Declares the form-encoded POST calls to the EssaWssgReg.asmx operations; each sends the auth uid
 * and password fields plus a request written as an XML string. Three calls return the raw answer
 * text, while registerOTP has it parsed into ResultRegOTP by the converter that ServiceUtilsM1
 * installs.
 */
package com.cyvoria.idawirelesssg.network.m1;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WebServiceM1 {

    @FormUrlEncoded
    @POST("EssaWssgReg.asmx/essa_registration")
    Call<String> registration(@Field("sAuth_uId") String uid, @Field("sAuth_pwd") String pwd,
                          @Field("strInputXml") String inputXml);

    @FormUrlEncoded
    @POST("EssaWssgReg.asmx/essa_resetpass")
    Call<String> resetpass(@Field("sAuth_uId") String uid, @Field("sAuth_pwd") String pwd,
                              @Field("strInputXml") String inputXml);

    @FormUrlEncoded
    @POST("EssaWssgReg.asmx/essa_checkPrimaryId")
    Call<String> checkPrimaryId(@Field("sAuth_uId") String uid, @Field("sAuth_pwd") String pwd,
                           @Field("strInputXml") String inputXml);

    @FormUrlEncoded
    @POST("EssaWssgReg.asmx/essa_register_otp")
    Call<ResultRegOTP> registerOTP(@Field("sAuth_uId") String uid, @Field("sAuth_pwd") String pwd,
                             @Field("strInputXml") String inputXml);
}
