package com.privitro.multivariate_core.util;

import a9.h_2;
import a9.n_2;
import a9.o_2;
import a9.t_2;

import aa.d_2;

import c2.a_2;
import c2.c_2;

import c9.r_2;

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

import p5.i6_2;

import pa.k_2;

import qa.f_2;
import qa.g_2;

public final class Extensions {
    public static final Extensions INSTANCE = new Extensions();

    private Extensions() {}

    /**
     * Suspends until the referrer client reports setup. Code 0 resumes only when client.c() is
     * true. Codes 1 and 2, or a disconnect, end through f_2.a_2.a. Any other code leaves the
     * continuation pending.
     */
    public final <T> Object awaitTaskResult(a_2 client, d_2<? super c2.d_2> continuation) {
        g_2 cont = new g_2<>(i6_2.f(continuation), 1);
        cont.p();
        client.e(new c_2() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    if (responseCode == 0) {
                        if (client.c()) {
                            c2.d_2 response = client.b();
                            client.a();
                            cont.resumeWith(response);
                        }
                    } else if (responseCode == 1 || responseCode == 2) {
                        f_2.a_2.a(cont, null, 1, null);
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                f_2.a_2.a(cont, null, 1, null);
                Logger.INSTANCE.d("Install Referrer Disconnected");
            }
        });
        return cont.o();
    }

    /**
     * Reads the input as epoch milliseconds and renders it in the fixed Asia/Kolkata zone,
     * whatever the device zone.
     */
    public final String toTimeStamp(long time) {
        return new DateTime(time).f(DateTimeZone.c("Asia/Kolkata")).toString();
    }

    public final long current(long time) {
        return new DateTime(time).f(DateTimeZone.c("Asia/Kolkata")).j();
    }

    /**
     * Null input also gives null. Otherwise the text must be a decimal long, e.g. "30" gives 30.
     */
    public final Long toTimerLong(String value) {
        if (pa.g_2.p(value, "None", false, 2)) {
            return null;
        }
        return value != null ? Long.valueOf(Long.parseLong(value)) : null;
    }

    public final String clean(String value) {
        List parts = k_2.I(value, "{", false, 0);
        return (String) parts.get(0);
    }

    /**
     * Copies the fields one by one; the sixth Device argument is always null.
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
     * A null value goes through o_2.a; other values are written by their runtime class, not by T.
     * Writer IOExceptions are wrapped in n_2.
     */
    public final <T> String serializeToJson(T value) {
        h_2 gson = new h_2();
        StringWriter writer = new StringWriter();
        try {
            if (value == null) {
                gson.e(o_2.a, gson.d(writer));
            } else {
                gson.f(value, value.getClass(), gson.d(writer));
            }
        } catch (IOException e) {
            throw new n_2(e);
        }
        return writer.toString();
    }

    /**
     * Reads one JSON document into toClass. Input that ends before any token returns null; text
     * after the first value raises n_2.
     */
    public final Object deserializeFromJson(String json, Class<?> toClass) {
        h_2 gson = new h_2();
        Object result = null;
        h9.a_2 reader = new h9.a_2(new StringReader(json));
        reader.p = false;
        boolean isEmpty = true;
        reader.p = true;
        try {
            reader.M();
            // Cleared only after the first peek succeeds. An EOFException from that peek therefore
            // means empty input and is swallowed, while one later becomes t_2.
            isEmpty = false;
            result = gson.b(new g9.a_2<>(toClass)).a(reader);
        } catch (EOFException e) {
            if (!isEmpty) {
                throw new t_2(e);
            }
        } catch (IllegalStateException e) {
            throw new t_2(e);
        } catch (IOException e) {
            throw new t_2(e);
        } catch (AssertionError e) {
            throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
        } finally {
            // Resets the reader flag on every exit path.
            reader.p = false;
        }
        // The trailing-content check runs only when a value was produced.
        if (result != null) {
            try {
                if (reader.M() != h9.b_2.END_DOCUMENT) {
                    throw new n_2("JSON document was not fully consumed.");
                }
            } catch (h9.d_2 e) {
                throw new t_2(e);
            } catch (IOException e) {
                throw new n_2(e);
            }
        }
        // toClass is swapped for its entry in r_2.a, if one exists, before the cast.
        Class wrapper = r_2.a.get(toClass);
        return (wrapper != null ? wrapper : toClass).cast(result);
    }

    // Rethrows checked exceptions from the referrer client unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
