/*
 * Mirrors WebService call for call, with the same query parameters and BaseResult answers, but
 * every path also carries a fixed api_password query parameter beside api. Because that value sits
 * in the annotation strings, changing it means editing all seven paths, and the base URL comes
 * from whoever builds this interface with Retrofit.
 */
package com.cyvoria.idawirelesssg.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebServiceStarHub {

    @GET("essa?api=create_user_r1a&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r1a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("email") String email,
                         @Query("nationality") String nationality,
                         @Query("salutation") String salutation,
                         @Query("name") String name,
                         @Query("dob") String dob);

    /**
     * success_code has the same name as the field in BaseResult.Body, so a value read from one
     * answer can be passed back here unchanged.
     */
    @GET("essa?api=create_user_r1b&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r1b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=retrieve_user_r2a&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r2a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid);

    @GET("essa?api=retrieve_user_r2b&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r2b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=reset_password_r4a&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r4a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid);

    @GET("essa?api=reset_password_r4b&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> r4b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=resend_otp&api_password=YOUR_API_PASSWORD")
    Call<BaseResult> resendOtp(@Query("tid") String tid,
                               @Query("mobile") String mobile,
                               @Query("uid") String uid);

}
