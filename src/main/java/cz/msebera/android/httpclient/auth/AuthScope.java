package cz.msebera.android.httpclient.auth;

import cz.msebera.android.httpclient.HttpHost;

import java.util.Locale;

@dv.b_2
public class AuthScope {

    /**
     * The wildcards are null for host, realm and scheme and -1 for port. Comparisons below use ==
     * and != against them, which works because the markers are null and an int.
     */
    public static final String ANY_HOST = null;
    public static final int ANY_PORT = -1;
    public static final String ANY_REALM = null;
    public static final String ANY_SCHEME = null;

    /**
     * Default scope matching any host, port, realm, and authentication scheme.
     * The two ways of expressing this ({@code AuthScope.ANY}
     * or {@code new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT, AuthScope.ANY_REALM,
     * AuthScope.ANY_SCHEME)})
     * have the exact same meaning.
     */
    public static final AuthScope ANY = new AuthScope(ANY_HOST, ANY_PORT, ANY_REALM, ANY_SCHEME);

    /**
     * The authentication scheme the credentials apply to.
     * If set to {@link #ANY_SCHEME} they apply to all schemes.
     */
    private final String scheme;

    /**
     * The realm the credentials apply to.
     * If set to {@link #ANY_REALM} they apply to all realms.
     */
    private final String realm;

    /**
     * The host the credentials apply to.
     * If set to {@link #ANY_HOST} they apply to all hosts.
     */
    private final String host;

    /**
     * The port the credentials apply to.
     * If set to {@link #ANY_PORT} they apply to all ports on the given host.
     */
    private final int port;

    /**
     * Default constructor
     *
     * @param host      Authentication host. May be set to <tt>null</tt>
     *                  to denote any host.
     * @param port      Authentication port. May be set to negative value such as - 1
     *                  to denote any port.
     * @param realm     Authentication realm. May be set to <tt>null</tt>
     *                  to denote any realm.
     * @param schemeName   Authentication schemeName. May be set to <tt>null</tt>
     *                  to denote any authentication schemeName.
     */
    public AuthScope(
            final String host, final int port, final String realm, final String schemeName) {
        super();
        // Host is lower-cased and scheme upper-cased with Locale.ENGLISH, while realm keeps its
        // case. Any negative port, such as -5, becomes ANY_PORT (-1).
        this.host = (host == null) ? ANY_HOST : host.toLowerCase(Locale.ENGLISH);
        this.port = (port < 0) ? ANY_PORT : port;
        this.realm = (realm == null) ? ANY_REALM : realm;
        this.scheme = (schemeName == null) ? ANY_SCHEME : schemeName.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Creates a new credentials scope for the given host, port, realm, and authentication scheme.
     *
     * @param host      the host the credentials apply to
     * @param realm     the realm the credentials apply to
     * @param schemeName the authentication scheme the credentials apply to
     */
    public AuthScope(final HttpHost host, final String realm, final String schemeName) {
        this(host.a(), host.b(), realm, schemeName);
    }

    /**
     * Creates a new credentials scope for the given host.
     *
     * @param host the host the credentials apply to.
     */
    public AuthScope(final HttpHost host) {
        this(host, ANY_REALM, ANY_SCHEME);
    }

    /**
     * Creates a new credentials scope for the given host, port, and realm.
     *
     * @param host the host the credentials apply to
     * @param port the port the credentials apply to
     * @param realm the realm the credentials apply to
     */
    public AuthScope(final String host, final int port, final String realm) {
        this(host, port, realm, ANY_SCHEME);
    }

    /**
     * Creates a new credentials scope for the given host and port.
     *
     * @param host the host the credentials apply to
     * @param port the port the credentials apply to
     */
    public AuthScope(final String host, final int port) {
        this(host, port, ANY_REALM, ANY_SCHEME);
    }

    /**
     * Creates a copy of the given credentials scope.
     */
    public AuthScope(final AuthScope authscope) {
        // Copies the already normalized fields directly, so no re-normalization is needed.
        super();
        cz.msebera.android.httpclient.util.a_2.a(authscope, "Scope");
        this.host = authscope.getHost();
        this.port = authscope.getPort();
        this.realm = authscope.getRealm();
        this.scheme = authscope.getScheme();
    }

    /**
     * @return the host the credentials apply to.
     */
    public String getHost() {
        return this.host;
    }

    /**
     * @return the port the credentials apply to.
     */
    public int getPort() {
        return this.port;
    }

    /**
     * @return the realm the credentials apply to.
     */
    public String getRealm() {
        return this.realm;
    }

    /**
     * @return the authentication scheme the credentials apply to.
     */
    public String getScheme () {
        return this.scheme;
    }

    /**
     * Tests if the authentication scopes match.
     *
     * @return the match factor.  Negative value signifies no match.
     *                         Non-negative signifies a match.
     *                         The greater the returned value the closer the match.
     */
    public int match(final AuthScope that) {
        // Weights are powers of two: scheme 1, realm 2, port 4, host 8. A host match outweighs the
        // other three combined (8 > 1+2+4). Same host and port with any realm and scheme gives 8 +
        // 4 = 12, and all four matching gives 15.
        int factor = 0;
        if (cz.msebera.android.httpclient.util.g_2.a(this.scheme, that.scheme)) {
            factor += 1;
        } else {
            // A differing field fails only when both sides are specific. A wildcard (null here) on
            // either side lets it pass without adding weight.
            if (this.scheme != ANY_SCHEME && that.scheme != ANY_SCHEME) {
                return -1;
            }
        }
        if (cz.msebera.android.httpclient.util.g_2.a(this.realm, that.realm)) {
            factor += 2;
        } else {
            if (this.realm != ANY_REALM && that.realm != ANY_REALM) {
                return -1;
            }
        }
        // Port is compared as an int, so two ANY_PORT values still add 4.
        if (this.port == that.port) {
            factor += 4;
        } else {
            if (this.port != ANY_PORT && that.port != ANY_PORT) {
                return -1;
            }
        }
        // The order of checks does not change the result, because any failed field returns -1 at
        // once.
        if (cz.msebera.android.httpclient.util.g_2.a(this.host, that.host)) {
            factor += 8;
        } else {
            if (this.host != ANY_HOST && that.host != ANY_HOST) {
                return -1;
            }
        }
        return factor;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        // A non-AuthScope object falls to Object.equals, which compares identity and is already
        // false at this point.
        if (!(o instanceof AuthScope)) {
            return super.equals(o);
        }
        final AuthScope that = (AuthScope) o;
        // Compares all four normalized fields. Keep this in step with hashCode, which uses the
        // same four.
        return
                cz.msebera.android.httpclient.util.g_2.a(this.host, that.host)
                        && this.port == that.port
                        && cz.msebera.android.httpclient.util.g_2.a(this.realm, that.realm)
                        && cz.msebera.android.httpclient.util.g_2.a(this.scheme, that.scheme);
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        // The scheme is already upper case from the constructor, so this toUpperCase leaves it
        // unchanged.
        if (this.scheme != null) {
            buffer.append(this.scheme.toUpperCase(Locale.ENGLISH));
            buffer.append(' ');
        }
        if (this.realm != null) {
            buffer.append('\'');
            buffer.append(this.realm);
            buffer.append('\'');
        } else {
            buffer.append("<any realm>");
        }
        if (this.host != null) {
            buffer.append('@');
            buffer.append(this.host);
            // Port appears only with a host and only when it is not ANY_PORT. For example, scheme
            // BASIC, realm r, host h and port 80 give BASIC 'r'@h:80.
            if (this.port >= 0) {
                buffer.append(':');
                buffer.append(this.port);
            }
        }
        return buffer.toString();
    }

    @Override
    public int hashCode() {
        // The hash starts from the seed 17 and takes in the same four fields that equals compares.
        int hash = cz.msebera.android.httpclient.util.g_2.a(17, this.host);
        hash = cz.msebera.android.httpclient.util.g_2.a(hash, this.port);
        hash = cz.msebera.android.httpclient.util.g_2.a(hash, this.realm);
        hash = cz.msebera.android.httpclient.util.g_2.a(hash, this.scheme);
        return hash;
    }

}
