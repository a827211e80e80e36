/*
 * Declares the school server's endpoints as Retrofit calls, which Retrofit_Call.getApi turns into
 * a working client. Each method returns a Call<Datamodel>, so every reply is parsed into the same
 * Datamodel shape, and the caller must run it with execute or enqueue. Paths are relative and
 * resolve against the base URL the client is built with. Every endpoint takes school_id, and most
 * take the logged-in link id as "id".
 */
package com.dornenix.opencompasgatemanagement.APIs;

import com.dornenix.opencompasgatemanagement.Datamodel.Datamodel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api_Interface
{
    // A form in the body, so that the password and token are in no URL.
    @FormUrlEncoded
    @POST("schoolapp/mobile_app_api/guard_login.php")
    Call<Datamodel> Login(@Field("school_id") String schoolId, @Field("username") String mobile, @Field("pass") String mpin, @Field("token") String token);

    /**
     * Unlike Login, the token goes in the query string, so it is part of the request URL.
     */
    @GET("schoolapp/mobile_app_api/login_process_new.php")
    Call<Datamodel> Login_OTP(@Query("school_id") String schoolId, @Query("id") String link_id,  @Query("token") String token);

    @GET("schoolapp/mobile_app_api/get_link_user.php")
    Call<Datamodel> getLogin_address(@Query("school_id") String schoolId, @Query("mobile") String mobile);

    /**
     * The message text goes in the query string, where Retrofit URL-encodes it.
     */
    @GET("schoolapp/mobile_app_api/send_otp.php")
    Call<Datamodel> Send_OTP(@Query("school_id") String schoolId, @Query("mobile") String mobile,
                             @Query("msg") String msg);

    @GET("schoolapp/mobile_app_api/get_employee_list.php")
    Call<Datamodel> getEmpList(@Query("school_id") String schoolId);

    /**
     * The page number is passed as a String, so the caller formats it.
     */
    @GET("schoolapp/mobile_app_api/gate_in_list.php")
    Call<Datamodel> getAllList(@Query("school_id") String schoolId, @Query("id") String link_id, @Query("tag") String tag, @Query("page") String page);

    @GET("schoolapp/mobile_app_api/gate_out.php")
    Call<Datamodel> sendGateOut(@Query("school_id") String schoolId, @Query("id") String link_id, @Query("gate_id") String gate_id, @Query("type") String type);

    @GET("schoolapp/mobile_app_api/gate_home_data.php")
    Call<Datamodel> homeData(@Query("school_id") String schoolId, @Query("id") String link_id);

    /**
     * Same path as getStudent; only the parameter name differs.
     */
    @GET("schoolapp/mobile_app_api/search_student.php")
    Call<Datamodel> autoComplete(@Query("school_id") String schoolId, @Query("query") String string);

    /**
     * The school fields travel as query parameters, and the body holds two parts: the file part
     * with its own headers, and a part named "file" built from the RequestBody.
     */
    @Multipart
    @POST("schoolapp/mobile_app_api/insert_gate_in_detail.php")
    Call<Datamodel> sendGateIn(@Query("school_id") String schoolId, @Query("school_code") String schoolCode, @Query("tag") String tag, @Query("id") String link_id, @Query("data") String data, @Part MultipartBody.Part body, @Part("file") RequestBody name);


    /**
     * Sends batch_id where autoComplete sends query.
     */
    @GET("schoolapp/mobile_app_api/search_student.php")
    Call<Datamodel> getStudent(@Query("school_id") String schoolId, @Query("batch_id") String batch_Id);


    @GET("schoolapp/mobile_app_api/admin_class_home_work.php")
    Call<Datamodel> getSection(@Query("school_id") String schoolId, @Query("tag") String tag,
                               @Query("class_id") String classId);

}
