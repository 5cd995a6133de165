// Stand-in for the YouTube player library's argument checks (the player is not rebuilt here).
package d;

public final class e_2 {
    private e_2() {
    }

    /** Returns the text, or throws when it is null or empty. */
    public static String b(String text, Object message) {
        if (text == null || text.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return text;
    }
}
