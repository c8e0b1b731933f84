package common.util.text;

/**
 * Turns any message object into the text that is logged; null becomes "null".
 */
public final class ObjectStrings {

    public static String asString(Object value) {
        return String.valueOf(value);
    }
}
