// Stand-in for the Jotter lifecycle library that the SDK registers (not served here): its settings and
// the listener it reports activity and fragment events to. JotterLifecycleCallbacks does the watching.
package id.pahlevikun.jotter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

public final class Jotter {
    /** Who hears the events; null means nobody. */
    public final Listener listener;
    /** The activity events to report, such as "CREATE" and "RESUME". */
    public final List<String> activityEventFilter;
    /** The fragment events to report. */
    public final List<String> fragmentEventFilter;

    public Jotter(Builder builder, Object unused) {
        listener = builder.listener;
        activityEventFilter = builder.activityEventFilter;
        fragmentEventFilter = builder.fragmentEventFilter;
        JotterLog.enabled = builder.logEnabled;
    }

    public interface Listener {
        void onReceiveActivityEvent(Activity activity, String event, Bundle bundle);

        void onReceiveFragmentEvent(Fragment fragment, Context context, String event, Bundle bundle);
    }

    public static final class Builder {
        /** Whether the library logs. */
        public boolean logEnabled = true;
        public Listener listener;
        public List<String> activityEventFilter = Collections.emptyList();
        public List<String> fragmentEventFilter = Collections.emptyList();
        public final Application application;

        public Builder(Application application) {
            this.application = application;
        }
    }
}
