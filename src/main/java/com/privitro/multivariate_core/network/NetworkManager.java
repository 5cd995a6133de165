package com.privitro.multivariate_core.network;

import a9.h_2;

import com.privitro.multivariate_core.MultivariateAPI;

import hb.a_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import qb.b0_2;
import qb.c0_2;
import qb.e_2;
import qb.g_2;
import qb.r_2;
import qb.v_2;

import w2.b_2;

import wa.z_2;

import xa.c_2;

/**
 * Everything is built once when the class is first loaded. IS_LOG and HOST are read at that
 * moment, so MultivariateAPI must be built first. Later changes to either never reach this client.
 */
@SuppressWarnings("unused")
public final class NetworkManager {


    private static final z_2 client;

    public static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }


    private static final a_2 interceptor = new a_2(null,1);
    private static final EventAPI retrofit;

    static {
        final MultivariateAPI.Companion companion = com.privitro.multivariate_core.MultivariateAPI.Companion;

        //make log level based on the LOG state
            a_2 a_22 = interceptor;
            final a_2.a_3 infoType;

            // With logging on, full request and response bodies are logged.
            if(companion.getIS_LOG$multivariate_core_release()) {
                infoType  = a_2.a_3.BODY;
            }else {
                infoType  = a_2.a_3.NONE;
            }
            b_2.h(infoType, "<set-?>");
            a_22.b = infoType;
            z_2.a_2 builder = new z_2.a_2();
            TimeUnit timeUnit = TimeUnit.SECONDS;
            b_2.h(timeUnit, "unit");
            // Three timeouts, in seconds: 15, 10 and 30.
            builder.r = c_2.b("timeout", 15L, timeUnit);
            b_2.h(timeUnit, "unit");
            builder.s = c_2.b("timeout", 10L, timeUnit);
            b_2.h(timeUnit, "unit");
            builder.t = c_2.b("timeout", 30L, timeUnit);
            a_2 message = interceptor;
            b_2.h(message, "interceptor");
            builder.c.add(message);
            //build the OkHttpClient
            client = new z_2(builder);

            //build Retrofit and create the EventAPI proxy
            v_2 platform = v_2.c;
            List converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            Objects.requireNonNull(client, "client == null");
            h_2 gson = new h_2();
            converterFactories.add(new rb.a_2(gson));

            // HOST, filled from MULTIVARIATE_ID, is the base URL here. A null HOST fails class
            // loading.
            String id = companion.getHOST$multivariate_core_release();
            b_2.e(id);
            b_2.h(id, "$this$toHttpUrl");
            wa.v_2.a_2 urlBuilder = new wa.v_2.a_2();
            urlBuilder.d(null, id);
            wa.v_2 baseUrl = urlBuilder.a();
            List<String> pathSegments = baseUrl.g;
            // The last path segment must be empty, i.e. the URL ends in "/". A path of "/v1/"
            // passes and "/v1" throws, so relative endpoint paths resolve under v1/.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                String error = "baseUrl must end in /: " + baseUrl;
                throw new IllegalArgumentException(error);
            }
            Executor callbackExecutor = platform.a();
            ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
            g_2 defaultAdapterFactory = new g_2(callbackExecutor);
            adapterFactories.addAll(platform.a ? Arrays.asList(new qb.c_2.a_2[]{e_2.a, defaultAdapterFactory}) : Collections.singletonList(defaultAdapterFactory));
            // Gson plus the built-in converter plus an optional platform one, e.g. 1 + 1 + 1 = 3.
            int capacity = converterFactories.size() + 1 + (platform.a ? 1 : 0);
            ArrayList allConverterFactories = new ArrayList<>(capacity);
            // Converter factories are tried in list order, so this built-in converter sees each
            // type before Gson.
            allConverterFactories.add(new qb.a_2());
            allConverterFactories.addAll(converterFactories);
            allConverterFactories.addAll(platform.a ? Collections.singletonList(r_2.a) : Collections.emptyList());
            List converters = Collections.unmodifiableList(allConverterFactories);
            List adapters = Collections.unmodifiableList(adapterFactories);
            c0_2 retrofitInstance = new c0_2(client, baseUrl, converters, adapters, callbackExecutor, false);
            if (!EventAPI.class.isInterface()) {
                throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            ArrayDeque deque = new ArrayDeque<>(1);
            deque.add(EventAPI.class);
            // Walks EventAPI and all its super-interfaces, rejecting any that declare type
            // parameters.
            while (!deque.isEmpty()) {
                Class candidate = (Class) deque.removeFirst();
                if (candidate.getTypeParameters().length != 0) {
                    StringBuilder errorBuilder = new StringBuilder("Type parameters are unsupported on ");
                    errorBuilder.append(candidate.getName());
                    if (candidate != EventAPI.class) {
                        errorBuilder.append(" which is an interface of ");
                        errorBuilder.append(EventAPI.class.getName());
                    }
                    String error = errorBuilder.toString();
                    throw new IllegalArgumentException(error);
                }
                Collections.addAll(deque, candidate.getInterfaces());
            }
            if (retrofitInstance.f) {
                v_2 currentPlatform = v_2.c;
                for (Method method : EventAPI.class.getDeclaredMethods()) {
                    if ((currentPlatform.a && method.isDefault() ? 1 : 0) == 0 && !Modifier.isStatic(method.getModifiers())) {
                        retrofitInstance.b(method);
                    }
                }
            }
            // Every EventAPI call is dispatched through this proxy's handler.
            retrofit = (EventAPI) Proxy.newProxyInstance(EventAPI.class.getClassLoader(), new Class[]{EventAPI.class},
                    new b0_2(retrofitInstance, EventAPI.class));


    }

    /**
     * The same proxy is shared for the whole process.
     */
    public final EventAPI getNetworkAPI() {
        return retrofit;
    }


}
