// Stand-in for the lifecycle helper library's log settings (not served here).
package w9;

public final class c_2 {
    /** Whether the helper logs. */
    public static volatile boolean a = true;
    /** The log tag. */
    public static String b = "Jotter";

    private c_2() {
    }
}
