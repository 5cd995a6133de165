// Stand-in for the Jotter lifecycle library (not served here): registered on the Application, it hands
// each activity event named in its activity filter, and for a FragmentActivity each fragment event named
// in its fragment filter, to the listener.
package id.pahlevikun.jotter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Forwards each activity event named in the activity filter to the listener, logged first when
 * JotterLog is enabled; a created FragmentActivity also gets its fragments watched, nested ones
 * included, and their CREATE and RESUME events that pass the fragment filter forwarded. A null
 * listener hears nothing.
 */
public final class JotterLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final Jotter.Listener listener;
    private final List<String> fragmentFilter;
    private final List<String> activityFilter;

    public JotterLifecycleCallbacks(Jotter.Listener listener, List<String> fragmentFilter, List<String> activityFilter) {
        this.listener = listener;
        this.fragmentFilter = fragmentFilter;
        this.activityFilter = activityFilter;
    }

    private void activityEvent(Activity activity, String event, Bundle bundle) {
        if (listener != null && activityFilter.contains(event)) {
            if (JotterLog.enabled) {
                Log.d(JotterLog.TAG, event + " " + activity.getLocalClassName());
            }
            listener.onReceiveActivityEvent(activity, event, bundle);
        }
    }

    private void fragmentEvent(Fragment fragment, String event, Bundle bundle) {
        if (listener != null && fragmentFilter.contains(event)) {
            listener.onReceiveFragmentEvent(fragment, fragment.getContext(), event, bundle);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                    new FragmentManager.FragmentLifecycleCallbacks() {
                        @Override
                        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                            fragmentEvent(f, "CREATE", savedInstanceState);
                        }

                        @Override
                        public void onFragmentResumed(FragmentManager fm, Fragment f) {
                            fragmentEvent(f, "RESUME", null);
                        }
                    }, true);
        }
        activityEvent(activity, "CREATE", savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityEvent(activity, "START", null);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityEvent(activity, "RESUME", null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityEvent(activity, "PAUSE", null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityEvent(activity, "STOP", null);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityEvent(activity, "DESTROY", null);
    }
}
