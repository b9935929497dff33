/*
 * Fails fast with a NullPointerException that carries the caller's message.
 */
package unnamed;

public class Checks {
    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
