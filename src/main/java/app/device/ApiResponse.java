package app.device;

/**
 * The reply to a survey server request. All ten constructor arguments except upd are copied to
 * fields.
 */
public class ApiResponse {
    public int statusCode;
    public String body;
    public String path;
    public String token;
    /**
     * Initial values here are always overwritten by the constructor arguments.
     */
    public boolean cached = false;
    public boolean secure;
    public String label;
    public String description;
    public boolean failed = false;
    public ApiResponse(int rc, String h, String p, boolean upd, String t, boolean c, boolean s, String l, String d, boolean v) {
        statusCode = rc;
        body = h;
        path = p;
        token = t;
        cached = c;
        secure = s;
        label = l;
        description = d;
        failed = v;

    }
}
