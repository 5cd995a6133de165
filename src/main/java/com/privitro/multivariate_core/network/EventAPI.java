/*
 * Declares the HTTP endpoints that Retrofit turns into calls against the base URL configured in
 * NetworkManager. Every method is a POST with a JSON body, a per-call Authorization header and,
 * except addPackage and addUser, app and user path segments. The trailing Continuation is how a
 * Kotlin suspend function looks from Java, so each call suspends and resolves to a Response
 * holding the raw body.
 */
package com.privitro.multivariate_core.network;

import com.privitro.multivariate_core.models.FcmToken;
import com.privitro.multivariate_core.models.NotificationEntity;
import com.privitro.multivariate_core.models.Session;
import com.privitro.multivariate_core.models.User;
import com.privitro.multivariate_core.models.UserEvent;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

@SuppressWarnings("unused")
public interface EventAPI {

    /**
     * The only endpoint that sets the Content-type header explicitly, and the only one with no
     * path parameters.
     */
    @POST("addPackage")
    @Headers({
            "Content-type: application/json"
    })
    Object addPackage(@Body com.privitro.multivariate_core.models.Package request, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Retrofit substitutes {pName} and {Uid} into the relative path, URL-encoding them.
     */
    @POST("{pName}/{Uid}/AddSession")
    Object addSession(@Body Session request, @Path("pName") String pName, @Path("Uid") String Uid, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    @POST("{pName}/{Uid}/addFCMToken")
    Object addToken(@Body FcmToken request, @Path("pName") String pName, @Path("Uid") String Uid, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    @POST("{pName}/AddUser")
    Object addUser(@Body User request, @Path("pName") String pName, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Despite the method name, this posts a NotificationEntity to AddNotification.
     */
    @POST("{pName}/{Uid}/AddNotification")
    Object logEvent(@Body NotificationEntity request, @Path("pName") String pName, @Path("Uid") String Uid, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    /**
     * Both custom-event endpoints take a UserEvent and differ only in path.
     */
    @POST("{pName}/{Uid}/CAOnlyValue")
    Object logUserEvent(@Body UserEvent request, @Path("pName") String pName, @Path("Uid") String Uid, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

    @POST("{pName}/{Uid}/CAKeyValue")
    Object logUserKeyValueEvent(@Body UserEvent request, @Path("pName") String pName, @Path("Uid") String Uid, @Header("Authorization") String token, Continuation<? super Response<ResponseBody>> continuation);

}
