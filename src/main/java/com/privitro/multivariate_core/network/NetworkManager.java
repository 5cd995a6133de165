/*
 * Builds one shared OkHttpClient and one Retrofit EventAPI proxy in a static initializer and hands
 * the proxy out through getNetworkAPI. The initializer runs once, when the class is first used,
 * and reads MultivariateAPI's IS_LOG and HOST at that moment. A build must therefore have set the
 * host first, and later changes to either value are not seen.
 */
package com.privitro.multivariate_core.network;

import com.google.gson.Gson;
import com.privitro.multivariate_core.MultivariateAPI;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings("unused")
public final class NetworkManager {


    private static final OkHttpClient client;

    public static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }


    private static final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    private static final EventAPI eventAPI;

    static {
        final MultivariateAPI.Companion companion = MultivariateAPI.Companion;

        //make log level based on the LOG state
            final HttpLoggingInterceptor.Level logLevel;

            // BODY logs every request and response with headers and bodies; NONE logs nothing.
            if(companion.getIS_LOG()) {
                logLevel  = HttpLoggingInterceptor.Level.BODY;
            }else {
                logLevel  = HttpLoggingInterceptor.Level.NONE;
            }
            interceptor.setLevel(logLevel);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            // Timeouts: 15 seconds to connect, 10 seconds to read and 30 seconds to write.
            builder.connectTimeout(15L, timeUnit);
            builder.readTimeout(10L, timeUnit);
            builder.writeTimeout(30L, timeUnit);
            builder.addInterceptor(interceptor);
            //build the OkHttpClient
            client = builder.build();

            //build Retrofit and create the EventAPI proxy
            Gson gson = new Gson();

            String id = companion.getHOST();
            // A null HOST throws here, and Retrofit rejects a base URL that is not a valid HTTP
            // URL ending in "/". Either failure stops class initialization, so later uses fail as
            // well.
            Intrinsics.checkNotNull(id);
            Retrofit retrofitInstance = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(id)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            eventAPI = retrofitInstance.create(EventAPI.class);


    }

    public final EventAPI getNetworkAPI() {
        return eventAPI;
    }


}
