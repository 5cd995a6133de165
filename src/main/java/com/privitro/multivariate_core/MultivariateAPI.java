/*
 * Holds the SDK's process-wide state and its entry point for sending events. Builder collects a
 * host, a token and a log flag. build() copies the host and token into the static fields, rejects
 * missing values, and runs the private constructor. The constructor stores itself in INSTANCE,
 * records the Application, fills a DeviceInfo and registers Jotter lifecycle callbacks. Companion
 * wraps the static fields with getters and setters, and its getInstance throws until a build has
 * succeeded; after that, pushEvent forwards events to RequestManager.
 */
package com.privitro.multivariate_core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.privitro.multivariate_core.models.DeviceInfo;
import com.privitro.multivariate_core.models.UserEvent;
import com.privitro.multivariate_core.network.RequestManager;

import id.pahlevikun.jotter.Jotter;
import id.pahlevikun.jotter.JotterLifecycleCallbacks;
import id.pahlevikun.jotter.JotterLog;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"WeakerAccess", "unused",})
public final class MultivariateAPI {


    // Set only by the constructor, so the most recent successful build wins. createInstance and
    // getInstance read it.
    @Nullable
    private static volatile MultivariateAPI INSTANCE;
    @Nullable
    public static volatile String TOKEN;
    @Nullable
    private static volatile String HOST;
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static volatile android.app.Application APP;
    // Starts true, so anything that reads it before a build sees logging as enabled.
    private static volatile boolean IS_LOG = true;
    public static final Companion Companion = new Companion();
    @SuppressWarnings("WeakerAccess")

    @Nullable
    private DeviceInfo deviceInfo;
    private boolean isLogEnabled;
    private android.app.Application application;

    private static final String TAG = "MultivariateAPI";

    private MultivariateAPI(Builder builder, Context context) {

        // Set first, so that classes loaded after this point, such as Logger and NetworkManager,
        // which read IS_LOG once at class load, pick up the builder's flag.
        IS_LOG = builder.isLogEnabled();
        application = (android.app.Application) context.getApplicationContext();
        isLogEnabled = builder.isLogEnabled();
        // Starts with every field null except the single true flag, and initDeviceInfo then fills
        // it from the builder's context.
        deviceInfo = new DeviceInfo(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true,
                null,
                null,
                null,
                null,
                null);
        deviceInfo.initDeviceInfo(builder.getContext());
        // From this point getInstance returns this object instead of throwing.
        INSTANCE = this;
        APP = application;


        //define the data of multivariate sdk
        HOST = builder.getHost();
        TOKEN = builder.getToken();

       //create the lifecycle listener
        Intrinsics.checkNotNull(application);
        Jotter.Builder listenerBuilder = new Jotter.Builder(application);
        listenerBuilder.logEnabled = false;

        // Activities report only RESUME and CREATE events; fragments, set below, report only
        // RESUME.
        List eventList = CollectionsKt.listOf(new String[]{"RESUME", "CREATE"});
        Intrinsics.checkNotNullParameter(eventList, "events");
        listenerBuilder.activityEventFilter = eventList;
        eventList = CollectionsKt.listOf("RESUME");
        Intrinsics.checkNotNullParameter(eventList, "events");
        listenerBuilder.fragmentEventFilter = eventList;
        Listener listener = Listener.INSTANCE;
        Intrinsics.checkNotNullParameter(listener, "listener");
        listenerBuilder.listener = listener;
        Jotter settings = new Jotter(listenerBuilder, null);
        android.app.Application app = listenerBuilder.application;
        Jotter.Listener callback = settings.listener;
        List<String> activityFilter = settings.activityEventFilter;
        List<String> fragmentFilter = settings.fragmentEventFilter;
        Intrinsics.checkNotNullParameter(app, "application");
        Intrinsics.checkNotNullParameter(activityFilter, "activityFilter");
        Intrinsics.checkNotNullParameter(fragmentFilter, "fragmentFilter");
        // Each run of this constructor registers one more set of callbacks on the Application,
        // using the listener and filters read back from the Jotter object.
        app.registerActivityLifecycleCallbacks(new JotterLifecycleCallbacks(callback, fragmentFilter, activityFilter));
        // The message is printed only when Jotter's own log flag is set.
        if (settings.listener == null) {
            String message = "Listener not found, you can't receive callbacks, please set it first via Builder or setJotterListener API!";
            Intrinsics.checkNotNullParameter(message, "message");
            if (JotterLog.enabled) {
                Log.d(JotterLog.TAG, ">> " + message);
            }
        }
    }

    // Locks on the MultivariateAPI class and then delegates to Companion.getInstance, which locks
    // on the Companion object.
    public static final synchronized MultivariateAPI getInstance() {
        return Companion.getInstance();
    }


    public final static class Companion {

        public final boolean getIS_LOG() {
            return IS_LOG;
        }

        public final void setIS_LOG(boolean isLog) {
            IS_LOG = isLog;
        }

        public final android.app.Application getAPP() {
            return APP;
        }

        public final void setAPP(android.app.Application app) {
            APP = app;
        }

        /**
         * If an instance already exists, it is returned and the arguments are ignored. Otherwise a
         * Builder is built from them; id and token are checked non-null first, so build's null
         * check cannot fail here.
         */
        public final MultivariateAPI createInstance(android.app.Application application, String id, String token, boolean logEnable) {
            Intrinsics.checkNotNullParameter(application, "application");
            Intrinsics.checkNotNullParameter(id, "id");
            Intrinsics.checkNotNullParameter(token, "token");

            MultivariateAPI instance = INSTANCE;

            if (instance == null) {
                Context applicationContext = application.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "application.applicationContext");
                Builder builder = new Builder(applicationContext).setHost(id).setToken(token).setLogEnable(logEnable);
                instance = builder.build();
            }
            return instance;
        }


        public final String getHOST() {
            return HOST;
        }

        public final void setHOST(String host) {
            HOST = host;
        }

        public final String getTOKEN() {
            return TOKEN;
        }

        public final void setTOKEN(String token) {
            TOKEN = token;
        }

        /**
         * Throws a RuntimeException until some build has completed the constructor.
         */
        public final synchronized MultivariateAPI getInstance() {
            MultivariateAPI instance = INSTANCE;
            if (instance == null) {
                throw new RuntimeException("Multivariate SDK isn't initialized yet. Please use MultivariateAPI.Builder(Application)");
            }
            return instance;
        }

        private Companion() {
        }

    }

    /**
     * if the context if null -> application will be null
     * return null
     */
    public final Context getApplicationContext() {
        // When APP is null, checkNotNull throws. The exception is caught, logged (only if Logger's
        // flag is on), and null is returned.
        try {
            android.app.Application app = APP;
            Intrinsics.checkNotNull(app);
            return app.getApplicationContext();
        } catch (Exception ex) {
            Logger.d("Multivariate SDK isn't initialized yet. Please use MultivariateAPI.Builder(Application) " + ex.getMessage());
            return null;
        }
    }

    // Setters return the same Builder for chaining. setHost and setToken reject null, and the log
    // flag defaults to false.
    public static final class Builder {
        private final Context context;
        private String host;
        private String token;

        private boolean isLogEnabled;
        public Builder(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            this.context = context;
        }

        public final Context getContext() {
            return this.context;
        }

        public final String getHost() {
            return this.host;
        }

        public final Builder setHost(String host) {
            Intrinsics.checkNotNullParameter(host, "host");
            this.host = host;
            return this;
        }

        public final boolean isLogEnabled() {
            return this.isLogEnabled;
        }

        public final Builder setLogEnable(boolean isLogEnable) {
            isLogEnabled = isLogEnable;
            return this;
        }


        public final String getToken() {
            return this.token;
        }

        public final Builder setToken(String token) {
            Intrinsics.checkNotNullParameter(token, "token");
            this.token = token;
            return this;
        }

        /**
         * The Companion fields are written before the null check. With no host set, String.valueOf
         * stores the text "null" into HOST and the build then throws; on success the constructor
         * writes both fields again.
         */
        public final MultivariateAPI build() {
            Companion companion = MultivariateAPI.Companion;
            String hostValue = String.valueOf(host);

            companion.setHOST(hostValue);

            String tokenValue = String.valueOf(token);
            companion.setTOKEN(tokenValue);

            if (host == null || token == null) {
                throw new RuntimeException("Host or Token is not initialized");
            }
            return new MultivariateAPI(this, context);
        }
    }

    @Nullable
    public final DeviceInfo getDeviceInfo() {
        // Null only if setDeviceInfo cleared it; the constructor always assigns one.
        return this.deviceInfo;
    }

    public final void setDeviceInfo(@Nullable DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @SuppressWarnings("WeakerAccess")
    public final void pushEvent(Object value) {
        // The value must be non-null and is sent wrapped in a single-argument UserEvent.
        Intrinsics.checkNotNullParameter(value, "value");
        // Goes to the CAOnlyValue endpoint through logEvent, not to the key-value custom-event
        // endpoint.
        RequestManager.INSTANCE.logEvent(new UserEvent(value));
    }


    @SuppressWarnings("WeakerAccess")
    public final void pushEvent(String name, Object value) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");
        // The tag follows the runtime type: Integer gives "int", String gives "str" and Double
        // gives "decimal"; anything else, such as Long or Boolean, leaves it null.
        String tag = null;
        if (value instanceof Integer) {
            tag = "int";
        } else if (value instanceof String) {
            tag = "str";
        } else if (value instanceof Double) {
            tag = "decimal";
        }

        // The value is sent as text, so pushEvent("score", 2.5) sends "2.5" tagged "decimal".
        RequestManager.INSTANCE.logUserEvent(new UserEvent(name, value.toString(), tag));
    }


}
