/*
 * Declares the backend's HTTP calls for Retrofit, each returning an RxJava Flowable that emits the
 * parsed answer once the call completes. Every call sends the User-Agent header. All calls except
 * login and resetPassword also send the access token as the Authorization header, so a caller
 * needs a token before making them. The calls marked form-encoded send their @Field arguments as
 * an application/x-www-form-urlencoded body. The AuthToken that login returns is the token that
 * refreshToken later exchanges.
 */
package de.evneza.mymoeckel.rest;

import de.evneza.mymoeckel.model.Acoustician;
import de.evneza.mymoeckel.model.Appointment;
import de.evneza.mymoeckel.model.Audiogram;
import de.evneza.mymoeckel.model.AuthToken;
import de.evneza.mymoeckel.model.Branch;
import de.evneza.mymoeckel.model.HearingDevicePair;
import de.evneza.mymoeckel.model.NewsItem;
import de.evneza.mymoeckel.model.PatientFile;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The backend's REST interface; paths are relative to the base URL.
 */
public interface ApiService {

    /**
     * No Authorization header is sent here; the three form fields alone are posted, and the answer
     * is parsed into an AuthToken.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Flowable<AuthToken> login(@Header("User-Agent") String userAgent,
                              @Field("customer_number") String customerNumber,
                              @Field("email") String email,
                              @Field("password") String password);

    /**
     * Sends the current access token as a header and the refresh token as a form field, and is
     * answered with a new AuthToken.
     */
    @FormUrlEncoded
    @POST("auth/refresh")
    Flowable<AuthToken> refreshToken(@Header("User-Agent") String userAgent,
                                     @Header("Authorization") String accessToken,
                                     @Field("refresh_token") String refreshToken);

    /**
     * Needs only the email, and returns the raw body, so the caller parses nothing.
     */
    @FormUrlEncoded
    @POST("auth/password-reset")
    Flowable<ResponseBody> resetPassword(@Header("User-Agent") String userAgent,
                                         @Field("email") String email);

    @FormUrlEncoded
    @PUT("user/credentials")
    Flowable<ResponseBody> putCredentials(@Header("User-Agent") String userAgent,
                                          @Header("Authorization") String accessToken,
                                          @Field("user_id") Long userId,
                                          @Field("email") String email,
                                          @Field("password") String password);

    /**
     * Registers the push token together with a platform string that the caller chooses.
     */
    @FormUrlEncoded
    @PUT("client")
    Flowable<ResponseBody> putClient(@Header("User-Agent") String userAgent,
                                     @Header("Authorization") String accessToken,
                                     @Field("fcm_token") String fcmToken,
                                     @Field("platform") String platform);

    /**
     * Has no form body; the two headers are the whole request.
     */
    @POST("auth/logout")
    Flowable<ResponseBody> logout(@Header("User-Agent") String userAgent,
                                  @Header("Authorization") String accessToken);

    @GET("user")
    Flowable<Acoustician> getUser(@Header("User-Agent") String userAgent,
                                  @Header("Authorization") String accessToken);

    /**
     * The answer is a JSON array, parsed into a list.
     */
    @GET("appointments")
    Flowable<List<Appointment>> getAppointments(@Header("User-Agent") String userAgent,
                                                @Header("Authorization") String accessToken);

    @GET("branch")
    Flowable<Branch> getBranch(@Header("User-Agent") String userAgent,
                               @Header("Authorization") String accessToken);

    @GET("service-data")
    Flowable<PatientFile> getServiceData(@Header("User-Agent") String userAgent,
                                         @Header("Authorization") String accessToken);

    @GET("audiograms")
    Flowable<Audiogram> getAudiograms(@Header("User-Agent") String userAgent,
                                      @Header("Authorization") String accessToken);

    @GET("devices")
    Flowable<HearingDevicePair> getDevices(@Header("User-Agent") String userAgent,
                                           @Header("Authorization") String accessToken);

    /**
     * Like getAppointments, this expects a JSON array and yields a list.
     */
    @GET("news")
    Flowable<List<NewsItem>> getAllNews(@Header("User-Agent") String userAgent,
                                        @Header("Authorization") String accessToken);

    /**
     * The id fills the {id} path segment, and Retrofit rejects a null path value before sending.
     */
    @GET("news/{id}")
    Flowable<NewsItem> getNews(@Header("User-Agent") String userAgent,
                               @Header("Authorization") String accessToken,
                               @Path("id") Long id);
}
