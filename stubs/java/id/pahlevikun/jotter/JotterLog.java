// Stand-in for the Jotter lifecycle library's log settings (not served here).
package id.pahlevikun.jotter;

public final class JotterLog {
    /** Whether the library logs. */
    public static volatile boolean enabled = true;
    public static final String TAG = "Jotter";

    private JotterLog() {
    }
}
