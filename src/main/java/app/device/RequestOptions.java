package app.device;

/**
 * Request settings passed in one object. All ten constructor arguments except upd are copied to
 * fields.
 */
public class RequestOptions {
    public int retryCount;
    public String host;
    public String path;
    public String token;
    /**
     * Initial values here are always overwritten by the constructor arguments.
     */
    public boolean cached = false;
    public boolean secure;
    public String label;
    public String description;
    public boolean verbose = false;
    public RequestOptions(int rc, String h, String p, boolean upd, String t, boolean c, boolean s, String l, String d, boolean v) {
        retryCount = rc;
        host = h;
        path = p;
        token = t;
        cached = c;
        secure = s;
        label = l;
        description = d;
        verbose = v;

    }
}
