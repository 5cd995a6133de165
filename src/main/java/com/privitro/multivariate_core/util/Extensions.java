/*
 * Stateless helper singleton used by the SDK's network and notification code. It turns the install
 * referrer client's callback API into a Kotlin suspend call, converts times in the fixed
 * Asia/Kolkata zone, parses timer strings and maps DeviceInfo to Device. It also serializes and
 * parses JSON with a new Gson created on each call. The suspend bridge builds a
 * CancellableContinuationImpl, lets the listener resume or cancel it, and returns its getResult().
 */
package com.privitro.multivariate_core.util;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.privitro.multivariate_core.Logger;
import com.privitro.multivariate_core.models.Device;
import com.privitro.multivariate_core.models.DeviceInfo;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class Extensions {
    public static final Extensions INSTANCE = new Extensions();

    private Extensions() {}

    /**
     * Suspends until the referrer client reports setup. Code 0 resumes only when client.isReady() is
     * true; any other outcome, or a disconnect, cancels it, so nothing leaves the
     * continuation pending.
     */
    public final <T> Object awaitTaskResult(InstallReferrerClient client, Continuation<? super ReferrerDetails> continuation) {
        // intercepted() wraps the caller's continuation with its dispatcher so that resumption
        // runs there. initCancellability() must run before the listener can fire, so that
        // cancelling the caller's job also cancels this wait.
        CancellableContinuationImpl<ReferrerDetails> cont = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                        if (client.isReady()) {
                            ReferrerDetails response = client.getInstallReferrer();
                            // The connection is ended only on this path, and only after the
                            // details have been read.
                            client.endConnection();
                            cont.resumeWith(response);
                        } else {
                            cont.cancel(null);
                        }
                    } else {
                        cont.cancel(null);
                    }
                } catch (Throwable thrown) {
                    // The listener cannot declare checked exceptions, so sneakyThrow rethrows, for
                    // example, a RemoteException from getInstallReferrer unwrapped.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                cont.cancel(null);
                Logger.d("Install Referrer Disconnected");
            }
        });
        // Returns COROUTINE_SUSPENDED unless a callback has already resumed or cancelled cont, in
        // which case the value is returned or the cancellation thrown right away.
        return cont.getResult();
    }

    /**
     * Gives the instant as an ISO-8601 string with a +05:30 offset; for example, 0 gives
     * 1970-01-01T05:30:00.000+05:30.
     */
    public final String toTimeStamp(long time) {
        return new DateTime(time).withZone(DateTimeZone.forID("Asia/Kolkata")).toString();
    }

    /**
     * A zone change does not alter an instant's millis, so the result equals time.
     */
    public final long current(long time) {
        return new DateTime(time).withZone(DateTimeZone.forID("Asia/Kolkata")).getMillis();
    }

    /**
     * The "None" test is case-sensitive, so "none" reaches parseLong and throws
     * NumberFormatException. A null value returns null, and "300" gives 300L.
     */
    public final Long toTimerLong(String value) {
        if (StringsKt.equals(value, "None", false)) {
            return null;
        }
        return value != null ? Long.valueOf(Long.parseLong(value)) : null;
    }

    /**
     * Keeps the text before the first "{", or the whole string when there is none; for example,
     * "abc{x}" gives "abc" and "{x}" gives "".
     */
    public final String clean(String value) {
        List<String> parts = StringsKt.split(value, new String[]{"{"}, false, 0);
        return parts.get(0);
    }

    /**
     * Copies DeviceInfo fields into Device by position, so the argument order must match the
     * Device constructor. The sixth argument is always null.
     */
    public final Device toSessionDevice(DeviceInfo info) {
        return new Device(
            info.getSdkVersion(),
            info.getVersionName(),
            info.getManufacturer(),
            info.getModel(),
            info.getHost(),
            null,
            info.getBoard(),
            info.getLanguage(),
            info.getCarrier(),
            info.getOsName(),
            info.getLibraryVersion()
        );
    }

    /**
     * A null value goes through JsonNull.INSTANCE; other values are written by their runtime class, not by T.
     * Writer IOExceptions are wrapped in JsonIOException.
     */
    public final <T> String serializeToJson(T value) {
        Gson gson = new Gson();
        StringWriter writer = new StringWriter();
        try {
            if (value == null) {
                gson.toJson(JsonNull.INSTANCE, gson.newJsonWriter(writer));
            } else {
                // Only the runtime class guides Gson here, so generic type arguments of T play no
                // part in the output.
                gson.toJson(value, value.getClass(), gson.newJsonWriter(writer));
            }
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
        return writer.toString();
    }

    /**
     * Reads one JSON document into toClass. Input that ends before any token returns null; text
     * after the first value raises JsonIOException.
     */
    public final Object deserializeFromJson(String json, Class<?> toClass) {
        Gson gson = new Gson();
        Object result = null;
        JsonReader reader = new JsonReader(new StringReader(json));
        boolean isEmpty = true;
        // Lenient mode accepts relaxed JSON, such as unquoted names. The finally block turns it
        // off again, so the check for trailing content below runs in strict mode.
        reader.setLenient(true);
        try {
            reader.peek();
            // Cleared only after the first peek succeeds. An EOFException from that peek therefore
            // means empty input and is swallowed, while one later becomes JsonSyntaxException.
            isEmpty = false;
            result = gson.getAdapter(TypeToken.get(toClass)).read(reader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new JsonSyntaxException(e);
            }
        } catch (IllegalStateException e) {
            // IllegalStateException and other read IOExceptions are all reported as
            // JsonSyntaxException.
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonSyntaxException(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
        } finally {
            reader.setLenient(false);
        }
        // The trailing-content check is skipped whenever the result is null, as with empty input
        // or a literal null.
        if (result != null) {
            try {
                if (reader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
        }
        // toClass is swapped for its wrapper class, if it is a primitive, before the cast.
        Class wrapper = Primitives.wrap(toClass);
        // For example, int.class becomes Integer.class, so a parsed Integer casts without
        // ClassCastException; a null result casts to null.
        return (wrapper != null ? wrapper : toClass).cast(result);
    }

    // Rethrows checked exceptions from the referrer client unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
