/*
 * Declares the Retrofit endpoints the app calls. Every method POSTs a caller-built RequestBody to
 * a fixed path and returns an unexecuted Call whose response body is read as a String; the plugins
 * pass these calls to PluginPresenter.sentParams. Each method also sends a urlName header naming a
 * target group: most use auxiliary, getDwnCert uses cert and signVerify uses signVerify.
 */
package com.network;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IService {

    @Headers("urlName:auxiliary")
    @POST("/api/user/register")
    Call<String> signUp(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/user/login")
    Call<String> getLogin(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/user/changepwd")
    Call<String> modifyPassword(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/user/getcheckcode")
    Call<String> getMesAuthCode(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/qrcode/uploadinfo")
    Call<String> submitCodeResult(@Body RequestBody body);

    /**
     * This is the only endpoint tagged cert, and its path lies outside the /api tree that the
     * other endpoints use.
     */
    @Headers("urlName:cert")
    @POST("/V3/cloud/new/ZTXV3")
    Call<String> getDwnCert(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/ztx/getUserinfo")
    Call<String> getAuthInfo(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/eseal/autocreatebycert")
    Call<String> getUploadAuthAndCertInfo(@Body RequestBody body);

    /**
     * Sends the same path and header as getTobeDecryData below, so the two calls produce identical
     * requests.
     */
    @Headers("urlName:auxiliary")
    @POST("/api/qrcode/gettobedecryptdata")
    Call<String> getTobeDecry(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/ztx/getUserinfofyjl")
    Call<String> getPaymentList(@Body RequestBody body);


    @Headers("urlName:auxiliary")
    @POST("/api/ztx/getServeState")
    Call<String> getServeState(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/eseal/uploadhandsign")
    Call<String> saveSealImg(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/eseal/getseallistbycert")
    Call<String> getSignTemplate(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/pushService/getPushRecords")
    Call<String> getPushRecords(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/pushService/deleteAll")
    Call<String> deleteAll(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/sign/getsignrecord")
    Call<String> getSignrecord(@Body RequestBody body);

    /**
     * This is the only endpoint tagged signVerify.
     */
    @Headers("urlName:signVerify")
    @POST("/api/cert/signatureverify")
    Call<String> signVerify(@Body RequestBody body);

    /**
     * FacePlugin's checkUpdate sends this and compares the returned version with the installed
     * versionName.
     */
    @Headers("urlName:auxiliary")
    @POST("/api/app/selectAppUpdate")
    Call<String> checkUpdate(@Body RequestBody body);

    @Headers("urlName:auxiliary")
    @POST("/api/qrcode/gettobedecryptdata")
    Call<String> getTobeDecryData(@Body RequestBody body);
}
