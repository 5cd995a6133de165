// Stand-in for the lifecycle helper library that the SDK registers (not served here): its settings and
// the listener it reports activity and fragment events to. w9.a_2 does the watching.
package v9;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.List;

public final class a_2 {
    /** Who hears the events; null means nobody. */
    public final b_2 a;
    /** The activity events to report, such as "CREATE" and "RESUME". */
    public final List<String> b;
    /** The fragment events to report. */
    public final List<String> c;

    public a_2(a_3 builder, Object unused) {
        a = builder.b;
        b = builder.d_4;
        c = builder.e;
        w9.c_2.a = builder.a;
    }

    public interface b_2 {
        void onReceiveActivityEvent(Activity activity, String event, Bundle bundle);

        void onReceiveFragmentEvent(Fragment fragment, Context context, String event, Bundle bundle);
    }

    public static final class a_3 {
        /** Whether the helper logs. */
        public boolean a = true;
        public b_2 b;
        public List<String> d_4 = Collections.emptyList();
        public List<String> e = Collections.emptyList();
        public final Application f;

        public a_3(Application application) {
            f = application;
        }
    }
}
