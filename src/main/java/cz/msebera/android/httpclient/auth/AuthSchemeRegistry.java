package cz.msebera.android.httpclient.auth;

import cz.msebera.android.httpclient.q_2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Names are lower-cased with Locale.ENGLISH, so lookups ignore case and do not depend on the
 * device locale (Turkish dotted i, for example).
 */
@Deprecated
@dv.d_2
public final class AuthSchemeRegistry implements ee.b_2 {

    /**
     * ConcurrentHashMap lets register, unregister and lookups run from several threads without
     * extra locking.
     */
    private final ConcurrentHashMap<String, d_2> schemes;

    public AuthSchemeRegistry() {
        super();
        this.schemes = new ConcurrentHashMap<String, d_2>();
    }

    @Override
    public Object c(final String name) {
      return b(name);
    }

    /**
     * Registers a {@link d_2} under the given name.
     * If a factory is already registered under the given name, it will
     * be overridden.
     *
     * @param name          the identifying name of this scheme
     * @param factory       the {@link d_2} to register
     */
    public void register(final String name, final d_2 factory) {
        cz.msebera.android.httpclient.util.a_2.a((Object) name, "Name");
        cz.msebera.android.httpclient.util.a_2.a(factory, "Authentication scheme factory");
        this.schemes.put(name.toLowerCase(Locale.ENGLISH), factory);
    }

    /**
     * Unregisters the authentication scheme with the given name.
     *
     * @param name          the name of the authentication scheme to unregister
     */
    public void unregister(final String name) {
        cz.msebera.android.httpclient.util.a_2.a((Object) name, "Name");
        this.schemes.remove(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Obtains the authentication scheme with the given name.
     *
     * @param name           the name of the authentication scheme to look up
     * @param params         the parameters
     *
     * @return Authentication scheme
     * @throws IllegalStateException if a scheme with the given name cannot be found
     */
    public c_2 getAuthScheme(
            final String name, final cz.msebera.android.httpclient.params.i_2 params) throws IllegalStateException {
        cz.msebera.android.httpclient.util.a_2.a((Object) name, "Name");
        final d_2 factory = this.schemes.get(name.toLowerCase(Locale.ENGLISH));
        if (factory != null) {
            return factory.a(params);
        } else {
            throw new IllegalStateException("Unsupported authentication scheme: " + name);
        }
    }

    /**
     * Obtains registered authentication scheme names.
     */
    public List<String> getSchemeNames() {
        // Returns a copy, so later register or unregister calls do not change it. The order
        // follows the concurrent map and is unspecified.
        return new ArrayList<String>(((AbstractMap<String, d_2>) this.schemes).keySet());
    }

    /**
     * Replaces the registered scheme factories with the contents of the map.
     * A {@code null} map is ignored.
     *
     * @param map authentication schemes.
     */
    public void a(final Map<String, d_2> map) {
        if (map == null) {
            return;
        }
        this.schemes.clear();
        this.schemes.putAll(map);
    }

    public AuthSchemeProvider b(final String name) {
        return new AuthSchemeProvider() {
            @Override
            public c_2 create(final es.g_2 context) {
                // The name is resolved only when create runs, so a factory registered after b was
                // called is still found. The context must hold the request under "http.request" as
                // a q_2.
                final q_2 request = (q_2) context.a("http.request");
                return getAuthScheme(name, request.g());
            }
        };
    }

}
