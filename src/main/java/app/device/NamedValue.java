/*
 * Holds a name, a string value and an integer count taken from constructor arguments n, v and c.
 */
package app.device;

public class NamedValue {
    public String name;
    public String value;
    public int count;
    public NamedValue(String n, String uid, String s, String v, int c) {
        name = n;
        value = v;
        count = c;
    }
}
