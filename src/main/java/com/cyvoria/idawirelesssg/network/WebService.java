/*
 * Declares the Retrofit GET calls to the essa endpoint; each names its operation in the fixed api
 * query parameter and adds the rest from its arguments, and each returns a Call<BaseResult> that
 * the caller must enqueue or execute. The calls come in pairs: an a call with tid, mobile and uid,
 * and a b call that adds otp and success_code, while resendOtp takes the same three identifiers as
 * the a calls.
 */
package com.cyvoria.idawirelesssg.network;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WebService {

    @GET("essa?api=create_user_r1a")
    Call<BaseResult> r1a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("email") String email,
                         @Query("nationality") String nationality,
                         @Query("salutation") String salutation,
                         @Query("name") String name,
                         @Query("dob") String dob);

    @GET("essa?api=create_user_r1b")
    Call<BaseResult> r1b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=retrieve_user_r2a")
    Call<BaseResult> r2a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid);

    @GET("essa?api=retrieve_user_r2b")
    Call<BaseResult> r2b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=reset_password_r4a")
    Call<BaseResult> r4a(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid);

    @GET("essa?api=reset_password_r4b")
    Call<BaseResult> r4b(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid,
                         @Query("otp") String otp,
                         @Query("success_code") String success_code);

    @GET("essa?api=resend_otp")
    Call<BaseResult> resendOtp(@Query("tid") String tid,
                         @Query("mobile") String mobile,
                         @Query("uid") String uid);

}
