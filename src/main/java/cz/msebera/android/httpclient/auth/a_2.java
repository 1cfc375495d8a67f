package cz.msebera.android.httpclient.auth;

@dv.b_2
public final class a_2 {
    /**
     * WWW-Authenticate response header.
     */
    public static final String a = "WWW-Authenticate";
    /**
     * Authorization request header.
     */
    public static final String b = "Authorization";
    /**
     * Proxy-Authenticate response header.
     */
    public static final String c = "Proxy-Authenticate";
    /**
     * Proxy-Authorization request header.
     */
    public static final String d = "Proxy-Authorization";
    /**
     * The private constructor blocks instances, because the class only holds header-name
     * constants.
     */
    private a_2() {
    }
}
